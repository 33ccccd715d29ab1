/*
 * Downloads remote assets and a signed manifest for the shared local asset store.
 * shouldFetchAssets fetches the manifest at most every five minutes, passes its hashes and
 * configuration on, and applies the whitelist only once the signature is verified. fetchAssets
 * then downloads the missing assets, priority ones first, and calls back once when the last
 * download finishes. The fields url, assetCheckDate and assetsToDownload are shared state between
 * these calls, and update resets them.
 */
package com.sellerex.id.ui.remoteassets

import android.net.TrafficStats
import android.util.Log
import resources.AppUtils
import com.sellerex.id.SharedDataWhitelist
import com.sellerex.id.SupercellId
import com.sellerex.id.util.JwtUtil
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.fail
import com.sellerex.id.util.mapOfValueNotNull
import com.sellerex.id.util.success
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.InputStream
import java.net.URL
import java.util.Calendar
import java.util.Date
import javax.net.ssl.HttpsURLConnection

open class RemoteAssetClient(private var url: String, private var productionScidEnabled: Boolean) {
    /**
     * Trailing slashes are removed so that joining with a name stripped of its leading slash gives
     * exactly one slash, e.g. "base/" and "/a.png" become "base/a.png".
     */
    private val remoteAssetUrl: String get() = url.trimEnd('/')
    /**
     * Time of the last manifest check; null means the next shouldFetchAssets call goes to the
     * network.
     */
    private var assetCheckDate: Date? = null
    /**
     * Count of downloads still pending in the current batch, or NONE_SCHEDULED when no batch is
     * running.
     */
    private var assetsToDownload: Int = NONE_SCHEDULED

    private fun updateWhitelist(json: JSONObject) {
        // A manifest without an "androidWhitelist" object leaves the stored whitelist unchanged.
        val jsonObject = json.optJSONObject("androidWhitelist") ?: return
        jsonObject.toString()
        SharedDataWhitelist.getInstance(SupercellId.sharedServices.context)
            .update(jsonObject)
    }

    /**
     * Throws on any failed check, and shouldFetchAssets turns that into a false result. The header
     * must name ES256 and carry a string kid that is registered in publicKeys.
     */
    private fun verifyManifest(manifest: String) {
        val header_ = JwtUtil.getHeader(manifest) ?: throw Exception("Could not parse header")
        val alg = header_.opt("alg")?.takeIf { it != JSONObject.NULL } as? String
        if (alg != "ES256") throw Exception("Alg: $alg != ES256")

        val kid = header_.opt("kid")?.takeIf { it != JSONObject.NULL } as? String ?: throw Exception("No kid")
        // Keys not meant for production are rejected while production is enabled.
        val pubKey =
            Companion.publicKeys[kid]?.takeIf { !(productionScidEnabled && !it.production) }?.publicKey?.value
                ?: throw Exception("No publicKey with kid: $kid")

        // This is the signature check itself, done against the key that the kid selected.
        JwtUtil.verifyES256(manifest, pubKey)
    }

    fun fetchAssets(callback: (Boolean) -> Unit) {
        // A positive count means a batch is still downloading, so a second call is refused rather
        // than starting duplicate downloads. NONE_SCHEDULED is -1 and does not block.
        if(assetsToDownload > 0)
        {
            callback(false)
            return
        }

        // The set keeps insertion order, so "Localizations" always has index 0 and the
        // state-dependent names follow it.
        val priorityAssets = setOf("Localizations") +
            SupercellId.sharedServices.localAssets.missingPriorityAssetNames +
            (if (SupercellId.sharedServices.isLoggedInWithRegisteredAccount)
                profilePriorityAssets
            else
                tutorialPriorityAssets + SupercellId.sharedServices.configuration.game)

        // Assets that match no priority name sort last. Assets with equal rank keep their order,
        // because the sort is stable.
        var assetNames = SupercellId.sharedServices.localAssets.missingLocalAssets
            .sortedWith(Comparator { o1, o2 -> comparePriority(priorityAssets, o1, o2) })
        if (assetNames.isEmpty()) {
            callback(true)
            return
        }

        // The count is set before any download starts, so that early completions cannot bring it
        // to zero too soon.
        assetsToDownload = assetNames.size
        assetNames.forEach {
            val assetUrl = remoteAssetUrl + "/" + it.trimStart('/')

            getAsset(assetUrl) { asset ->
                if (asset != null)
                    SupercellId.sharedServices.localAssets.assetDownloaded(asset, it)
                else
                    AppUtils.log("RemoteAssetClient", "Data loading error: $assetUrl")

                // Failed downloads are counted too, so the callback still fires once every request
                // has finished.
                assetsToDownload--
                if (assetsToDownload <= 0) {
                    // The count is reset to NONE_SCHEDULED, so that later fetchAssets calls are
                    // not blocked.
                    assetsToDownload = NONE_SCHEDULED
                    callback(true)
                }
            }
        }
    }

