/*
 * Keeps track of which remote assets are stored on this device and sends downloaded bytes to the
 * cache for their kind: images, localization strings, audio or video. receivedAssetHashes builds
 * remoteAssets from a server JSON object, as a map from asset path to expected MD5 hash.
 * assetDownloaded picks a cache from the path segments and, once that cache accepts the bytes,
 * records their hash in localAssets, which is saved to shared preferences. Comparing the two maps
 * gives missingLocalAssets. Drawable, string and video lookups are passed on to the caches.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.sellerex.id.SupercellId
import com.sellerex.id.fatalError
import com.sellerex.id.util.plusOptional
import com.sellerex.id.util.task
import resources.logError
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class LocalAssets(initialContext: Context) {

    companion object {
        private const val sharedPreferencesNameAssetHashes = "SupercellIdLocalAssetHashes"
        private const val defaultLanguage = "en"
    }

    private val context: Context = initialContext.applicationContext
    /**
     * Chosen from the display's densityDpi; its label names the image directory and forms the
     * "/Android/<label>/" prefix of remote image paths.
     */
    internal val densityBucket: DensityBucket = DensityBucket.getBucket(context.resources.displayMetrics.densityDpi)

    /**
     * Maps an asset path to the MD5 of the bytes stored for it. It is filled from the init task
     * and from downloads, and save mirrors it to preferences.
     */
    private val localAssets: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    /**
     * Expected hashes from the last receivedAssetHashes call. Until then it is empty, and
     * containsImageAssetName accepts every name.
     */
    private var remoteAssets: Map<String, String> = mapOf()

    private val imageAssetCache: AssetCache<Drawable> = object : AssetCache<Drawable>(context) {

        override val directoryName = "Android/${densityBucket.label}"

        // The bucket's dpi is set on the TypedValue so the drawable is decoded at that density. A
        // null decode result becomes an IOException.
        override fun parse(assetName: String, data: InputStream): Drawable {
            val value = TypedValue()
            value.density = densityBucket.dpi
            return Drawable.createFromResourceStream(context.resources, value, data, assetName) ?: throw IOException("Failed to parse $assetName")
        }
    }

    /**
     * This is the only asset cache with a non-assetName key.
     * Here, the "assetName" is actually a language string like "en".
     */
    private val localizationAssetCache = LocalizationAssetCache(context)
    internal val audioAssetCache: AudioAssetCache = AudioAssetCache(context)
    internal val videoAssetCache: VideoAssetCache = VideoAssetCache(context)

    /**
     * Falls back to "en" while the localization cache has no current language.
     */
    val language: String get() = localizationAssetCache.currentLanguage ?: defaultLanguage

    init {

        // Restores saved hashes, but keeps only entries whose file still exists under the local
        // assets directory. If that directory is null, nothing is restored. The String cast relies
        // on save writing only strings.
        task {
            localAssets.plusAssign(context.getSharedPreferences(sharedPreferencesNameAssetHashes, Context.MODE_PRIVATE)
                    .all.mapValues { it.value as String }.filter { entry ->
                AssetCache.getLocalAssetsDir(context)?.let { File(it, entry.key).exists() } == true
            })
        }
    }

    /**
     * Rewrites the whole preference file: it clears it, then writes every current entry.
     * Editor.apply commits asynchronously.
     */
    private fun save() {
        context.getSharedPreferences(sharedPreferencesNameAssetHashes, Context.MODE_PRIVATE).edit()?.apply {
            clear()
            localAssets.forEach { putString(it.key, it.value) }
            apply()
        }
    }

    /**
     * Compares the computed hash with the expected one from remoteAssets; a missing or different
     * expected hash goes to fatalError. The hash is then recorded and saved.
     */
    private fun storeHash(fileName: String, hash: String) {
        val storedHash = remoteAssets[fileName]

        if (storedHash == null || storedHash != hash) {
            fatalError("Calculated hash for asset $fileName is $hash, should be $storedHash")
        }
        localAssets[fileName] = hash
        save()
    }

    fun getString(key: String, receiver: (result: String) -> Unit) {
        localizationAssetCache.getItem(key, receiver)
    }

    fun allLocalizationKeys(): Set<String> {
        return localizationAssetCache.allKeys()
    }

    fun instantString(key: String): String? {
        return localizationAssetCache.getItemFromCache(key)
    }

    fun instantDefaultEnglishString(key: String): String? {
        return localizationAssetCache.getItemFromDefaultEnglishCache(key)
    }

    fun instantVideo(key: String): File? {
        return videoAssetCache.getFile(key)
    }

    fun getDrawable(assetName: String, receiver: (result: Drawable, uri: AssetLocation) -> Unit) {
        getDrawable(listOf(assetName), receiver)
    }

    fun getDrawable(assetNames: List<String>, receiver: (result: Drawable, uri: AssetLocation) -> Unit) {
        // Example: with language "de", "icon.png" expands to "icon.de.png" then "icon.png", and
        // "a.b.png" expands to "a.de.b.png" then "a.b.png". Names with no dot, or whose first dot
        // is the first or last character, are kept only as given. Names not listed in remoteAssets
        // are then dropped, and the order is preserved.
        val language = SupercellId.sharedServices.configuration.language.toLowerCase(Locale.ENGLISH)

        // Add (in this order) for each asset name a localized and non-local version
        val allAssetNames = assetNames.flatMap { assetName ->

            val localizedAssetName = assetName.indexOf(".").let {
                if (it > 0 && it < assetName.lastIndex) {
                    assetName.substring(0, it) + "." + language + "." + assetName.substring(it + 1)
                } else null
            }
            listOfNotNull(localizedAssetName, assetName)
        }.filter { containsImageAssetName(it) }

        imageAssetCache.getItem(allAssetNames, receiver)
    }

    /**
     * The key is built in the same form receivedAssetHashes uses for image entries.
     */
    fun containsImageAssetName(assetName: String) = "/Android/${densityBucket.label}/$assetName".let {
        remoteAssets.isEmpty() || remoteAssets.containsKey(it)
    }

    /**
     * Lists remote paths whose local hash is absent or different. For example, a remote entry "h1"
     * against a local "h0" is included.
     */
    val missingLocalAssets: List<String>
        get() {
            return remoteAssets.filterNot {
                val localAssetHash = localAssets[it.key]
                localAssetHash != null && localAssetHash == it.value
            }.map { it.key }
        }

    val missingPriorityAssetNames: Set<String>
        get() {
            return imageAssetCache.getMissingAssetNames()
        }

    /**
     * Runs only when the local assets directory can be resolved. It deletes the files, empties the
     * image and localization memory caches, and saves an empty hash map.
     */
    fun clearAssetsFromDisk() {
        AssetCache.getLocalAssetsDir(context)?.apply {
            deleteRecursively()
            clearAssetsFromMemoryCache()
            localizationAssetCache.clearFromMemoryCache()
            localAssets.clear()
            save()
        }
    }

    fun clearAssetsFromMemoryCache() {
        imageAssetCache.clearFromMemoryCache()
    }

    fun languageUpdated(language: String) {
        localizationAssetCache.update(language)
    }

    fun receivedAssetHashes(hashes: JSONObject) {
        // getJSONObject throws JSONException when "RemoteAssets" is absent; every other section is
        // optional.
        val assetsDirectory = hashes.getJSONObject("RemoteAssets")
        val androidDirectory = assetsDirectory.optJSONObject("Android")

        val androidAssets: Map<String, String>? = androidDirectory?.optJSONObject(densityBucket.label)?.let { android ->
            android.keys()?.asSequence()?.associate { key ->
                "/Android/${densityBucket.label}/$key" to android.getString(key)
            }
        }

        val localizations = assetsDirectory.optJSONObject("Localizations")
        // Uses the current language if the server lists it, otherwise "en". This is passed on to
        // the cache before that language's entries are read.
        val language = localizationAssetCache.currentLanguage?.let { currentLanguage ->
            localizations?.keys()?.asSequence()?.firstOrNull { it == currentLanguage }
        } ?: defaultLanguage

        languageUpdated(language)

        val localizationAssets: Map<String, String>? = localizations?.optJSONObject(language)?.let { localizedLanguage ->
            localizedLanguage.keys()?.asSequence()?.associate { key ->
                "/Localizations/${language}/$key" to localizedLanguage.getString(key)
            }
        }

        val audioAssets: Map<String, String>? = androidDirectory?.optJSONObject("Audio")?.run {
            keys()?.asSequence()?.associate { key ->
                "/${audioAssetCache.directoryName}/$key" to getString(key)
            }
        }

        val videoAssets: Map<String, String>? = androidDirectory?.optJSONObject("Video")?.run {
            keys()?.asSequence()?.associate { key ->
                "/${videoAssetCache.directoryName}/$key" to getString(key)
            }
        }

        // Replaces the previous set rather than merging with it. Keys carry the same leading-slash
        // paths that downloads report.
        this.remoteAssets = emptyMap<String, String>().plusOptional(androidAssets).plusOptional(localizationAssets).plusOptional(audioAssets).plusOptional(videoAssets)

        // Drops pending image requests whose names are no longer among the remote assets.
        imageAssetCache.removeInvalidAssetNameReceivers { containsImageAssetName(it) }
    }

    fun assetDownloaded(bytes: ByteArray?, assetPath: String) {

        // For example, "/Localizations/de/strings.json" splits into ["", "Localizations", "de",
        // "strings.json"]; its size is 4, so it passes the size check and the language is "de".
        // Branches are tested in order, so "/Android/Audio/x.ogg" goes to audio, not images.
        val pathParts = assetPath.split("/")

        // Null bytes are ignored.
        bytes?.let {
            try {
                when {
                    (pathParts.contains("Localizations") && pathParts.size > 3) -> {

                        val language = pathParts[pathParts.indexOf("Localizations") + 1]

                        // When a cache rejects the data, the method returns before storeHash, so
                        // the asset stays in missingLocalAssets.
                        if (!localizationAssetCache.putData(language, it)) {
                            return
                        }
                    }
                    (pathParts.contains("Audio") && pathParts.size > 3) -> {

                        if (!audioAssetCache.putData(pathParts.last(), it)) {
                            return
                        }
                        // Once an audio file is stored, it is preloaded into the audio player.
                        audioAssetCache.getFile(pathParts.last())?.let { SupercellId.sharedServices.audioPlayer.preloadSound(it) }
                    }
                    (pathParts.contains("Video") && pathParts.size > 3) -> {

                        if (!videoAssetCache.putData(pathParts.last(), it)) {
                            return
                        }
                    }
                    (pathParts.contains("Android") && pathParts.size > 3) -> {

                        if (!imageAssetCache.putItem(pathParts.last(), it)) {
                            return
                        }
                    }
                    else -> return
                }
                // The hash covers the raw downloaded bytes and is keyed by the full assetPath,
                // matching the keys in remoteAssets. An IOException is only logged and no hash is
                // recorded.
                storeHash(assetPath, it.md5())
            }
            catch (e: IOException) { logError("LocalAssets", "Storing remote asset failed ${e.message}") }
        }
    }
}
