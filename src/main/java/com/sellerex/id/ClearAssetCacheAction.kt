/*
 * Removes local assets from disk, then empties the temporary asset cache.
 */
package com.sellerex.id

internal object ClearAssetCacheAction: () -> Unit {
    override fun invoke() {
        SupercellId.sharedServices.localAssets.clearAssetsFromDisk()
        SupercellId.sharedServices.temporaryAssetCache.clear()
    }
}