    /**
     * The version passed in is the manifest response's Date header. If the "conf" object is
     * missing or does not parse, nothing is updated.
     */
    internal open fun readConf(responseObject: JSONObject, version: String) {
        responseObject.optJSONObject("conf")?.also { conf ->
            val remoteConfiguration = RemoteConfigurationKey.parseRemoteConfiguration(conf, version)
            remoteConfiguration?.also {
                SupercellId.updateRemoteConfiguration(it)
            }
        }
    }

    fun shouldFetchAssets(callback: (Boolean) -> Unit) {
        val today = Calendar.getInstance().time
        // The manifest is checked at most once every five minutes.
        if (assetCheckDate != null && today.before(Date(assetCheckDate!!.time + 300000))) {
            callback(false)
            return
        } else {
            // The timestamp is set before the request, so calls made while a fetch is in flight
            // are also throttled.
            assetCheckDate = today
        }

        val assetManifestUrl = "$remoteAssetUrl/$signedManifestFileName"
        GlobalScope.async(Dispatchers.IO) {
            TrafficStats.setThreadStatsTag(10000)
            val url = URL(assetManifestUrl)
            val connection = url.openConnection() as HttpsURLConnection
            connection.useCaches = false
            val stream = connection.inputStream
            val signedData = stream.bufferedReader().use { it.readText() }

            val jsonBody = JwtUtil.getBody(signedData) ?: throw Exception("Could not parse manifest $signedData")
            jsonBody.toString()

            SupercellId.sharedServices.localAssets.receivedAssetHashes(jsonBody)
            // The server's Date header serves as the configuration version.
            val remoteVersion = connection.getHeaderField("Date")
            readConf(jsonBody, remoteVersion)
            val verifySuccess = try {
                verifyManifest(signedData)
                true
            } catch (e: Exception) {
                AppUtils.logError("RemoteAssetClient", "Failed to verify manifest", e)
                false
            }

            // The whitelist is the only part that waits for a successful verification. A failed
            // verification still lets the callback report true.
            if (verifySuccess)
                updateWhitelist(jsonBody)

        }.success {
            callback(true)
        }.fail { error ->
            AppUtils.log("RemoteAssetClient", "Error " + Log.getStackTraceString(error))
            // Clearing the timestamp on failure lets the next call retry at once instead of
            // waiting out the throttle.
            assetCheckDate = null
            callback(false)
        }
    }

    /**
     * Clearing both counters means the next shouldFetchAssets call goes to the network, and the
     * next fetchAssets call is not refused.
     */
    fun update(url: String, productionScidEnabled: Boolean) {
        this.url = url
        this.productionScidEnabled = productionScidEnabled
        assetsToDownload = NONE_SCHEDULED
        assetCheckDate = null
    }

    fun updateRemoteConfigurationIfNeeded(currentVersion: String?): Deferred<Boolean> {
        val promise = CompletableDeferred<Boolean>()
        val assetManifestUrl = "$remoteAssetUrl/$signedManifestFileName"

        // The same promise is passed to the worker and to the failure handler. The caller waits on
        // the promise, not on the async job.
        GlobalScope.async(Dispatchers.IO) {
            updateRemoteConfigurationCoroutine(assetManifestUrl, currentVersion, promise, this@RemoteAssetClient)
        }.fail(RemoteAssetClientFailHandler(promise))

        return promise
    }

