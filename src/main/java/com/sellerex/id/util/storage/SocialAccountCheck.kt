/*
 * Reads one social account's result from a batch: any success value gives true, a stored Throwable
 * is rethrown, and a missing entry throws ApiError("generic"), so false is never returned.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.Either

class SocialAccountCheck(private val account: IdSocialAccount) : (
    Map<IdSocialAccount,
    Either<*, Throwable>>
) -> Boolean {
    override fun invoke(responses: Map<IdSocialAccount, Either<*, Throwable>>): Boolean {
        return when (val response = responses[account]) {
            is Either.Left -> true
            is Either.Right -> throw response.value
            else -> throw ApiError("generic")
        }
    }
}
