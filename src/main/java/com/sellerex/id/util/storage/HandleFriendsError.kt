/*
 * Records a friends fetch failure as a normalized error in the storage state, then clears
 * getFriendsCache as a successful update does.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.util.NormalizedError

internal class HandleFriendsError(private val storage: FriendsStorage) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        storage.action(FriendsStorage.Action.SetError(NormalizedError.from(it)))
        storage.getFriendsCache.clear()
    }
}
