/*
 * Handles the remote asset check result: when assets are available it fetches any that are missing
 * locally, and otherwise it only logs the failure.
 */
package com.sellerex.id

import resources.AppUtils

internal object RemoteAssetCheckHandler : (Boolean) -> Unit {
    override fun invoke(isAvailable: Boolean) {
        if (isAvailable) {
            val missingAssets = SupercellId.sharedServices.localAssets.missingLocalAssets
            if (missingAssets.isNotEmpty()) {
                SupercellId.sharedServices.assetApi.fetchAssets { }
            }
            // Shared accounts load whenever the check succeeds, whether or not any assets were
            // missing.
            SupercellId.sharedServices.loadSharedAccounts()
        } else {
            AppUtils.log("SCID", "Remote asset check FAILED")
        }
    }
}
