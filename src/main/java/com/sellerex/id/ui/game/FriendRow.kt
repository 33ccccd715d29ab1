/*
 * Holds one friend's line in a game ranking, with account, profile image, relationship, in-game
 * nickname, optional name and score, and a digit count. isTheSame matches rows by account alone,
 * while areContentsTheSame compares every other constructor field, so the two checks split
 * identity from displayed content.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row

data class FriendRow(
        val account: AccountId,
        override val name: String?,
        val image: ProfileImage,
        val relationship: IdRelationshipStatus,
        val gameNickname: String?,
        override val score: Int?,
        val scoreDigits: Int
) : RankingRow {

    override val layoutResId: Int = R.layout.fragment_game_list_friend

    /**
     * Read through from account on each access, so it is not stored and takes no part in the
     * generated equals.
     */
    val tag get() = account.tag

    override fun isTheSame(other: Row): Boolean {
        return other is FriendRow &&
                other.account == account
    }

    /**
     * Account is not compared here, so two rows for different accounts with identical fields
     * return true; pair this with isTheSame.
     */
    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is FriendRow) return false
        return other.name == name &&
                other.image == image &&
                other.relationship == relationship &&
                other.gameNickname == gameNickname &&
                other.score == score &&
                other.scoreDigits == scoreDigits
    }

}
