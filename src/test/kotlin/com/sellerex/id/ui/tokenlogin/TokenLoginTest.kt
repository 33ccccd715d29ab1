/*
 * Tests logging in with an account that another installed app shares. Before each test, the rule
 * stores a whitelist naming both sibling packages with the first certificate's fingerprint.
 * installApp installs a package with a signing certificate and registers a receiver that answers
 * the shared-data broadcast through the request's PendingIntent. loadSharedAccounts removes the
 * app's own receiver, switches shared login on and preloads until shared accounts arrive. Tests
 * then pick the shared row and confirm on the token login pages, or check that a package signed
 * otherwise is never asked.
 */
package com.sellerex.id.ui.tokenlogin

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import com.sellerex.GameTest
import com.sellerex.id.IdAccount
import com.sellerex.id.SharedDataBroadcastReceiver
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.tapOnPage
import com.sellerex.id.util.JwtUtil
import java.security.MessageDigest
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import standin.backend.BackendState
import standin.engine.Engine

/**
 * Token login with an account another app of the maker shares: the profile selector's connect row,
 * the token login pages, tokenLogin.confirm, the game bound to the account. The other apps are
 * played here as Android has them: installed with a signing certificate, asked through the ordered
 * broadcast, answering through the PendingIntent with what their SDK stores under the key.
 */
class TokenLoginTest : GameTest() {
    /**
     * Two certificates are generated for each test instance; only the first one's fingerprint is
     * whitelisted.
     */
    private val certificate = HeldCertificate.Builder().commonName("sibling").build().certificate.encoded
    private val otherCertificate = HeldCertificate.Builder().commonName("impostor").build().certificate.encoded

    /** The whitelist an earlier run stored from a signed manifest (the stand-in's manifest is unpinned, so its list is not applied). */
    @get:Rule
    val storedWhitelist = object : ExternalResource() {
        override fun before() {
            // Both packages are whitelisted with the first certificate's fingerprint, so
            // OTHER_SIBLING installed with otherCertificate matches by name but not by signature.
            val list = JSONObject().put(SIBLING, fingerprint(certificate)).put(OTHER_SIBLING, fingerprint(certificate))
            // commit writes synchronously, so the whitelist is stored before the test body runs.
            RuntimeEnvironment.getApplication().getSharedPreferences("SharedDataWhitelist", Context.MODE_PRIVATE)
                .edit().putString("Whitelist", list.toString()).commit()
        }
    }

    private fun fingerprint(cert: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(cert).joinToString(":") { "%02X".format(it) }

    /** An account of the other game "castle", not yet in this one. */
    private fun otherAppsPlayer(name: String): BackendState.Account =
        backend.createAccount("$name-${BackendState.token(4)}@example.com".lowercase(), name).also {
            // A random four-character token keeps the e-mails unique, and the binding to
            // castle-staging puts the account in the other game only.
            backend.bind(it.scid, "castle-staging", "castle-${it.scid}")
        }

    /**
     * Installs [pkg] signed with [cert], sharing [account] as its SDK stores it (SharedAccountStorage.saveAccounts);
     * returns the requests it was sent.
     */
    private fun installApp(pkg: String, cert: ByteArray, account: BackendState.Account): List<Intent> {
        // The signatures are set through the SigningInfo shadow.
        val signing = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(cert))) }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
            signingInfo = signing
        })
        // The shared value is a JSON array holding one account, in the form IdAccount.toJsonObject
        // writes.
        val shared = JSONArray().put(
            IdAccount(account.scid, account.email, "castle-${account.scid}", backend.scidToken(account.scid), null, true).toJsonObject()
        ).toString()
        val asked = mutableListOf<Intent>()
        app.application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Robolectric 4.18.1 hands a broadcast to every receiver of its action; Android only to intent.package.
                if (intent.`package` != pkg) return
                asked += intent
                // Only the key SCID_staging_accounts gets a result; any other key gets an empty
                // reply.
                val reply = Intent().apply { if (intent.getStringExtra("key") == "SCID_staging_accounts") putExtra("result", shared) }
                // The reply goes back through the sender PendingIntent that the request carries.
                intent.getParcelableExtra<PendingIntent>("sender")!!.send(context, 0, reply)
            }
        }, IntentFilter("com.sellerex.id.GetSharedData"), Context.RECEIVER_EXPORTED)
        // The list fills as requests arrive, so callers read it after the broadcast.
        return asked
    }

    /** The engine's preload reads the remote configuration (shared login on) and asks the other apps. */
    private fun loadSharedAccounts() {
        // Robolectric would also hand the request to the app's own receiver of the action, whose empty answer
        // spends the one-shot PendingIntent first; Android sends it to the other app only (setPackage).
        shadowOf(app.application).registeredReceivers.filter { it.broadcastReceiver is SharedDataBroadcastReceiver }
            .forEach { app.application.unregisterReceiver(it.broadcastReceiver) }
        // ssoLogin in the remote configuration turns shared login on for the preload.
        backend.setConf("ssoLogin", true)
        bridge.preload()
        await("the shared accounts") { SupercellId.sharedServices.sharedAccounts.isNotEmpty() }
    }

    @Test
    fun anotherAppsAccountLogsInWithItsTokenAndBindsTheGame() {
        val sam = otherAppsPlayer("Sam")
        installApp(SIBLING, certificate, sam)
        loadSharedAccounts()
        bridge.openWindow("profile-selector", "")
        await("Sam's row") { "Sam" in texts() }

        tap("sharedProfileAccountView")
        awaitPage(TokenLoginConfirmPageFragment::class.java)
        await("Sam's e-mail") { sam.email in texts() }
        tapOnPage("okButton")
        awaitPage(TokenLoginGameConnectedPageFragment::class.java)

        assertEquals(1, backend.requestsTo("/tokenLogin.confirm").size)
        val bind = Engine.calls("bindAccount").single()
        // The second argument of bindAccount is a JWT, and its body's scid must be Sam's.
        assertEquals(sam.scid, JwtUtil.getBody(bind.args[1] as String)!!.getString("scid"))
        assertEquals("player-1", sam.apps["titan-staging"])
        assertEquals(sam.scid, Engine.currentAccount.supercellId)
    }

    @Test
    fun aWhitelistedAppSignedWithAnotherCertificateIsNotAsked() {
        installApp(SIBLING, certificate, otherAppsPlayer("Sam"))
        val impostor = installApp(OTHER_SIBLING, otherCertificate, otherAppsPlayer("Eve"))
        loadSharedAccounts()
        bridge.openWindow("profile-selector", "")
        await("Sam's row") { "Sam" in texts() }

        assertFalse("Eve" in texts())
        // The impostor's receiver recorded no request, so its certificate was rejected before it
        // was asked.
        assertTrue(impostor.isEmpty())
    }

    /**
     * The package names of the two apps; both appear in the stored whitelist.
     */
    private companion object {
        const val SIBLING = "com.sellerex.sibling"
        const val OTHER_SIBLING = "com.sellerex.othersibling"
    }
}
