/*
 * List row for a person, built either from a friend info with an Scid account or from a friend
 * request sent to an app account, in which case blockIncomingFriendRequests is false. Rows match
 * by account. Content equality compares only name, image and pending, so a change between two
 * non-friend relationships is not treated as changed content.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.R
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriendRequestSentToAppAccount
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row

internal data class FriendRow(val account: IdSocialAccount, val name: String?, val image: ProfileImage, val relationship: IdRelationshipStatus, val blockIncomingFriendRequests: Boolean) : Row {
    constructor(friend: IdFriendInfo):
            this(IdSocialAccount.Scid(friend.account),
                 friend.name,
                 friend.image,
                 friend.relationship,
                 friend.blockIncomingFriendRequests)

    constructor(friend: IdFriendRequestSentToAppAccount):
            this(IdSocialAccount.AppAccount(friend.account),
                 friend.name,
                 friend.image,
                 friend.relationship,
                 false)

    override val layoutResId: Int = R.layout.fragment_profile_list_item_friend

    /**
     * True for every relationship except Friends.
     */
    val pending: Boolean
        get() = relationship !is IdRelationshipStatus.Acquaintance.Friends

    val tag: String?
        get() = account.tag

    override fun isTheSame(other: Row): Boolean {
        return other is FriendRow && other.account == account
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRow)
            return false

        return name == other.name &&
               image == other.image &&
               pending == other.pending
    }
}
