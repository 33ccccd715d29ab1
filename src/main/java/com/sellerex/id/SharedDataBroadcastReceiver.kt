/*
 * Implements both sides of a cross-app exchange of stored strings, gated by a whitelist that maps
 * package names to signing-certificate fingerprints. requestSharedData runs on the asking side. It
 * drops its own package and any whitelisted package whose installed signature does not match, then
 * sends each remaining package a GetSharedData broadcast carrying a mutable PendingIntent and the
 * key. SharedDataBroadcastReceiver runs on the answering side. It checks the PendingIntent's
 * creator against the same whitelist and signature test, then fires the PendingIntent with the
 * stored value or with no extras. validatePackage and its helpers turn every signer certificate
 * into an uppercase, colon-separated SHA-256 hex string for comparison.
 */
package com.sellerex.id

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import com.sellerex.id.util.SharedDataStorage
import com.sellerex.id.util.all
import com.sellerex.id.util.always
import com.sellerex.id.util.fail
import com.sellerex.id.util.success
import com.sellerex.id.util.then
import com.sellerex.id.util.thenAsync
import java.security.MessageDigest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SharedDataBroadcastReceiver : BroadcastReceiver() {
    /**
     * Except when the sender extra is missing, every rejection path still fires the PendingIntent
     * with no extras, so the asking app gets an answer without a "result".
     */
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val pendingIntent = intent.getParcelableExtra<PendingIntent>("sender") ?: return
            val key = intent.getStringExtra("key")
            pendingIntent.toString()

            // A null creator package cannot be checked against the whitelist, so it is answered
            // empty.
            val creatorPackage = pendingIntent.creatorPackage ?: run {
                pendingIntent.send()
                return
            }

            SharedDataWhitelist
                .getInstance(context)
                .getWhitelist()
                .success { whitelist ->
                    val requiredSignature = whitelist[creatorPackage]
                    // A package missing from the whitelist gets an empty reply, as does one whose
                    // installed signature does not match.
                    if (requiredSignature == null) {
                        pendingIntent.send()
                        return@success
                    }

                    if (!validatePackage(context, creatorPackage, requiredSignature)) {
                        pendingIntent.send()
                        return@success
                    }

                    if (key != null) {
                        val result = SharedDataStorage.getInstance(context).getString(key)
                        if (result != null) {
                            // The extras of finalIntent are filled into the PendingIntent's intent
                            // when it is sent, which is how the stored value reaches the asking
                            // app.
                            val finalIntent = Intent()
                            finalIntent.putExtra("result", result)
                            pendingIntent.send(context, 0, finalIntent)
                        } else {
                            pendingIntent.send()
                        }
                    } else {
                        pendingIntent.send()
                    }
                }
                .fail {
                    // If the whitelist cannot be loaded, the request is answered empty.
                    pendingIntent.send()
                }
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}

private val hexArray = "0123456789ABCDEF".toCharArray()

private fun PackageManager.getPackageSignatures(packageName: String): Array<Signature> {
    // API 28 and above expose signers through signingInfo; older releases use the signatures
    // field.
    return if (Build.VERSION.SDK_INT >= 28) {
        val packageInfo = getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        packageInfo.signingInfo.apkContentsSigners
    } else {
        val packageInfo = getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        packageInfo.signatures
    }
}

private fun Signature.getSHA256(): ByteArray {
    val md = MessageDigest.getInstance("SHA-256")
    // The digest covers the certificate's encoded bytes.
    return md.digest(toByteArray())
}

private fun ByteArray.toHexStringWithColons(): String {
    // A SHA-256 digest is always 32 bytes, giving 32*3-1 = 95 characters with no trailing colon.
    val hexChars = CharArray(size * 3 - 1)
    for (j in indices) {
        // Masking turns the signed byte into 0..255, for example -1 becomes 255, so both hexArray
        // indices stay in range.
        val v = this[j].toInt() and 0xFF
        hexChars[j * 3] = hexArray[v / 16]
        hexChars[j * 3 + 1] = hexArray[v % 16]
        // Example: bytes 0x0A, 0xFF give "0A" plus ':' and then "FF", producing "0A:FF".
        if (j < size - 1) {
            hexChars[j * 3 + 2] = ':'
        }
    }
    return String(hexChars)
}

internal fun validatePackage(context: Context, packageName: String, packageFingerprint: String): Boolean {
    try {
        val pm = context.packageManager
        pm.getPackageSignatures(packageName).forEach { pkgSignature ->
            val fingerprint = pkgSignature.getSHA256().toHexStringWithColons()
            // The string comparison is exact and case-sensitive, so whitelist fingerprints must
            // use uppercase hex with colons; the first matching signer returns true.
            if (fingerprint == packageFingerprint) {
                return true
            }
        }
    } catch (e: Exception) {
        // A package that is not installed, or any other lookup error, is logged and treated as
        // invalid.
        log("SharedData", "validatePackage: $packageName $e")
    }
    return false
}

fun Context.requestSharedData(key: String): Deferred<List<String>> =
    SharedDataWhitelist.getInstance(this).getWhitelist().thenAsync { whitelist ->
        whitelist
            // Don't query information about this package
            .filterKeys { it != packageName }
            // Filter out packages with invalid signatures
            .filter { (packageName, packageFingerprint) ->
                validatePackage(this, packageName, packageFingerprint)
            }
            // Allocate data fetch requests
            .mapValues { (packageName, _) -> DeferredCache.getDeferredPromise(key, packageName) }
            // Send requests
            .map { (packageName, completable) ->
                val intent = Intent("com.sellerex.id.GetSharedData").apply {
                    // Setting the package makes the broadcast explicit, so only the whitelisted
                    // package receives it.
                    setPackage(packageName)
                }

                // FLAG_MUTABLE: Android 12+ refuses a PendingIntent without a mutability flag from an app
                // targeting 31+ (the manifest targets 34), and the other app fills in "result".
                val pendingIntent = PendingIntent.getBroadcast(this, 1, Intent(this, SharedDataReceiverBroadcastReceiver::class.java).apply {
                    // The data Uri carries the package and the key. PendingIntent matching
                    // compares data but not extras, so this keeps one PendingIntent per package
                    // and key under the shared request code 1.
                    data = Uri.Builder()
                            .authority(packageName)
                            .query(key)
                            .build()
                }, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)

                intent.putExtra("sender", pendingIntent)
                intent.putExtra("key", key)

                // The result receiver runs after every receiver of the ordered broadcast has
                // handled it, or at once if none did.
                sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Once the ordered broadcast is done, wait a moment and then fall back to an empty result
                        GlobalScope.launch(Dispatchers.Default) {
                            delay(1000)
                            try {
                                // FLAG_ONE_SHOT cancels the PendingIntent after its first send, so
                                // if the other app already replied, this send throws and is
                                // ignored.
                                pendingIntent.send()
                            } catch (e: Exception) {
                                // Intentional no-op
                            }
                            completable.complete("")
                        }
                    }
                }, null, 0, null, null)
                // Each package's promise is returned as is, then combined by all() into one list.
                // Empty strings from fallbacks or empty answers are dropped, and
                // ClearDeferredCacheAction(key) runs on both success and failure.
                completable
            }.all().then { results ->
                // remove any empty strings from results
                results.filter { it.isNotEmpty() }
            }.always(ClearDeferredCacheAction(key))
    }
