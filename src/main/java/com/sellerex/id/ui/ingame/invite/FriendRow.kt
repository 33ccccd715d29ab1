/*
 * Wraps a friend, game nickname and score as a list row. Name and image are read from the friend
 * once, when the row is built, while account and tag are read again on each access.
 */
package com.sellerex.id.ui.ingame.invite

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row

internal data class FriendRow(
        val friend: IdFriendInfo,
        val gameNickname: String?,
        val score: Int?,
        val scoreDigits: Int
) : Row {

    val name = friend.name
    val image: ProfileImage = friend.image
    val account: AccountId
        get() = friend.account
    val tag: String?
        get() = account.tag

    override val layoutResId = R.layout.fragment_ingame_invite_to_play_list_item

    /**
     * Compares every shown field except account, since account identity is left to isTheSame.
     */
    override fun areContentsTheSame(other: Row): Boolean {
        return other is FriendRow
                && other.name == name
                && other.image == image
                && other.gameNickname == gameNickname
                && other.score == score
                && other.scoreDigits == scoreDigits
    }

    /**
     * Identity is by account alone, so a row whose score changed counts as the same item with
     * changed contents.
     */
    override fun isTheSame(other: Row): Boolean {
        return other is FriendRow && other.account == this.account
    }
}
