/*
 * Merges fetched profiles into the shared in-memory profile cache, overwriting entries for account
 * IDs already present.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.api.SharedProfile
import com.sellerex.id.model.AccountId

internal object CacheProfilesTask : (Map<AccountId, SharedProfile>) -> Unit {
    override fun invoke(results: Map<AccountId, SharedProfile>) {
        ProfileStorage.cachedProfiles.putAll(results)
    }
}
