/*
 * Loads parsed assets of type T from preference-ordered name lists, where the first name is the
 * most wanted. It searches three tiers: an in-memory map, files under the app's no-backup
 * directory, and bytes handed in later through putItem. getItem checks memory on the caller's
 * thread, searches files inside a task, and then registers the receiver for any better names still
 * missing. putItem writes to disk and delivers to waiting receivers on the main thread; the
 * waiting registry is guarded by synchronizing on its map.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.sellerex.id.util.runInMainThread
import com.sellerex.id.util.task
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

internal abstract class AssetCache<T>(private val context: Context) {

    companion object {
        private const val assetRootDirectoryName = "supercellid"

        /**
         * Files live at noBackup/supercellid/<directoryName>/<assetName>; this returns null when
         * getNoBackupFilesDir yields no directory.
         */
        fun getLocalAssetsDir(context: Context): File? {
            return ContextCompat.getNoBackupFilesDir(context)?.let { File(it, assetRootDirectoryName) }
        }
    }

    abstract val directoryName: String
    /**
     * Read from the caller's thread and from task blocks, so a concurrent map is used; putIfAbsent
     * in getItem keeps an entry that another thread stored first.
     */
    private val cache = ConcurrentHashMap<String, T>()
    /**
     * Maps each missing name to the requests waiting for it. One MissingAssetData instance is
     * shared by every name in its request, and all access synchronizes on this map.
     */
    private var missingAssetReceivers = mutableMapOf<String, MutableSet<MissingAssetData<(T, AssetLocation) -> Unit>>>()

    abstract fun parse(assetName: String, inputStream: InputStream): T

    private fun addToCache(item: T, assetName: String) {
        cache[assetName] = item
    }

    private fun callReceivers(assetName: String, item: T) {
        synchronized(missingAssetReceivers) {
            val receivers = missingAssetReceivers[assetName]
            if (receivers.isNullOrEmpty()) return

            // Receivers run directly when already on the main looper; otherwise each one is posted
            // to it, so delivery here happens on the main thread.
            val mainThreadLooper = Looper.getMainLooper()
            if (Looper.myLooper() == mainThreadLooper) {
                receivers.forEach {
                    it.receiver(item, AssetLocation.EXTERNAL)
                }
            } else {
                val handler = Handler(mainThreadLooper)
                receivers.forEach {
                    handler.post {
                        it.receiver(item, AssetLocation.EXTERNAL)
                    }
                }
            }

            // An arrival satisfies a request for all names listed after it, so the request leaves
            // those sets but keeps waiting under earlier names; e.g. a request for [a, b, c] that
            // receives b leaves c's set and still waits for a.
            for (receiver in receivers) {
                val index = receiver.assetNames.lastIndexOf(assetName)
                val remainingAssetNames = if (index >= 0) {
                    receiver.assetNames.subList(index + 1, receiver.assetNames.size)
                } else {
                    receiver.assetNames
                }
                for (remainingAssetName in remainingAssetNames) {
                    missingAssetReceivers[remainingAssetName]?.remove(receiver)
                }
            }
            receivers.clear()
        }
    }

    private fun getFile(assetName: String): File? {
        return getLocalAssetsDir(context)?.let { File(it, "$directoryName/$assetName") }
    }

    private fun hasReceivers(assetName: String): Boolean {
        synchronized(missingAssetReceivers) {
            return missingAssetReceivers.containsKey(assetName)
        }
    }

    protected fun readItemFromPersistentStorage(assetName: String): T? {
        val file = getFile(assetName)
        if (file == null || !file.isFile) return null
        return file.inputStream().use { parse(assetName, it) }
    }

    private fun writeItemToPersistentStorage(assetName: String, data: ByteArray): Boolean {
        val file = getFile(assetName)
        val assetDir = file?.parentFile
        if (file == null || assetDir == null) return false
        // Two downloads may race to create the directory, and the loser's mkdirs() returns false:
        // the directory existing afterwards is what counts.
        if (!assetDir.mkdirs() && !assetDir.isDirectory) return false
        // A failed write deletes the partial file so that a later read does not parse truncated
        // bytes, then rethrows.
        try {
            file.writeBytes(data)
        } catch (e: IOException) {
            file.delete()
            throw e
        }
        return true
    }

    fun clearFromMemoryCache() {
        cache.clear()
    }

    @Suppress("LoopWithTooManyJumpStatements")
    fun getItem(
            assetNames: List<String>,
            receiver: (T, AssetLocation) -> Unit,
            locationChecked: ((AssetLocation) -> Unit)? = null
        ) {
        // An empty list returns at once, with no call to the receiver or to locationChecked.
        if (assetNames.isEmpty()) return

        var firstMatchingAssetName: String? = null

        // Check memory cache
        for (assetName in assetNames) {
            val item = cache[assetName]
            if (item != null) {
                firstMatchingAssetName = assetName

                runInMainThread {
                    receiver(item, AssetLocation.CACHE)
                }
                break
            }
        }
        // A memory hit on the first name ends the search. A hit on a later name is delivered now,
        // and only the names ahead of it are searched further.
        if (firstMatchingAssetName != null) {
            // First asset name was found from cache, don't need to search further
            if (firstMatchingAssetName == assetNames.firstOrNull()) return
        } else {
            locationChecked?.invoke(AssetLocation.CACHE)
        }

        // Check persistent storage
        val persistentStorageAssetNames = assetNames.takeWhile { it != firstMatchingAssetName }
        task {
            var persistentMatchingAssetName: String? = null
            for (assetName in persistentStorageAssetNames) {
                // Disk hits are also reported as AssetLocation.CACHE, and putIfAbsent keeps any
                // item that another thread cached in the meantime.
                val item = cache[assetName] ?: readItemFromPersistentStorage(assetName)?.let {
                    cache.putIfAbsent(assetName, it)
                    it
                }
                if (item != null) {
                    persistentMatchingAssetName = assetName

                    runInMainThread {
                        receiver(item, AssetLocation.CACHE)
                    }
                    break
                }
            }
            if (persistentMatchingAssetName != null) {
                // First asset name was found from cache or persistent storage, don't need to search external source
                if (persistentMatchingAssetName == assetNames.firstOrNull()) return@task
            } else {
                locationChecked?.invoke(AssetLocation.PERSISTENT_STORAGE)
            }

            // Check external source
            val externalSourceAssetNames = persistentStorageAssetNames.takeWhile { it != persistentMatchingAssetName }
            addMissingAssetReceiver(externalSourceAssetNames, receiver)
        }
    }

    protected fun addMissingAssetReceiver(
        assetNames: List<String>,
        receiver: (T, AssetLocation) -> Unit
    ) {
        synchronized(missingAssetReceivers) {
            val newData = MissingAssetData(assetNames, receiver)
            for (assetName in assetNames) {
                if (missingAssetReceivers.containsKey(assetName)) {
                    missingAssetReceivers[assetName]!!.add(newData)
                } else {
                    val newReceivers = linkedSetOf(newData)
                    missingAssetReceivers[assetName] = newReceivers
                }
            }
        }
    }

    fun getMissingAssetNames(): Set<String> {
        synchronized(missingAssetReceivers) {
            // A copy of the key set is returned, so callers can read it without synchronization.
            return missingAssetReceivers.keys.toSet()
        }
    }

    /**
     * @throws IOException If writing to persistent storage fails.
     */
    fun putItem(assetName: String, data: ByteArray): Boolean {
        // The finally block runs whether the write returns true, returns false or throws, so
        // waiting receivers still get the parsed item from memory; without receivers the data is
        // only written.
        try {
            return writeItemToPersistentStorage(assetName, data)
        } finally {
            if (hasReceivers(assetName)) {
                val item = parse(assetName, data.inputStream())
                addToCache(item, assetName)
                callReceivers(assetName, item)
            }
        }
    }

    fun removeInvalidAssetNameReceivers(validate: (String) -> Boolean) {
        synchronized(missingAssetReceivers) {
            // Names are collected first and removed after the loop, because removing from the map
            // while iterating its keys would throw ConcurrentModificationException.
            val assetNamesToRemove = mutableListOf<String>()
            for (assetName in missingAssetReceivers.keys) {
                if (!validate(assetName)) {
                    assetNamesToRemove.add(assetName)
                }
            }
            for (assetName in assetNamesToRemove) {
                missingAssetReceivers.remove(assetName)
            }
        }
    }

    /**
     * Holds one request: its full preference-ordered name list, which callReceivers uses to find
     * the less preferred names, and its receiver.
     */
    data class MissingAssetData<C>(
        val assetNames: List<String>,
        val receiver: C
    )
}
