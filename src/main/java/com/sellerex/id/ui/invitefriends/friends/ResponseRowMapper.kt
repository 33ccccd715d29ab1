/*
 * Turns the per-account results of accepting requests into app account → exception for failed
 * accounts only. Each response key is wrapped as IdSocialAccount.Scid to match the rows' profile
 * accounts, and responses with no matching row are dropped.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.Either

internal class ResponseRowMapper(private val rows: List<FriendRow>) :
    (Map<AccountId, Either<*, Exception>>) -> Map<String, Exception> {

    // Maps the failed responses to the app accounts of the matching rows
    override fun invoke(response: Map<AccountId, Either<*, Exception>>): Map<String, Exception> {
        val accountIdToScid = rows.associate { (it.profile.account) to it.appAccount }
        // A response counts as failed only when its right side is non-null.
        return response.filter { it.value.right != null }
            .mapValues { it.value.right!! }
            .mapNotNull {
                val scid = accountIdToScid[IdSocialAccount.Scid(it.key)] ?: return@mapNotNull null
                scid to it.value
            }
            .toMap()
    }
}
