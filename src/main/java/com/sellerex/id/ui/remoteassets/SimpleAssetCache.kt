/*
 * Stores and reads asset files at the local assets root, then directoryName, then assetName, with
 * subclasses choosing directoryName. getFile and putData both resolve the root through
 * AssetCache.getLocalAssetsDir and treat a null root as not stored or not written.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Keeps downloaded asset files as they are, below the no-backup assets root in [directoryName];
 * readers use the files themselves (sounds, videos).
 */
internal abstract class SimpleAssetCache(private val context: Context) {

    abstract val directoryName: String

    /**
     * Returns the stored file, or null when it is not stored.
     */
    fun getFile(assetName: String): File? {
        val file = AssetCache.getLocalAssetsDir(context)?.let { File(it, "$directoryName/$assetName") }
        // A directory at that path also counts as not stored.
        return file?.takeIf { it.isFile }
    }

    /**
     * @throws IOException If writing the file fails.
     */
    fun putData(assetName: String, data: ByteArray): Boolean {
        val directory = AssetCache.getLocalAssetsDir(context)?.let { File(it, directoryName) } ?: return false
        // Returns false when the directory is missing and cannot be created.
        if (!directory.isDirectory && !directory.mkdirs()) return false
        val file = File(directory, assetName)
        try {
            // Overwrites any existing file of the same name.
            file.writeBytes(data)
        } catch (e: IOException) {
            // A partly written file is deleted so no reader plays truncated data.
            file.delete()
            throw e
        }
        return true
    }
}
