/*
 * Turns the per-account results of creating requests into app account → exception for failed
 * accounts only. The keys are already social accounts, so they are matched directly against each
 * row's profile account, and unmatched responses are dropped.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.Either

internal class ScidResponseMapper(private val rows: List<FriendRow>) :
    (Map<IdSocialAccount, Either<*, Exception>>) -> Map<String, Exception> {
    // Maps the failed responses to the app accounts of the matching rows
    override fun invoke(response: Map<IdSocialAccount, Either<*, Exception>>): Map<String, Exception> {
        val accountIdToScid = rows.associate { (it.profile.account) to it.appAccount }
        return response.filter { it.value.right != null }
            .mapValues { it.value.right!! }
            .mapNotNull {
                val scid = accountIdToScid[it.key] ?: return@mapNotNull null
                scid to it.value
            }
            .toMap()
    }
}
