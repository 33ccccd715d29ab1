package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.SupercellId
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.Row

private val divider = DividerRow()

/**
 * Puts a divider between friend rows, never before the first, then appends the quick-invite rows.
 */
internal fun List<FriendRow>.addDividersAndQuickInvite(enableAll: Boolean): List<Row> {
    val quickInvite = listOfNotNull(
        FbWarningRow.takeIf {
            // The Facebook warning shows only when some friend is from Facebook and the remote
            // flag is on.
            this.any { it.isFacebookFriend() }
                    && SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED)
        },
        AddAllRow(size, enableAll)
    )
    return buildList<Row> {
        this@addDividersAndQuickInvite.forEachIndexed { i, item ->
            if (i == 0) {
                addAll(listOf(item))
            } else {
                // For three friends the list is friend, divider, friend, divider, friend.
                addAll(listOf(divider, item))
            }
        }
    } + quickInvite
}
