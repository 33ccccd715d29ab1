/*
 * Keeps the user's friend lists (friends, sent and received invites, strangers) as a single stored
 * value that is either an IdFriends or a NormalizedError, and keeps it in step with the social
 * API. Each change is an Action object whose invoke maps the current value to a new one and is
 * applied through action(). Request methods often apply a local Action first, call the server, and
 * then apply a confirming or rollback Action when the promise settles. Reads are served from the
 * stored value until localCacheLifetimeInMillis has passed since the last fetch; after that, one
 * shared PromiseCache entry fetches from the server. Registered listeners are told of relationship
 * and profile changes on the main thread.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.IdFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdProfileInfo
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Either
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.PromiseCache
import com.sellerex.id.util.fail
import com.sellerex.id.util.runInMainThread
import com.sellerex.id.util.success
import com.sellerex.id.util.then
import java.util.Date
import java.util.WeakHashMap
import kotlinx.coroutines.Deferred as Promise
import com.sellerex.id.util.ofSuccess

class FriendsStorage : Storage<Either<IdFriends, NormalizedError>>() {

    /**
     * Every Action only rebuilds a stored Left value through copy. Most of them return the input
     * unchanged when it is null or an error, because their inner let yields null and the trailing
     * elvis falls back to either.
     */
    sealed class Action : Actionable<Either<IdFriends, NormalizedError>> {

        /**
         * Set the stored value
         */
        data class ResetTo(val friends: IdFriends) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return Either.Left(friends)
            }
        }

        /**
         * Store an exception
         */
        data class SetError(val exception: NormalizedError) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return Either.Right(exception)
            }
        }

        /**
         * Remove an exception
         */
        object ClearError : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                // A stored error becomes null and a friends value passes through, so a fetch can
                // start from a state without an error.
                return if (either is Either.Right) null else either
            }
        }

        /**
         * Remove any sign of this account (might be a Scid or AppAccount)
         */
        data class Remove(val account: IdSocialAccount) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                // Account ids are compared against account.scid and account.appAccount. When one
                // of these is null, an entry is dropped only if its account is also null. So a
                // Scid account normally leaves the app-account invites untouched, and an
                // AppAccount leaves the scid lists untouched.
                return either?.let { either ->
                    val friends = either.left?.let { friends ->
                        val newFriends = friends.friends.filter { it.account != account.scid }
                        val newSent = friends.sentInvites.filter { it.account != account.scid }
                        val newSentToAppAccount =
                            friends.sentInvitesToAppAccount.filter { it.account != account.appAccount }
                        val newReceived = friends.receivedInvites.filter { it.account != account.scid }
                        val newStrangers = friends.strangers.filter { it.account != account.scid }
                        friends.copy(
                            friends = newFriends,
                            sentInvites = newSent,
                            sentInvitesToAppAccount = newSentToAppAccount,
                            receivedInvites = newReceived,
                            strangers = newStrangers)
                    }
                    friends?.let {
                        Either.Left(friends) as Either<IdFriends, NormalizedError>
                    }
                } ?: either
            }
        }

        /**
         * Apply the result of accepting friend requests: accepted profiles become friends,
         * failed ones go back to the received invites
         */
        data class AcceptRequests(val profiles: List<IdPublicProfile>, val failedRequests: List<AccountId>) : Action() {
            /**
             * The input is expected to be the state left by LocalAcceptRequests, where the
             * accepted accounts were already moved into friends. Example: received [A, B] is
             * accepted locally, giving friends [A, B]. If the server accepts A and fails B,
             * friends becomes [A's server profile] and received becomes [B].
             */
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return if (profiles.isEmpty() && failedRequests.isEmpty()) {
                    either
                } else {
                    either?.let { either ->
                        val friends = either.left?.let { friends ->
                            val accountIds = profiles.map { it.account }.mapNotNull { it.scid }
                            val acceptedRequests = HashSet(accountIds)
                            val successes = profiles.map { it.toFriendInfo }.filterNotNull()
                            // Server-confirmed entries go first, replacing the optimistic ones.
                            // Failed ids are also taken out of friends here, because the next step
                            // moves them back.
                            val newFriends = (successes + friends.friends.filter {
                                !acceptedRequests.contains(it.account) && !failedRequests.contains(it.account)
                            })
                            val newReceived = friends.receivedInvites.filterNot { acceptedRequests.contains(it.account) }
                            // Failed accounts are taken from friends, not from the invites,
                            // because LocalAcceptRequests had already moved them there. They go to
                            // the front of the received list.
                            val failedToAccept = friends.friends.filter {
                                failedRequests.contains(it.account)
                            }
                            friends.copy(
                                friends = newFriends,
                                receivedInvites = failedToAccept + newReceived)
                        }
                        friends?.let {
                            Either.Left(friends) as Either<IdFriends, NormalizedError>
                        }
                    } ?: either
                }

            }
        }

        /**
         * Add a received friend request
         */
        data class RequestCreated(val account: AccountId, val name: String?, val image: ProfileImage) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                // Any earlier invite from the same account is dropped first, so repeated events
                // leave a single entry. The new entry goes at the end, with the request time set
                // to now.
                return either?.let { either ->
                    val friends = either.left?.let { friends ->
                        val newReceived = friends.receivedInvites.filterNot { it.account == account } +
                            listOf(IdFriendInfo(
                                account,
                                name,
                                image,
                                null,
                                IdRelationshipStatus.Acquaintance.RequestReceived(Date()),
                                0,
                                false,
                                emptyList())
                            )
                        friends.copy(receivedInvites = newReceived)
                    }
                    friends?.let {
                        Either.Left(friends) as Either<IdFriends, NormalizedError>
                    }
                } ?: either
            }
        }

        /**
         * Move a friend from sent to friends
         */
        data class RequestAccepted(val account: AccountId) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return either?.let { either ->
                    val friends = either.left?.let { friends ->
                        val acceptedRequest = friends.sentInvites.firstOrNull { it.account == account }
                        // When no sent invite matches the account, this yields null and the whole
                        // action leaves the state unchanged. A later refresh is then the only way
                        // the friend appears.
                        acceptedRequest?.let {
                            val newFriend = acceptedRequest.copy(
                                relationship = IdRelationshipStatus.Acquaintance.Friends(Date()))
                            val newFriends = friends.friends + listOf(newFriend)
                            val newSentInvites = friends.sentInvites.filterNot { it.account == account }
                            friends.copy(friends = newFriends, sentInvites = newSentInvites)
                        }
                    }
                    friends?.let {
                        Either.Left(friends) as Either<IdFriends, NormalizedError>
                    }
                } ?: either
            }
        }

        /**
         * Move a friend from received to strangers
         */
        data class LocalRejectRequest(val account: AccountId) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return either?.let { either ->
                    val friends = either.left?.let { friends ->
                        val accountRejected = friends.receivedInvites.filter { it.account == account }
                        val newStrangers = accountRejected + friends.strangers
                        val newReceived = friends.receivedInvites.filter { it.account != account }
                        friends.copy(receivedInvites = newReceived, strangers = newStrangers)
                    }
                    friends?.let {
                        Either.Left(friends) as Either<IdFriends, NormalizedError>
                    }
                } ?: either
            }
        }

        /**
         * Roll back [LocalRejectRequest] when it fails
         */
        data class RollBackRejectRequest(val account: AccountId) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return either?.let { either ->
                    val friends = either.left?.let { friends ->
                        val notRejectedStrangers = friends.strangers.filter { it.account != account }
                        // Every stranger with this account is put back at the front of the
                        // received invites. This reverses LocalRejectRequest's move.
                        val movedStrangers = friends.strangers.filter { it.account == account }
                        val notRejectedReceived = movedStrangers + friends.receivedInvites
                        friends.copy(receivedInvites = notRejectedReceived, strangers = notRejectedStrangers)
                    }
                    friends?.let {
                        Either.Left(friends) as Either<IdFriends, NormalizedError>
                    }
                } ?: either
            }
        }

        /**
         * Move the received invites of all ids found in [accounts] to friends
         */
        data class LocalAcceptRequests(val accounts: List<AccountId>) : Action() {
            override fun invoke(either: Either<IdFriends, NormalizedError>?): Either<IdFriends, NormalizedError>? {
                return either?.let { either ->
                    val friends = either.left?.let { friends ->
                        val acceptedRequests = HashSet(accounts).takeIf { it.isNotEmpty() }
                        acceptedRequests?.let { accepted ->
                            val newFriends = friends.receivedInvites.filter { accepted.contains(it.account) } + friends.friends
                            val newReceived = friends.receivedInvites.filterNot { accepted.contains(it.account) }
                            friends.copy(
                                friends = newFriends,
                                receivedInvites = newReceived)
                        }
                    }
                    friends?.let {
                        Either.Left(friends) as Either<IdFriends, NormalizedError>
                    }
                } ?: either
            }
        }

    }

    /**
     * Both callbacks are always called on the main thread, once for each listener and each account
     * or profile.
     */
    interface PublicProfileChangedListener {
        fun publicProfileChanged(account: IdSocialAccount, status: IdRelationshipStatus)

        fun publicProfileChanged(profile: IdPublicProfile)
    }

    /**
     * Keys are weakly held, so a listener that is no longer referenced elsewhere drops out without
     * being removed. The Int value is only a placeholder.
     */
    private val publicProfileChangedListeners = WeakHashMap<PublicProfileChangedListener, Int>()

    /**
     * How long we make the locally cached info valid in milliseconds
     */
    var localCacheLifetimeInMillis = 10_000L

    /**
     * The wall-clock time, in milliseconds, when the last server fetch started. Zero marks the
     * cache as stale.
     */
    private var lastUpdate: Long = 0

    /**
     * Set by getProfileInfo. It stays null until that is called, and until then the idFriends?.
     * calls below do nothing.
     */
    private var idFriends: IdFriendsStorage? = null

    private fun expireCache() {
        lastUpdate = 0
    }

    private val shouldRefreshFromServer: Boolean
        get() = System.currentTimeMillis() - localCacheLifetimeInMillis > lastUpdate

    private fun updatePublicProfiles(
        accounts: List<IdSocialAccount>,
        relationshipStatus: IdRelationshipStatus) {
        runInMainThread {
            // The keys are copied under the lock and called outside it. That way a listener can
            // add or remove listeners during the callback without changing the set while it is
            // being iterated.
            val listeners = synchronized(publicProfileChangedListeners) {
                publicProfileChangedListeners.keys.toList()
            }
            listeners.forEach { listener ->
                accounts.forEach { account ->
                    listener.publicProfileChanged(account, relationshipStatus)
                }
            }
        }
    }

    private fun updatePublicProfiles(
        accounts: List<IdPublicProfile>) {
        runInMainThread {
            val listeners = synchronized(publicProfileChangedListeners) {
                publicProfileChangedListeners.keys.toList()
            }
            listeners.forEach { listener ->
                accounts.forEach { profile ->
                    listener.publicProfileChanged(profile)
                }
            }
        }
    }


    fun addPublicProfileChangedListener(listener: PublicProfileChangedListener) {
        synchronized(publicProfileChangedListeners) {
            publicProfileChangedListeners[listener] = 0
        }
    }

    fun removePublicProfileChangedListener(listener: PublicProfileChangedListener) {
        synchronized(publicProfileChangedListeners) {
            publicProfileChangedListeners.remove(listener)
        }
    }

    /**
     * Get friends either from a locally cached source or the server
     */
    // Some callers read getFriends() in the property form.
    @get:JvmName("friendsPromise")
    val friends: Promise<IdFriends>
        get() = getFriends()

    /**
     * The stored value is returned only when it is fresh and holds friends. A stored error or a
     * stale value always goes to the cache, which shares one in-flight request among callers.
     */
    fun getFriends(): Promise<IdFriends> {
        val friends = state?.left
        return if (!shouldRefreshFromServer && friends != null) {
            ofSuccess(friends)
        } else {
            // The constant key keeps a single cache slot, so calls made at the same time share one
            // server request.
            getFriendsCache.get("")
        }
    }

    internal lateinit var getFriendsCache: PromiseCache<IdFriends>

    init {
        getFriendsCache = PromiseCache { _: String ->
            action(Action.ClearError)
            // The timestamp is set when the request starts, not when it succeeds. So a call made
            // during the lifetime window after a failure still goes to the server only because the
            // state is not Left.
            lastUpdate = System.currentTimeMillis()
            val friends = SupercellId.sharedServices.socialApi.getFriends()
            // On success the state is replaced wholesale, and on failure an error is stored. The
            // caller still receives the raw promise.
            // The package's handlers apply the friends, presences and badge, and clear
            // getFriendsCache, so a retry or refresh reaches the server.
            friends.success(ApplyFriendsUpdate(this)).fail(HandleFriendsError(this))
            friends
        }
    }

    /**
     * Gets a public profile
     */
    fun getProfile(account: IdSocialAccount): Promise<IdPublicProfile> {
        // Only Scid accounts update presences. Every successfully fetched profile is sent to the
        // listeners.
        return SupercellId.sharedServices.socialApi
            .getProfile(account)
            .success { profile ->
                (profile.account as? IdSocialAccount.Scid)?.let {
                    SupercellId.sharedServices.presences.update(it.scid, profile.presence?.asIdPresenceStatus)
                }
                updatePublicProfiles(listOf(profile))
            }
    }

    /**
     * Gets a public profile
     */
    fun getProfileWithProfileId(profileId: String): Promise<IdPublicProfile> {
        return SupercellId.sharedServices.socialApi
            .getProfileWithProfileId(profileId)
            .success { profile ->
                (profile.account as? IdSocialAccount.Scid)?.let {
                    SupercellId.sharedServices.presences.update(it.scid, profile.presence?.asIdPresenceStatus)
                }
                updatePublicProfiles(listOf(profile))
            }
    }

    /**
     * Gets the profile info, reporting friend list changes to [onChanges]
     */
    fun getProfileInfo(onChanges: (List<IdFriend>) -> Unit): Promise<IdProfileInfo> {
        // Each call replaces the previous IdFriendsStorage. Only the newest onChanges callback
        // receives later add and remove calls.
        idFriends = IdFriendsStorage(onChanges)
        return idFriends!!.getProfileInfo()
    }

    /**
     * Accepts a friend request
     */
    fun acceptRequest(account: AccountId): Promise<IdPublicProfile> {
        return acceptRequests(listOf(account)).then(ProfileResponseExtractor(account))
    }

    /**
     * Accepts a list of friend requests
     */
    fun acceptRequests(accounts: List<AccountId>): Promise<Map<AccountId, Either<IdPublicProfile, Exception>>> {
        // The accounts are moved to friends at once, before the server answers. The success and
        // fail handlers below confirm or undo this.
        val originalAction = Action.LocalAcceptRequests(accounts)
        action(originalAction)
        val newPromise = SupercellId.sharedServices.socialApi
            .acceptFriendRequest(accounts)
        newPromise.success { response ->
            val profiles = response.mapNotNull {
                when (val value = it.value) {
                    is Either.Left -> value.value
                    is Either.Right -> null
                }
            }
            val failedIds = response.mapNotNull {
                when (it.value) {
                    is Either.Left -> null
                    is Either.Right -> it.key
                }
            }
            val requests = Action.AcceptRequests(profiles, failedIds)
            action(requests)
            // The badge goes down by the number of accepted profiles only, so failed accepts still
            // count as pending invites.
            SupercellId.sharedServices.notificationBadge.addReceivedInvites(-profiles.size)
            val idFriends = profiles.mapNotNull {
                // Only Scid accounts with a connected system for the configured game are passed to
                // the IdFriendsStorage change list. A missing name becomes an empty string.
                if (it.account is IdSocialAccount.Scid &&
                    it.connectedSystems.any { it.game == SupercellId.sharedServices.configuration.game }) {
                    IdFriend(it.account.scid.scid,
                        it.name ?: "", it.image)
                } else {
                    null
                }
            }
            if (idFriends.isNotEmpty()) {
                this.idFriends?.add(idFriends)
            }
            updatePublicProfiles(profiles)
        }
        newPromise.fail {
            // A failed request treats every account as failed. AcceptRequests then moves all of
            // them from friends back to the received invites.
            val requests = Action.AcceptRequests(emptyList(), accounts)
            action(requests)
        }
        // The raw server promise is returned, so callers get the per-account map and not the
        // updated state.
        return newPromise
    }

    /**
     * Rejects a friend request
     */
    fun rejectRequest(account: AccountId): Promise<Boolean> {
        val originalAction = Action.LocalRejectRequest(account)
        // The invite moves to strangers at once. It is removed entirely on success and moved back
        // on failure.
        action(originalAction)
        val newPromise = SupercellId.sharedServices.socialApi
            .rejectFriendRequest(account)
        newPromise.success {
            // On success the entry is dropped from every list, including the strangers it was just
            // moved to.
            action(Action.Remove(IdSocialAccount.Scid(account)))
            SupercellId.sharedServices.notificationBadge.addReceivedInvites(-1)
            updatePublicProfiles(listOf(IdSocialAccount.Scid(account)), IdRelationshipStatus.Strangers)
        }
        newPromise.fail {
            action(Action.RollBackRejectRequest(account))
        }
        return newPromise
    }

    /**
     * Unlike accept and reject, nothing changes locally until the server confirms. On failure the
     * state is left as it was.
     */
    fun removeFriend(account: AccountId): Promise<Boolean> {
        val newPromise = SupercellId.sharedServices.socialApi
            .removeFriend(account)
        newPromise.success {
            action(Action.Remove(IdSocialAccount.Scid(account)))
            idFriends?.remove(account)
            updatePublicProfiles(listOf(IdSocialAccount.Scid(account)), IdRelationshipStatus.Strangers)
        }
        return newPromise
    }

    /**
     * Creates a list of friend requests
     */
    fun createRequests(accounts: List<IdSocialAccount>,
        name: String? = null): Promise<Map<IdSocialAccount, Either<Boolean, Exception>>> {
        val newPromise = SupercellId.sharedServices.socialApi
            .createFriendRequest(accounts, name)
        newPromise.success {
            // The cache is marked stale because the new sent invites are not added locally. The
            // next getFriends call fetches them from the server.
            expireCache()
            // Only accounts whose result is Left are reported, whatever the Boolean value.
            // Accounts that got an exception are left out.
            val accounts = it.filter { it.value.left != null }.map { it.key }
            updatePublicProfiles(accounts, IdRelationshipStatus.Acquaintance.RequestSent(Date()))
        }
        return newPromise
    }

    /**
     * Creates a friend request
     */
    fun createRequest(account: IdSocialAccount, name: String? = null): Promise<Boolean> {
        return createRequests(listOf(account), name).then(SocialAccountCheck(account))
    }

    /**
     * The friendX methods apply a change to local state, the badge and the listeners without
     * calling the server. The IdFriendsStorage list is updated only when the account has a scid.
     */
    fun friendRemoved(account: IdSocialAccount) {
        action(Action.Remove(account))
        account.scid?.let { idFriends?.remove(it) }
        updatePublicProfiles(listOf(account), IdRelationshipStatus.Strangers)
    }

    fun friendRequestCreated(account: AccountId, name: String?, image: ProfileImage) {
        action(Action.RequestCreated(account, name, image))
        // Each created request adds one to the received-invite badge. The Remove action in
        // friendRequestCancelled is matched by a decrement there.
        SupercellId.sharedServices.notificationBadge.addReceivedInvites(1)
        updatePublicProfiles(
            listOf(IdSocialAccount.Scid(account)),
            IdRelationshipStatus.Acquaintance.RequestReceived(Date()))
    }

    fun friendRequestCancelled(account: IdSocialAccount) {
        action(Action.Remove(account))
        SupercellId.sharedServices.notificationBadge.addReceivedInvites(-1)
        updatePublicProfiles(listOf(account), IdRelationshipStatus.Strangers)
    }

    fun friendRequestAccepted(idFriend: IdFriend) {
        // This only has an effect if a matching sent invite is stored, but the IdFriendsStorage
        // list and the listeners are updated in either case.
        action(Action.RequestAccepted(idFriend.accountId))
        idFriends?.add(listOf(idFriend))
        updatePublicProfiles(listOf(IdSocialAccount.Scid(idFriend.accountId)),
            IdRelationshipStatus.Acquaintance.Friends(Date()))
    }

    /**
     * Unlike friendRequestCancelled, this does not change the badge, since the removed entry is a
     * sent invite and not a received one.
     */
    fun friendRequestRejected(account: IdSocialAccount) {
        action(Action.Remove(account))
        updatePublicProfiles(listOf(account), IdRelationshipStatus.Strangers)
    }

    /**
     * Cancels a friend request
     */
    fun cancelRequest(account: IdSocialAccount): Promise<Boolean> {
        val newPromise = SupercellId.sharedServices.socialApi
            .cancelFriendRequest(account)
        // The local state and listeners change only after the server confirms the cancellation.
        newPromise.success {
            action(Action.Remove(account))
            updatePublicProfiles(listOf(account), IdRelationshipStatus.Strangers)
        }
        return newPromise
    }

}
