/*
 * Keeps localized strings in memory as two maps, one for the selected language and one for the
 * bundled English defaults, and serves them either directly or through callbacks. update() builds
 * both maps inside a task and passes the result to a SwitchMapper, whose callback swaps the maps
 * and re-notifies waiting receivers. getItem registers a callback for any text missing from the
 * current language, and the callback stays queued until that language supplies the text. putData
 * stores downloaded bytes under the local assets directory, then reloads from those bytes.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context
import android.os.Handler
import android.os.Looper
import resources.AppUtils
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.ofSuccess
import com.sellerex.id.util.runInMainThread
import com.sellerex.id.util.task
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.LinkedHashMap

class LocalizationAssetCache(
    private val context: Context
) {
    var currentLanguage: String? = null
        private set

    @Volatile
    private var cache: Map<String, String> = mapOf()

    @Volatile
    private var defaultEnglishCache: Map<String, String> = mapOf()

    /**
     * The defaults map is always replaced. A null language map means no file was found, so the
     * current cache is kept; update() has already emptied it if the language changed.
     */
    private val updateSwitchMapper = SwitchMapper<UpdateLanguageResult>({ updateLanguageResult ->
        defaultEnglishCache = updateLanguageResult.defaultEnglishCache
        updateLanguageResult.cache?.let {
            cache = it
        }
        callReceivers()
    }, ErrorLogger)

    private val missingStringReceivers = LinkedHashMap<String, MutableSet<(String) -> Unit>>()

    data class UpdateLanguageResult(
        val defaultEnglishCache: Map<String, String>,
        val cache: Map<String, String>?
    )

    private fun addMissingAssetReceiver(
        assetId: String,
        receiver: (String) -> Unit
    ) {
        synchronized(missingStringReceivers) {
            if (missingStringReceivers.containsKey(assetId)) {
                missingStringReceivers[assetId]!!.add(receiver)
            } else {
                missingStringReceivers[assetId] = mutableSetOf(receiver)
            }
        }
    }

    private fun callReceivers() {
        synchronized(missingStringReceivers) {
            for ((assetId, receivers) in missingStringReceivers) {
                val cachedText = cache[assetId]
                // Receivers are notified with the English text while the current language lacks
                // the key, and are skipped when neither map has it.
                val text = cachedText ?: defaultEnglishCache[assetId] ?: continue
                if(receivers.isEmpty()) continue
                val mainThread = Looper.getMainLooper()
                // On the main thread receivers run at once; from any other thread they are posted
                // to the main looper and run later.
                if (Looper.myLooper() == mainThread) {
                    for (receiver in receivers) {
                        receiver(text)
                    }
                } else {
                    val handler = Handler(mainThread)
                    for (receiver in receivers) {
                        handler.post(Runnable { receiver(text) })
                    }
                }
                // Receivers stay registered until the text arrives in the current language's cache
                if (cachedText != null) {
                    receivers.clear()
                }
            }
        }
    }

    private fun getAssetPath(language: String): String {
        return "Localizations/$language/SupercellID.strings"
    }

    private fun getFile(language: String): File? {
        return AssetCache.getLocalAssetsDir(context)?.let { File(it, getAssetPath(language)) }
    }

    companion object {
        /**
         * Greedy groups: the line "title" = "Say \"hi\""; gives key title and, after unescaping,
         * the value Say "hi". Lines that do not fully match are dropped, and a repeated key keeps
         * its last value.
         */
        internal val lineRegex = Regex("\"(.+)\" = \"(.*)\";")
        private fun parse(stream: InputStream): Map<String, String> {
            return stream.bufferedReader()
                .lineSequence()
                .filter(String::isNotBlank)
                .mapNotNull(lineRegex::matchEntire)
                .filter { it.groupValues.size == 3 }
                .associate {
                    it.groupValues[1] to it.groupValues[2].replace("\\\"", "\"").replace("\\n", "\n")
                }
        }
    }

    /**
     * Going through the mapper also runs callReceivers, which finds both maps empty and calls no
     * receiver.
     */
    fun clearFromMemoryCache() {
        currentLanguage = null
        updateSwitchMapper.next(ofSuccess(UpdateLanguageResult(
            mapOf(),
            mapOf()
        )))
    }

    fun getItemFromCache(assetId: String): String? {
        return cache[assetId] ?: defaultEnglishCache[assetId]
    }

    fun getItemFromDefaultEnglishCache(assetId: String): String? {
        return defaultEnglishCache[assetId]
    }

    /**
     * The receiver is always called once, with an empty string if neither map has the key. When
     * the current language lacks the key, the receiver is also kept and may be called again after
     * later updates.
     */
    fun getItem(assetId: String, receiver: (String) -> Unit) {
        val text = cache[assetId]
        val item = text ?: defaultEnglishCache[assetId] ?: ""
        runInMainThread { receiver(item) }
        if (text == null) {
            addMissingAssetReceiver(assetId, receiver)
        }
    }

    fun allKeys(): Set<String> = if(cache.isNotEmpty()) cache.keys else defaultEnglishCache.keys

    /**
     * Returns false when there is no assets directory or it cannot be created. The finally block
     * reloads from the bytes even if the write throws, so memory is updated while the IOException
     * still propagates.
     */
    fun putData(language: String, data: ByteArray): Boolean {
        val file = getFile(language)?: return false
        val parent = file.parentFile ?: return false
        if (!parent.isDirectory) {
            if (!parent.mkdirs())
                return false
        }
        try {
            file.writeBytes(data)
        } catch (ex: IOException) {
            file.delete()
            throw ex
        } finally {
            update(language, ByteArrayInputStream(data))
        }
        return true
    }

    /**
     * Emptying cache on a language change makes reads fall back to English until parsing finishes.
     * The defaults asset is parsed only while the defaults map is empty.
     */
    fun update(language: String, newData: InputStream? = null) {
        if (language != currentLanguage) {
            currentLanguage = language
            cache = mapOf()
        }
        updateSwitchMapper.next(task {
            UpdateLanguageResult(
                defaultEnglishCache.takeIf { it.isNotEmpty() }
                    ?: context.resources.assets.open("defaultEnglish.strings").use { parse(it) },
                (newData ?: getFile(language)?.takeIf(File::isFile)?.inputStream())
                    ?.use(Companion::parse)
            )
        })
    }

    private object ErrorLogger : (Exception) -> Unit {
        override fun invoke(error: java.lang.Exception) {
            AppUtils.logError("LocalizationAssetCache", "Failed to update", error)
        }
    }
}
