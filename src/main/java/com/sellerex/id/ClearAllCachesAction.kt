/*
 * Empties the local-asset and audio memory caches, then the network bitmap, nine-patch and
 * typeface caches, in that order.
 */
package com.sellerex.id

import com.sellerex.id.util.NetworkUtil

internal object ClearAllCachesAction: () -> Unit {
    override fun invoke() {
        // Asset, audio & network caches
        SupercellId.sharedServices.localAssets.clearAssetsFromMemoryCache()
        SupercellId.sharedServices.audioPlayer.clearAudioAssetsFromMemoryCache()
        NetworkUtil.clearBitmapCache()
        NetworkUtil.clearNinePatchCache()
        NetworkUtil.clearTypefaceCache()
    }
}
