/*
 * Empties only the temporary asset cache and leaves local assets untouched.
 */
package com.sellerex.id

internal object ClearTemporaryAssetsAction: () -> Unit {
    override fun invoke() {
        SupercellId.sharedServices.temporaryAssetCache.clear()
    }
}
