package com.sellerex.id.api

import com.sellerex.id.IdIngameFriend
import com.sellerex.id.model.IdIngameFriendInfo
import com.sellerex.id.model.IdPublicProfilePartial
import org.json.JSONArray

/**
 * Joins the parsed profile arrays with the in-game friends to produce [IdIngameFriendInfo] records; friends
 * without a matching profile get an empty partial profile for their account.
 */
class FriendInfoMerger(
    private val ingameFriends: List<IdIngameFriend>,
) : Function1<List<JSONArray>, List<IdIngameFriendInfo>> {
    override fun invoke(p1: List<JSONArray>): List<IdIngameFriendInfo> {
        // Profiles from all arrays are merged into one map keyed by account; on duplicate accounts
        // the last one wins.
        val profiles = p1.flatMap { IdPublicProfilePartial.parse(it) }.associateBy { profile -> profile.account }
        // Output keeps the order and size of the in-game friends; profiles with no matching friend
        // are dropped.
        return ingameFriends.map { entry ->
            IdIngameFriendInfo(
                entry.appAccount,
                entry.username,
                entry.realname,
                entry.imageUrl,
                entry.isFacebookFriend,
                profiles[entry.account] ?: IdPublicProfilePartial(entry.account),
            )
        }
    }
}
