/*
 * A SimpleAssetCache for video files in a two-level directory, which mkdirs creates on the first
 * write.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context

internal class VideoAssetCache(context: Context) : SimpleAssetCache(context) {
    /**
     * Stored below the no-backup assets root, under this name.
     */
    override val directoryName = "Android/Video"
}
