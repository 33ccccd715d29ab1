/*
 * Wraps a friend's info and its acquaintance status as one list row, exposing the friend's fields
 * and the relationship timestamp for binding. isTheSame matches rows by account only, while
 * areContentsTheSame compares just name, image and timestamp, so changes to any other field count
 * as no change.
 */
package com.sellerex.id.ui.ingame.addfriends

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row
import java.util.Date

data class FriendRow(
        val friend: IdFriendInfo,
        val relationship: IdRelationshipStatus.Acquaintance
) : Row {
    val account: AccountId get() = friend.account

    val image: ProfileImage get() = friend.image

    val name: String? get() = friend.name

    val tag get() = account.tag

    val timestamp: Date get() = relationship.timestamp

    override val layoutResId = R.layout.fragment_ingame_friend_requests_item_friend_request

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRow) {
            return false
        }
        return name == other.name && image == other.image &&
                timestamp == other.timestamp
    }

    override fun isTheSame(other: Row): Boolean = other is FriendRow && other.account == account
}
