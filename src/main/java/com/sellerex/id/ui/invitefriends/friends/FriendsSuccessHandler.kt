/*
 * Handles the combined outcome of the add-all requests. It merges the per-account error maps,
 * shows one popup and puts back only the rows that failed. When nothing failed it returns early,
 * so the list stays empty, as sendFriendRequestToAll left it.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.ui.getMainActivity

internal class FriendsSuccessHandler(private val rows: List<FriendRow>) :
    (IngameFriendsFragment, List<Map<String, Exception>>) -> Unit {

    override fun invoke(
        fragment: IngameFriendsFragment,
        errorMap: List<Map<String, Exception>>
    ) {
        // Maps are merged in order, so a later map overwrites an earlier one for the same app
        // account.
        val map = errorMap.fold(mutableMapOf<String, Exception>()) { acc, map ->
            acc.putAll(map)
            acc
        }

        if (map.isEmpty()) return

        // If any error carries one of the three listed messages, one generic popup is shown;
        // otherwise the popup shows the first merged error.
        when {
            map.entries.any {
                val msg = it.value.message
                msg == "friend_request_blocked"
                    || msg == "friend_limit_exceeded_on_create"
                    || msg == "friend_request_inbox_full"
            } -> {
                fragment.getMainActivity()?.showErrorMessagePopup("cannot_add_all_ingame_friends")
            }
            else -> fragment.getMainActivity()?.showErrorMessagePopup(map.values.first())
        }

        val failedRows = rows.filter {
            it.appAccount in map
        }

        fragment.updateFriends(failedRows)
    }
}
