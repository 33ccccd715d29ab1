/*
 * Empties the local-asset memory cache and the bitmap and nine-patch caches; unlike
 * ClearAllCachesAction, it leaves the audio and typeface caches alone.
 */
package com.sellerex.id

import com.sellerex.id.util.NetworkUtil

internal object ClearMemoryCachesAction: () -> Unit {
    override fun invoke() {
        // Asset & network caches
        SupercellId.sharedServices.localAssets.clearAssetsFromMemoryCache()
        NetworkUtil.clearBitmapCache()
        NetworkUtil.clearNinePatchCache()
    }
}
