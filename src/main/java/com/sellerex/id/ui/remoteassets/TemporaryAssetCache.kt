/*
 * Points at a fixed directory in the application's cache directory; clear deletes that directory
 * together with everything in it.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context
import java.io.File

/**
 * The SDK's directory in the app's cache directory, for files that need not outlive a session;
 * the system may also delete them.
 */
internal class TemporaryAssetCache(context: Context) {
    private val directory = File(context.applicationContext.cacheDir, "supercellid")

    fun clear() {
        directory.deleteRecursively()
    }
}
