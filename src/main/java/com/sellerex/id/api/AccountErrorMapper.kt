/*
 * Turns one exception into a map from each listed account id to Either.Right holding that same
 * error; duplicate ids collapse into one entry.
 */
package com.sellerex.id.api

import com.sellerex.id.model.AccountId
import com.sellerex.id.util.Either

class AccountErrorMapper(private val accountIds: List<AccountId>) : (Exception) -> Map<AccountId, Either<Nothing, Exception>> {
    override fun invoke(error: Exception): Map<AccountId, Either<Nothing, Exception>> {
        return accountIds.associate { id -> Pair(id, Either.Right(error)) }
    }
}
