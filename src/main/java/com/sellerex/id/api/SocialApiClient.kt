/*
 * Wraps social endpoints behind coroutine Deferred results. Most methods post a named action with
 * a string-valued parameter map, check the reply with handleResponse or handleResponseData, and
 * turn the JSON into a model object. The base URL gets the API version appended and a
 * session-token bearer, and both can be replaced through update; an optional game account token
 * lives in a mutable field that getProfileInfo reads. List operations split their input into
 * batches sized by remote configuration, post once per batch and merge the per-batch results with
 * all. Friend request, accept and invite calls report success or failure per account rather than
 * for the whole call.
 */
package com.sellerex.id.api

import android.graphics.Bitmap
import android.util.Base64
import com.sellerex.id.IdIngameFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdChatMessages
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdIngameFriendInfo
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdProfileImageComplete
import com.sellerex.id.model.IdProfileImageStatus
import com.sellerex.id.model.IdProfileImageUpload
import com.sellerex.id.model.IdProfileInfo
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdSetProfileResponse
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.Either
import com.sellerex.id.util.all
import com.sellerex.id.util.mapOfValueNotNull
import com.sellerex.id.util.then
import com.sellerex.id.util.mapFail
import com.sellerex.id.util.onCancel
import com.sellerex.id.util.RemoteConfigurationKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * A url "base" becomes "base/v3", and sessionToken is wrapped by BearerProvider.sessionToken
 * before reaching BaseApiClient.
 */
open class SocialApiClient(url: String, sessionToken: String?, gameAccountToken: String?) : BaseApiClient("$url/$API_VERSION", BearerProvider.sessionToken(sessionToken)) {


    /**
     * An empty string is stored as null, so "" and null both mean no game account token.
     */
    private var gameAccountToken = gameAccountToken.takeUnless { it.isNullOrEmpty() }

    /**
     * Applies the same empty-to-null rule as the constructor. getProfileInfo reads the token when
     * it is called, so only calls made after update see the new value.
     */
    fun update(url: String, sessionToken: String?, gameAccountToken: String?) {
        updateInternal("$url/$API_VERSION", BearerProvider.sessionToken(sessionToken))
        this.gameAccountToken = gameAccountToken.takeUnless { it.isNullOrEmpty() }
    }

    /**
     * With no game token the body argument is null instead of a map holding an empty token.
     */
    fun getProfileInfo(): Deferred<IdProfileInfo> =
            post("session.init", gameAccountToken?.let { mapOf("applicationAccountToken" to it) })
                    .then(::handleResponseData)
                    .then(::IdProfileInfo)

    /**
     * Whichever of the account's scid or app account is non-null supplies the fields, and the
     * other side contributes null values to mapOfValueNotNull.
     */
    fun getProfile(account: IdSocialAccount): Deferred<IdPublicProfile> =
            post("profile.get", mapOfValueNotNull(
                    "scid" to account.scid?.scid,
                    "appAccount" to account.appAccount?.account,
                    "app" to account.appAccount?.app?.app))
                    .then(::handleResponseData)
                    .then(::IdPublicProfile)

    fun getIngameFriends(ingameFriends: List<IdIngameFriend>): Deferred<List<IdIngameFriendInfo>> {
        // An empty list returns an already completed Deferred and sends no request.
        if (ingameFriends.isEmpty()) {
            return CompletableDeferred(listOf())
        }

        val accounts = ingameFriends.map { it.account }

        // The format is null here, unlike the "FULL" used by getProfiles. FriendInfoMerger is
        // built from the original ingame friends and receives the arrays returned for every chunk.
        return getProfilesList(accounts, null, FriendInfoMerger(ingameFriends))
    }

    /**
     * Sends the given account's scid and hands the reply's "scids" array to the parser; the
     * overload below posts with no parameters.
     */
    fun getFriends(account: AccountId): Deferred<List<IdFriendInfo>> =
            post("friends.list", mapOfValueNotNull("scid" to account.scid))
                    .then(::handleResponseData)
                    .then { it.getJSONArray("scids") }
                    .then(IdFriendInfoParserRef(IdFriendInfo.Companion))

    fun getFriends(): Deferred<IdFriends> =
            post("friends.list")
                    .then(::handleResponseData)
                    .then { it.getJSONArray("scids") }
                    .then(IdFriendsParserRef(IdFriends.Companion))

