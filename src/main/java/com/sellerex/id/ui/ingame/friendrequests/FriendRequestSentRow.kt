/*
 * Holds an outgoing friend request as a list row, built either from a game friend info or from an
 * app-account request, each wrapped in the matching IdSocialAccount variant. Two rows are the same
 * item when their accounts match, and their contents count as changed only when name or image
 * differ.
 */
package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.id.R
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriendRequestSentToAppAccount
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row

internal data class FriendRequestSentRow(
    val account: IdSocialAccount,
    val name: String?,
    val image: ProfileImage,
    val relationship: IdRelationshipStatus,
    val blockIncomingFriendRequests: Boolean,
) : Row {

    override fun isTheSame(other: Row): Boolean {
        return other is FriendRequestSentRow && other.account == account
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRequestSentRow) return false
        return name == other.name &&
               image == other.image
    }

    constructor(friend: IdFriendInfo) : this(
        account = IdSocialAccount.Scid(friend.account),
        name = friend.name,
        image = friend.image,
        relationship = friend.relationship,
        blockIncomingFriendRequests = friend.blockIncomingFriendRequests
    )

    /**
     * App-account requests carry no blocking flag, so blockIncomingFriendRequests is always false
     * for rows built here.
     */
    constructor(friend: IdFriendRequestSentToAppAccount) : this(
        account = IdSocialAccount.AppAccount(friend.account),
        name = friend.name,
        image = friend.image,
        relationship = friend.relationship,
        blockIncomingFriendRequests = false
    )

    override val layoutResId = R.layout.fragment_ingame_friend_requests_item_friend_request_sent

    /**
     * Shown as the label when name is null.
     */
    val tag: String
        get() = account.tag
}
