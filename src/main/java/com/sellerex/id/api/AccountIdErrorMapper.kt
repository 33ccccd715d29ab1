/*
 * Builds a map from every listed account id to Either.Right wrapping the one error passed in; an
 * empty list yields an empty map.
 */
package com.sellerex.id.api

import com.sellerex.id.model.AccountId
import com.sellerex.id.util.Either

class AccountIdErrorMapper(private val accountIds: List<AccountId>) : (Exception) -> Map<AccountId, Either<Nothing, Exception>> {
    override fun invoke(error: Exception): Map<AccountId, Either<Nothing, Exception>> {
        return accountIds.associate { id -> Pair(id, Either.Right(error)) }
    }
}