    fun getProfiles(friends: List<IdFriendInfo>): Deferred<List<IdPublicProfile>> {
        if (friends.isEmpty()) {
            return CompletableDeferred(listOf())
        }

        // Each friend is wrapped as a Scid account, so every one of them is sent under the scids
        // parameter.
        val accounts = friends.map { IdSocialAccount.Scid(it.account) }

        // Arrays from all chunks are flattened into one list of profiles.
        return getProfilesList(accounts, "FULL") { results ->
            results.flatMap { profiles ->
                (0 until profiles.length()).map { index -> IdPublicProfile(profiles.getJSONObject(index)) }
            }
        }
    }

    fun getProfileWithProfileId(profileId: String): Deferred<IdPublicProfile> =
            post("profile.get", mapOf("profileId" to profileId))
                    .then(::handleResponseData)
                    .then(::IdPublicProfile)

    fun getProfile(): Deferred<IdProfile> =
            post("profile.get")
                    .then(::handleResponseData)
                    .then(::IdProfile)

    /**
     * Resolves to the name that was passed in once handleResponse has accepted the reply.
     */
    fun validateProfile(name: String): Deferred<String> =
            post("profile.validate", mapOf("name" to name))
                    .then(::handleResponse)
                    .then { name }

    /**
     * Booleans are sent as the strings "true" or "false", and an argument left null passes a null
     * value to mapOfValueNotNull.
     */
    fun setProfile(name: String? = null, avatarImage: String? = null,
                   forcedOffline: Boolean? = null, blockRequests: Boolean? = null): Deferred<IdSetProfileResponse> =
            post("profile.set", mapOfValueNotNull(
                    "name" to name,
                    "avatarImage" to avatarImage,
                    "forcedOfflineStatus" to forcedOffline?.toString(),
                    "blockIncomingFriendRequests" to blockRequests?.toString()))
                    .then(HandleResponseDataWithWarningsRef(this))
                    .then(SetProfileResponseMapper)

    fun createFriendRequest(allAccounts: List<IdSocialAccount>, source: String?):
            Deferred<Map<IdSocialAccount, Either<Boolean, Exception>>> {

        // Requests are sent in batches no larger than the configured limit
        val limit = Math.max(1,
                (SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_RESPOND_REQUEST_LIMIT) ?: 50).toInt())

