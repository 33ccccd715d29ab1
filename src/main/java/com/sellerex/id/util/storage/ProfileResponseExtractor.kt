/*
 * Picks one account's profile out of a batch of per-account results. A success is returned, a
 * stored error is rethrown, and a missing entry throws ApiError("generic").
 */
package com.sellerex.id.util.storage

import com.sellerex.id.api.ApiError
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.util.Either

class ProfileResponseExtractor(private val id: AccountId) : (
    Map<AccountId,
    Either<IdPublicProfile, Throwable>>
) -> IdPublicProfile {
    override fun invoke(allResponses: Map<AccountId, Either<IdPublicProfile, Throwable>>): IdPublicProfile {
        return when (val response = allResponses[id]) {
            is Either.Left -> response.value
            is Either.Right -> throw response.value
            else -> throw ApiError("generic")
        }
    }
}