    companion object {
        private const val signedManifestFileName = "AssetManifest.jwt"
        private const val NONE_SCHEDULED = -1

        private val tutorialPriorityAssets = setOf(
            "supercell_logo_black.png",
            "supercell_id_logo_black.png",
            "tutorial_1.png",
            "tutorial_2.png",
            "tutorial_3.png",
            "tutorial_4.png",
            "generic_button_01.mp3",
            "supercell_id_logo_white.png",
            "supercell_logo_white.png"
        )

        private val profilePriorityAssets = setOf(
            "supercell_id_logo_white.png",
            "loader_icon_1.png",
            "loader_icon_2.png",
            "loader_icon_3.png",
            "loader_icon_3_alt.png",
            "generic_button_01.mp3",
            "AppIcon",
            "tab_icon_face_blue.png",
            "tab_icon_face_red.png",
            "tab_icon_face_disabled.png",
            "tab_icon_star.png",
            "tab_icon_sword.png",
            "tab_icon_star_disabled.png",
            "tab_icon_sword_disabled.png",
            "AccountIcon.png"
        )

        /**
         * Maps kid header values to their public keys. The Boolean marks which keys are accepted
         * while production is enabled.
         */
        private val publicKeys =
            mapOfValueNotNull(
                // The test key is never registered.
                "test" to ManifestPublicKey("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEbDpuCYX7x1moFbtsBxLz1DBZO6Tn9UzpRbQU2xAmH9CL0IR1pSvDuajP/He3ck0sVEJ8AMsk57xfAbDPycC0og==",false).takeIf { false },
                "f7b31374-ae17-499f-8567-1e1080ab7912" to ManifestPublicKey("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEIozHsgbScsUlPseu4Q5tAageQrm98L/u304ze7y4i8BsS77ayjTmH/KWU2zNv3hSTVJ/VLXSD3wEAjeddmvExQ==",false),
                "730d1a95-a85c-4d15-a17f-a37c1dbc7112" to ManifestPublicKey("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEFCGAv/elHglTTpPlgzaAcd3gcw1CnWybQoodBMh01fQQSSKhSapQVR0QdLzGs6Pdu+A0CZDa1QLHiPE0ucS7Bg==",true)
            )

        /**
         * Ranks each name by the index of the first priority entry it contains as a substring, or
         * by Int.MAX_VALUE if none matches. Example: with "Localizations" at index 0,
         * "Localizations/en.json" against an unmatched name gives 0 - MAX_VALUE, which is
         * negative, so it sorts first. Indices are never negative, so the subtraction cannot
         * overflow.
         */
        private fun comparePriority(priorityAssets: Set<String>, a: String, b: String) : Int{
            var aIndex = Int.MAX_VALUE
            run loop@{
                priorityAssets.forEachIndexed { index, s ->
                    if (a.contains(s)) {
                        aIndex = index
                        // This stops at the first matching priority entry, so the earliest match
                        // sets the rank.
                        return@loop
                    }
                }
            }

            var bIndex = Int.MAX_VALUE
            run loop@{
                priorityAssets.forEachIndexed { index, s ->
                    if (b.contains(s)) {
                        bIndex = index
                        return@loop
                    }
                }
            }
            return aIndex - bIndex
        }

        private fun getAsset(assetUrl: String, callback: (ByteArray?) -> Unit) {
            NetworkUtil.getData(assetUrl, false, InputStream::readBytes)
                .success { asset ->
                    callback(asset)
                }
                .fail { error ->
                    AppUtils.log("RemoteAssetClient", "Asset fetch error: " + Log.getStackTraceString(error))
                    // A failure is reported as null rather than thrown, so fetchAssets can still
                    // count it as finished.
                    callback(null)
                }
        }
    }
}