        // The batch size is at least 1 because windowed rejects a size of zero or less; a missing
        // configured value falls back to 50.
        // partialWindows keeps the last, short batch, so fewer accounts than the limit still send
        // their request (in all three friend request calls).
        return allAccounts.windowed(limit, limit, partialWindows = true).map { accounts ->

            val scids = accounts.mapNotNull { it.scid }
            // An account contributes to scids or to idAppAccounts depending on which of its two
            // sides is non-null.
            val idAppAccounts = accounts.mapNotNull { it.appAccount }
            // Only app accounts of the current game can be sent
            val game = idAppAccounts.filter { it.app == SupercellId.sharedServices.configuration.app }

            // An empty list becomes a null parameter rather than "[]". App accounts of other apps
            // are never sent, so the response has no entry for them.
            post("friends.createRequest", mapOfValueNotNull(
                    "scids" to JSONArray(scids.map { it.scid }).toString().takeIf { scids.isNotEmpty() },
                    "appAccounts" to JSONArray(game.map { it.account }).toString().takeIf { game.isNotEmpty() },
                    "source" to source))
                    .then(::handleResponseData)
                    .then {
                        // Each key under "scids" becomes a Scid account. If handleResponse throws
                        // on its nested object, only that account gets Right(e), so one rejected
                        // account does not fail the batch. A missing "scids" object yields an
                        // empty map.
                        val scidsResponse: Map<IdSocialAccount, Either<Boolean, Exception>> = it.optJSONObject("scids")?.let { scidsData ->
                            scidsData.keys().asSequence().map { account ->
                                val scid = IdSocialAccount.Scid(AccountId(account))
                                scid to try {
                                    handleResponse(scidsData.getJSONObject(account))
                                    Either.Left(true)
                                } catch (e: Exception) {
                                    Either.Right(e)
                                }
                            }
                        }?.toMap() ?: mapOf()

                        // Response keys are paired with the configured app, not with the app of
                        // the account that was requested.
                        val appAccounts: Map<IdSocialAccount, Either<Boolean, Exception>> = it.optJSONObject("appAccounts")?.let { appAccountsData ->
                            appAccountsData.keys().asSequence().map { account ->
                                val appAccount = IdSocialAccount.AppAccount(IdAppAccount(account,
                                        SupercellId.sharedServices.configuration.app))
                                appAccount to try {
                                    handleResponse(appAccountsData.getJSONObject(account))
                                    Either.Left(true)
                                } catch (e: Exception) {
                                    Either.Right(e)
                                }
                            }
                        }?.toMap() ?: mapOf()

                        // With +, entries from appAccounts take precedence over scidsResponse on
                        // equal keys.
                        scidsResponse + (appAccounts)
                    }
                    .mapFail(SocialAccountErrorMapper(accounts))
        }.all().then { maps -> maps.flatMap { it.toList() }.toMap() }
    }


    fun acceptFriendRequest(allAccounts: List<AccountId>):
            Deferred<Map<AccountId, Either<IdPublicProfile, Exception>>> {

        // Requests are sent in batches no larger than the configured limit
        val limit = Math.max(1,
                (SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_RESPOND_REQUEST_LIMIT) ?: 50).toInt())

        // Every batch sends a scids parameter, even "[]", and accounts without a scid are dropped.
        // Per-batch maps are merged with toMap, so on a repeated key the later batch wins.
        return allAccounts.windowed(limit, limit, partialWindows = true).map { accounts ->

            post("friends.acceptRequest", mapOfValueNotNull("scids" to JSONArray(accounts.mapNotNull { it.scid }).toString()))
                    .then(::handleResponseData)
                    .then {
                        // An account counts as accepted only if handleResponse passes and
                        // handleResponseData yields data that IdPublicProfile can build from. A
                        // throw at any of these steps becomes Right for that account.
                        it.optJSONObject("scids")?.let { scids ->
                            scids.keys().asSequence().map { account ->
                                AccountId(account) to try {
                                    val response = scids.getJSONObject(account)
                                    handleResponse(response)
                                    val idPublicProfile = IdPublicProfile(handleResponseData(response))
                                    Either.Left(idPublicProfile)
                                } catch (e: Exception) {
                                    Either.Right(e)
                                }
                            }
                        }?.toMap() ?: mapOf()
                    }
                    .mapFail(AccountErrorMapper(accounts))
        }.all().then { maps -> maps.flatMap { it.toList() }.toMap() }
    }

    fun getChatMessages(feedId: String): Deferred<IdChatMessages> =
            post("chat/feed.messages", mapOf("feedId" to feedId))
                    .then(::handleResponseData)
                    .then(::IdChatMessages)

    /**
     * Resolves to true once handleResponse accepts the reply.
     */
    fun sendChatMessage(message: String, feedId: String): Deferred<Boolean> =
            post("chat/feed.send", mapOf("feedId" to feedId, "message" to message))
                    .then(::handleResponse)
                    .then { true }

    fun inviteFriendsToPlay(allAccounts: List<AccountId>, type: String, payload: String):
            Deferred<Map<AccountId, Either<Boolean, Exception>>> {

        // Requests are sent in batches no larger than the configured limit
        val limit = Math.max(1,
                (SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_RESPOND_REQUEST_LIMIT) ?: 50).toInt())

        // inviteType and invitePayload are the same for every batch; only the scids differ.
        return allAccounts.windowed(limit, limit, partialWindows = true).map { accounts ->

            post("friends.sendInviteToPlay", mapOfValueNotNull(
                    "scids" to JSONArray(accounts.map { it.scid }).toString(),
                    "inviteType" to type,
                    "invitePayload" to payload))
                    .then(::handleResponseData)
                    .then {
                        // Result keys come from the response's "scids" object, not from the
                        // accounts list, and are wrapped as AccountId.
                        it.optJSONObject("scids")?.let { scids ->
                            scids.keys().asSequence().map { accountId ->
                                AccountId(accountId) to try {
                                    handleResponse(scids.getJSONObject(accountId))
                                    Either.Left(true)
                                } catch (e: Exception) {
                                    Either.Right(e)
                                }
                            }
                        }?.toMap() ?: mapOf()
                    }
                    .mapFail(AccountIdErrorMapper(accounts))
        }.all().then { maps -> maps.flatMap { it.toList() }.toMap() }
    }

    /**
     * All three of these calls resolve to true through simplePostScid.
     */
    fun removeFriend(account: AccountId) =
            simplePostScid(account, "friends.remove")

    fun rejectFriendRequest(account: AccountId) =
            simplePostScid(account, "friends.rejectRequest")

    fun rejectInviteToPlay(account: AccountId) =
            simplePostScid(account, "friends.rejectInviteToPlay")

    /**
     * Unlike reportImage, the result is true only when the object passed on by handleResponse has
     * a "success" key.
     */
    fun reportName(scid: AccountId, name: String): Deferred<Boolean> =
            post("profile.report", mapOf("scid" to scid.scid, "name" to name))
                    .then(::handleResponse)
                    .then { it.has("success") }

    fun reportImage(scid: AccountId, imageURL: String): Deferred<Boolean> =
            post("profile-image.report", mapOf("scid" to scid.scid, "imageURL" to imageURL))
                    .then(::handleResponse)
                    .then { true }

    /**
     * The parameters are built as in getProfile(IdSocialAccount), and the call resolves to true
     * with no profile data.
     */
    fun cancelFriendRequest(account: IdSocialAccount) =
            post("friends.cancelRequest", mapOfValueNotNull(
                    "scid" to account.scid?.scid,
                    "appAccount" to account.appAccount?.account,
                    "app" to account.appAccount?.app?.app))
                    .then(::handleResponse)
                    .then { true }

    fun uploadProfileImage(image: Bitmap): Deferred<IdProfileImageUpload> {
        // The bitmap is compressed as JPEG at quality 80 into memory, and use closes the stream
        // after the bytes are copied out.
        val byteArray = ByteArrayOutputStream().use { stream ->
            image.compress(Bitmap.CompressFormat.JPEG, 80, stream)
            stream.toByteArray()
        }
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the parameter
        // value.
        val string = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        // The raw request is kept in a variable so the same object can be chained and also handed
        // to the cancel handler.
        val request = post("profile-image.upload", mapOf("image" to string), null)
        return request
                .then(::handleResponseData)
                .then(::IdProfileImageUpload)
                .onCancel(CancelContinuationHandler(request))
    }

    fun getProfileImageUploadStatus(imageId: String): Deferred<IdProfileImageStatus> {
        // Follows the same pattern as the upload: the request is both chained and given to the
        // cancel handler.
        val request = post("profile-image.status", mapOf("imageId" to imageId), null)
        return request
                .then(::handleResponseData)
                .then(::IdProfileImageStatus)
                .onCancel(CancelContinuationHandler2(request))
    }

    fun completeProfileImageUpload(imageId: String, accept: Boolean): Deferred<IdProfileImageComplete> {
        // accept is sent as the string "true" or "false".
        val request = post("profile-image.complete", mapOf("imageId" to imageId,
                "accept" to accept.toString()), null)
        return request
                .then(::handleResponseData)
                .then(::IdProfileImageComplete)
                .onCancel(CancelContinuationHandler3(request))
    }

    /**
     * The mapper receives one JSONArray per chunk, each taken from the "scids" key of that chunk's
     * reply.
     */
    private fun <T> getProfilesList(accounts: List<IdSocialAccount>, format: String?,
                                    mapper: (List<JSONArray>) -> T): Deferred<T> {

        // A configured Long is converted to Int before the lower bound of 1 is applied; with no
        // configured value the limit is 50.
        val maxProfilesLength = Math.max(1,
                SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.PROFILES_LIST_LIMIT)?.toInt() ?: 50)

        // chunked keeps a short final chunk. For example, 120 accounts with a limit of 50 give
        // three requests of 50, 50 and 20.
        val promiseList = accounts.chunked(maxProfilesLength).map { chunk ->
            val scids = chunk.mapNotNull { it.scid }
            val appAccounts = chunk.mapNotNull { it.appAccount }
            // Each chunk sends scids and app accounts separately, and an empty group becomes a
            // null parameter. appAndAppAccount is used for app accounts, not the bare account as
            // in createFriendRequest.
            post("profiles.list", mapOfValueNotNull(
                    "scids" to JSONArray(scids.map { it.scid }).toString().takeIf { scids.isNotEmpty() },
                    "appAndAppAccounts" to JSONArray(appAccounts.map { it.appAndAppAccount }).toString().takeIf { appAccounts.isNotEmpty() },
                    "format" to format))
                    .then(::handleResponseData)
                    .then { it.getJSONArray("scids") }
        }
        // The mapper runs only after all of the chunk requests have produced their arrays.
        return promiseList.all().then(mapper)
    }

    /**
     * The reply passes through handleResponse only, and the call resolves to true.
     */
    private fun simplePostScid(id: AccountId, path: String) =
            post(path, mapOf("scid" to id.scid))
                    .then(::handleResponse)
                    .then { true }

    companion object {
        /**
         * Appended as a path segment to the url in both the constructor and update.
         */
        const val API_VERSION = "v3"
    }
}
