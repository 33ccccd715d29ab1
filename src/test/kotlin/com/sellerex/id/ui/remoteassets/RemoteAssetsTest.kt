/*
 * Tests the preload that the engine triggers. The back end serves a signed asset manifest, the
 * assets and per-language string files, and the remote configuration. preload() waits until a
 * chosen server text is readable and no listed asset is missing, so that text must be registered
 * with serverText before preloading. Each test then counts the paths the back end received to see
 * what was fetched. Other tests clear caches or configuration and preload again to see what comes
 * back.
 */
package com.sellerex.id.ui.remoteassets

import android.graphics.drawable.Drawable
import com.sellerex.GameTest
import com.sellerex.id.SharedDataWhitelist
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigurationKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine

/** The engine's preload: the signed asset manifest, the assets and texts it lists, its remote configuration. */
class RemoteAssetsTest : GameTest() {

    /**
     * A getter, so each read goes to the shared services as they are at that moment.
     */
    private val assets get() = SupercellId.sharedServices.localAssets

    /**
     * Counts only the Android image asset fetches, the figure the clearing tests compare between
     * preloads.
     */
    private fun assetRequests() = backend.received.count { it.path.startsWith("/assets/Android/") }

    private fun serverText(language: String, key: String, value: String) {
        // getOrPut creates a language's map on first use, so any language can be given texts.
        backend.localizations.getOrPut(language) { mutableMapOf() }[key] = value
    }

    /** Preloads and runs the app until every listed asset is stored and the server's text [key] reads [value]. */
    private fun preload(key: String = "standin_greeting", value: String = "Hello from the server") {
        bridge.preload()
        // Both conditions are needed: the text alone can arrive before the images are stored, and
        // an empty missing list alone says nothing about the texts.
        await("the assets and $key = $value") { assets.instantString(key) == value && assets.missingLocalAssets.isEmpty() }
    }

    /**
     * Null when the key has no value, as after clearRemoteConfiguration.
     */
    private fun conf(key: RemoteConfigurationKey) = SupercellId.getRemoteConfigurationLongOrNull(key)

    @Test
    fun preloadStoresTheAssetsAndTheServersTexts() {
        serverText("en", "standin_greeting", "Hello from the server")
        preload()

        assertTrue(backend.requestsTo("/assets/AssetManifest.jwt").isNotEmpty())
        assertTrue(backend.received.any { it.path == "/assets/Localizations/en/SupercellID.strings" })
        assertTrue(backend.received.any { it.path == "/assets/Android/mdpi/portraits.png" })
        var logo: Drawable? = null
        // getDrawable answers through its callback, so the result is awaited instead of read at
        // once.
        assets.getDrawable("logo.png") { drawable, _ -> logo = drawable }
        await("the logo from the stored assets") { logo != null }
    }

    @Test
    fun theUnpinnedManifestsConfigurationAppliesButNotItsWhitelist() {
        serverText("en", "standin_greeting", "Hello from the server")
        backend.setConf("maxStoredAccounts", 3)
        preload()

        assertEquals(3L, conf(RemoteConfigurationKey.MAX_STORED_ACCOUNTS))
        val whitelist = runBlocking { SharedDataWhitelist.getInstance(SupercellId.sharedServices.context).getWhitelist().await() }
        // The manifest is not pinned, so its whitelist entry is not added, while its configuration
        // above is applied.
        assertFalse(whitelist.containsKey("com.example.standin"))
        assertTrue(whitelist.isNotEmpty()) // the built-in list stays
    }

    @Test
    fun theGamesLanguagePicksTheServersTexts() {
        serverText("en", "standin_greeting", "Hello from the server")
        serverText("fi", "tutorial_cover_title", "Tervetuloa")
        preload()

        // Upper-case FI still selects the fi strings file, as the assert below checks.
        Engine.language = "FI"
        bridge.openWindow("", "")
        await("the tutorial in Finnish") { "Tervetuloa" in texts() }
        assertTrue(backend.received.any { it.path == "/assets/Localizations/fi/SupercellID.strings" })
    }

    @Test
    fun aLanguageTheServerLacksFallsBackToEnglish() {
        Engine.language = "KR"
        serverText("en", "standin_greeting", "Hello from the server")
        preload()

        // KR has no server texts, so the language falls back to en and no kr file is requested.
        assertEquals("en", assets.language)
        assertTrue(backend.received.none { it.path.startsWith("/assets/Localizations/kr/") })
    }

    @Test
    fun clearingTheAssetsFromDiskFetchesThemAgain() {
        serverText("en", "standin_greeting", "Hello from the server")
        preload()
        val fetched = assetRequests()

        SupercellId.clearAssetsFromDisk()
        await("the assets missing") { assets.missingLocalAssets.isNotEmpty() }
        preload()
        // Clearing the disk makes the second preload fetch every asset again; for example, 5
        // fetches before means 10 in all after.
        assertEquals(2 * fetched, assetRequests())
    }

    @Test
    fun clearingTheMemoryCachesKeepsTheFilesOnDisk() {
        serverText("en", "standin_greeting", "Hello from the server")
        preload()
        val fetched = assetRequests()

        SupercellId.clearImageAssetsFromMemoryCache()
        SupercellId.clearAssetsFromMemoryCache()
        // The memory caches and temporary files go, but the stored assets stay, so the logo loads
        // from disk and the second preload fetches nothing more.
        SupercellId.clearTemporaryAssetsFromDisk()
        var logo: Drawable? = null
        assets.getDrawable("logo.png") { drawable, _ -> logo = drawable }
        await("the logo from disk") { logo != null }
        preload()
        assertEquals(fetched, assetRequests())
    }

    @Test
    fun clearedRemoteConfigurationComesBackWithTheNextPreload() {
        serverText("en", "standin_greeting", "Hello from the server")
        backend.setConf("maxStoredAccounts", 3)
        preload()

        SupercellId.clearRemoteConfiguration()
        // The configuration is gone at once, before any further preload.
        assertNull(conf(RemoteConfigurationKey.MAX_STORED_ACCOUNTS))
        // A plain bridge.preload here, because preload() waits only on texts and assets that are
        // already present and could return before the configuration is back.
        bridge.preload()
        await("the configuration again") { conf(RemoteConfigurationKey.MAX_STORED_ACCOUNTS) == 3L }
    }

    @Test
    fun aFailedManifestKeepsTheStoredTextsUntilTheNextPreload() {
        serverText("en", "standin_greeting", "Hello from the server")
        preload()
        serverText("en", "standin_greeting", "Hello again")
        // Only the next manifest request fails, with status 500.
        backend.failNext("AssetManifest.jwt", 500)

        bridge.preload()
        await("the failed manifest") { backend.received.any { it.path.endsWith("AssetManifest.jwt") && it.status == 500 } }
        // After the failure the old text is still served; the later preload() then brings the new
        // one.
        assertEquals("Hello from the server", assets.instantString("standin_greeting"))
        preload("standin_greeting", "Hello again")
    }
}
