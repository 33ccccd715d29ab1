/*
 * Wraps a friend's profile as a list row and derives a display name and a game nickname, matching
 * rows by app account and comparing their shown fields.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.R
import com.sellerex.id.model.IdPublicProfilePartial
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.Row

data class FriendRow(
    val appAccount: String,
    val username: String?,
    val realname: String?,
    val imageUrl: String?,
    val isFacebookFriend: Boolean,
    val profile: IdPublicProfilePartial,
    val seen: Boolean = false
) : Row {
    override val layoutResId = R.layout.fragment_ingame_friends_list_item_friend

    val account: IdSocialAccount = profile.account

    // Accounts with an SCID show their profile name; others fall back from real name to username
    val name: String? = if (profile.account.scid != null) profile.name else realname ?: username

    /**
     * The nickname appears only when it differs from the name, e.g. name "Ann" and username
     * "ann99" gives "ann99", while name "ann99" gives null.
     */
    val gameNickname = if (name == username) null else username
    val tag get() = profile.account.tag

    /**
     * imageUrl and tag are not compared, so a change to only those does not count as a content
     * change.
     */
    override fun areContentsTheSame(other: Row) =
            other is FriendRow
                    && name == other.name
                    && gameNickname == other.gameNickname
                    && seen == other.seen
                    && profile.relationship == other.profile.relationship
                    && profile.blockIncomingFriendRequests == other.profile.blockIncomingFriendRequests

    /**
     * A changed profile with the same appAccount is still one item.
     */
    override fun isTheSame(other: Row) = other is FriendRow && other.appAccount == appAccount
}
