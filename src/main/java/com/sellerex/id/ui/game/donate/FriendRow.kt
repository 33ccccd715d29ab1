/*
 * Row model for one friend in the donate list, bound to the friend item layout. Its fields are
 * everything the row shows apart from the donate state.
 */
package com.sellerex.id.ui.game.donate

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row

/**
 * A friend who plays the game and can be sent a pass; the donate state is read from the shop data
 * when the row is bound, not stored here.
 */
data class FriendRow(
        val scid: AccountId,
        val name: String?,
        val image: ProfileImage,
        val relationship: IdRelationshipStatus,
        val gameNickname: String?
) : Row {

    override val layoutResId: Int = R.layout.fragment_donate_list_item_friend

    /**
     * A shortcut to the account id's tag, read from scid on every access.
     */
    val tag get() = scid.tag

    // Identity is the friend's account, so a new name or nickname updates the row in place.
    override fun isTheSame(other: Row): Boolean = other is FriendRow && other.scid == scid

    /**
     * Compares every field except scid, which isTheSame has already matched. A row that is not a
     * FriendRow is never equal.
     */
    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRow) return false
        return other.name == name &&
                other.image == image &&
                other.relationship == relationship &&
                other.gameNickname == gameNickname
    }
}
