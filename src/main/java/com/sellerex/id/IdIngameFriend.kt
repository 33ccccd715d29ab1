/*
 * Holds one in-game friend and works out which kind of social account it belongs to, preferring
 * the SCID over the app account. The account value is lazy and cached per instance, so
 * copyWithEmptyStringsAsNulls returns a new instance whose account is computed again from the
 * cleaned fields.
 */
package com.sellerex.id

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdSocialAccount

data class IdIngameFriend(
    val appAccount: String,
    val supercellId: String?,
    val username: String?,
    val realname: String?,
    val imageUrl: String?,
    val isFacebookFriend: Boolean,
) {
    /** What kind of account (SCID or app account) the friend has. */
    val account: IdSocialAccount by lazy {
        when {
            // A non-null supercellId wins even when appAccount is set. The other branch reads the
            // shared configuration on first access, so SupercellId.sharedServices must be ready by
            // then.
            supercellId != null -> IdSocialAccount.Scid(AccountId(supercellId))
            else -> IdSocialAccount.AppAccount(IdAppAccount(appAccount, SupercellId.sharedServices.configuration.app))
        }
    }

    /**
     * Each optional field goes through nullIfEmpty. Call this before reading account, because
     * account uses whatever supercellId the instance holds.
     */
    fun copyWithEmptyStringsAsNulls(): IdIngameFriend {
        return copy(
            supercellId = supercellId.nullIfEmpty(),
            username = username.nullIfEmpty(),
            realname = realname.nullIfEmpty(),
            imageUrl = imageUrl.nullIfEmpty(),
        )
    }
}
