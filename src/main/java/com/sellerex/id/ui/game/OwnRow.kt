/*
 * Holds the own-profile line in a game ranking, with the same optional name and score as a friend
 * row plus image, in-game nickname and digit count. Rows of this type match regardless of account,
 * and contents compare every displayed field.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.MyProfileImage
import com.sellerex.id.util.Row

data class OwnRow(
        val account: IdSocialAccount,
        override val name: String?,
        val image: MyProfileImage,
        val gameNickname: String?,
        override val score: Int?,
        val scoreDigits: Int
) : RankingRow {

    override val layoutResId: Int = R.layout.fragment_game_list_own

    val tag get() = account.tag

    /**
     * Matches on type alone, so a row with a changed account is still treated as the same item.
     */
    override fun isTheSame(other: Row): Boolean {
        return other is OwnRow
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is OwnRow) return false
        return other.name == name &&
                other.image == image &&
                other.gameNickname == gameNickname &&
                other.score == score &&
                other.scoreDigits == scoreDigits
    }


}
