package com.sellerex.id.util.storage

import kotlinx.coroutines.Deferred
import com.sellerex.id.IdFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdProfileInfo
import com.sellerex.id.util.success

internal class IdFriendsStorage(onChanges: (List<IdFriend>) -> Unit) : Storage<IdFriendsData>() {
    // initial states (from a reset) are not reported
    private val onChange: (IdFriendsData?) -> Unit = { data ->
        if (data != null && !data.initial) {
            onChanges(data.friends)
        }
    }

    init {
        // Every later state passes through onChange, which drops null and initial states.
        onNextUi(onChange)
    }

    /**
     * Writes [friends] to the storage.
     *
     * Stored friends with the same account id as one in [friends] are discarded. Friends in [friends]
     * are put before those in storage.
     */
    fun add(friends: List<IdFriend>) {
        action(Action.Add(friends))
    }

    /**
     * Replaces the state with the friends received from the social API's getProfileInfo.
     */
    fun getProfileInfo(): Deferred<IdProfileInfo> =
            SupercellId.sharedServices.socialApi.getProfileInfo().success {
                // The server list replaces all stored friends and is not reported as a change.
                action(Action.ResetTo(it.friends))
            }

    /**
     * Removes all friends that match [account] from the storage.
     */
    fun remove(account: AccountId) {
        action(Action.Remove(account))
    }

    /**
     * Each action maps the current state, possibly null, to the next one.
     */
    sealed class Action : Actionable<IdFriendsData> {
        data class ResetTo(val friends: List<IdFriend>) : Action() {
            override fun invoke(data: IdFriendsData?): IdFriendsData = IdFriendsData(friends = friends, initial = true)
        }

        data class Remove(val account: AccountId) : Action() {
            /**
             * With no state yet, nothing is removed and the state stays null.
             */
            override fun invoke(data: IdFriendsData?): IdFriendsData? =
                    data?.let { IdFriendsData(friends = it.friends.filter { friend -> friend.accountId != account }, initial = false) }
        }

        /**
         * Existing [A, B, C] plus new [B, D] gives [B, D, A, C].
         */
        data class Add(val newFriends: List<IdFriend>) : Action() {

            override fun invoke(data: IdFriendsData?): IdFriendsData? {
                // Adding before any reset is dropped, so friends only appear after getProfileInfo.
                if (data == null) return null
                // list of account ids that will be overwritten
                val duplicates = newFriends.map { it.accountId }
                // friends from state that are not overwritten
                val recentFriends = data.friends.filter { it.accountId !in duplicates }
                // newest friends first, then other friends in data order
                return IdFriendsData(friends = newFriends + recentFriends,
                        initial = false)
            }
        }
    }
}
