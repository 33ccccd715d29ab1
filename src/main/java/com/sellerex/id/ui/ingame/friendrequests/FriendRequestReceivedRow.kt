/*
 * Wraps an incoming friend request's friend info as a list row and exposes its account, image,
 * name, tag and request time for binding. Two rows are the same item when their accounts match,
 * and their contents differ when name, image or timestamp differ.
 */
package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row
import java.util.Date

internal data class FriendRequestReceivedRow(val friend: IdFriendInfo) : Row {

    override fun isTheSame(other: Row): Boolean {
        return other is FriendRequestReceivedRow && other.account == account
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRequestReceivedRow) return false
        return name == other.name &&
               image == other.image &&
               timestamp == other.timestamp
    }

    override val layoutResId = R.layout.fragment_ingame_friend_requests_item_friend_request

    val account: AccountId
        get() = friend.account

    val image: ProfileImage
        get() = friend.image

    val name: String?
        get() = friend.name

    val tag: String?
        get() = account.tag

    val timestamp: Date
        get() {
            // Falls back to the current time when the relationship is not an Acquaintance, so such
            // a row sorts first among received rows, which are ordered newest first.
            return (friend.relationship as? IdRelationshipStatus.Acquaintance)?.timestamp ?: Date()
        }
}
