/*
 * List row for one related account, keyed by its AccountId. isTheSame matches rows by account,
 * while areContentsTheSame compares name, relationship class and mutual friend count only.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row

data class FriendRow (
        val account: AccountId,
        val name: String?,
        val image: ProfileImage,
        val relationship: IdRelationshipStatus,
        val mutualFriends: Int,
        val blockIncomingFriendRequests: Boolean
) : Row {
    override val layoutResId = R.layout.fragment_public_profile_list_item_friend
    override fun isTheSame(other: Row) = other is FriendRow && other.account == account
    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRow) return false
        if (name != other.name) return false
        // Only the status's runtime class is compared, so two statuses of one class with different
        // fields count as equal here.
        if (relationship::class.java != other.relationship::class.java) return false
        if (mutualFriends != other.mutualFriends) return false
        return true
    }

    val tag get() = account.tag
}
