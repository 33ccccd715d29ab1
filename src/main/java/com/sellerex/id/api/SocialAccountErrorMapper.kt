/*
 * Maps one exception onto every given social account, each paired with Either.Right holding the
 * same error; equal accounts share one entry, and an empty list gives an empty map.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.Either

class SocialAccountErrorMapper(private val accounts: List<IdSocialAccount>) : (Exception) -> Map<IdSocialAccount, Either<Nothing, Exception>> {
    override fun invoke(error: Exception): Map<IdSocialAccount, Either<Nothing, Exception>> {
        return accounts.associate { account -> Pair(account, Either.Right(error)) }
    }
}
