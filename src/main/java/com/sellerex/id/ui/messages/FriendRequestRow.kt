/*
 * List row for a friend request, backed by an acquaintance relationship and drawn with the friend
 * request item layout. Its account, tag, image, name and timestamp are read from friend or
 * relationship on every access, so nothing is cached.
 */
package com.sellerex.id.ui.messages

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row
import java.util.Date

data class FriendRequestRow(
        val friend: IdFriendInfo,
        val relationship: IdRelationshipStatus.Acquaintance
) : Row {
    override val layoutResId = R.layout.fragment_messages_list_friend_request_item

    val account: AccountId get() = friend.account
    val tag: String? get() = account.tag
    val image: ProfileImage get() = friend.image
    val name: String? get() = friend.name
    val timestamp: Date get() = relationship.timestamp

    /**
     * Only the displayed name, image and timestamp are compared, so a changed timestamp marks the
     * row as changed.
     */
    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRequestRow) {
            return false
        }

        return this.name == other.name &&
                this.image == other.image &&
                this.timestamp == other.timestamp
    }

    /**
     * Identity rests on the account alone, so two rows for one account count as the same item.
     */
    override fun isTheSame(other: Row): Boolean = other is FriendRequestRow && other.account == account
}
