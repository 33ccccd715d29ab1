package com.sellerex.id

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sellerex.id.util.SharedDataStorage
import com.sellerex.id.util.fail
import com.sellerex.id.util.success

/**
 * Answers requests for a shared value by firing the caller's PendingIntent, with the value only
 * for whitelisted, signature-checked packages.
 */
internal class SharedDataBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Without a PendingIntent there is nobody to reply to, so the request is dropped.
            val pendingIntent = intent.getParcelableExtra<PendingIntent>("sender") ?: return
            val key = intent.getStringExtra("key")
            pendingIntent.toString()

            // An unknown creator cannot be checked, so it gets a plain send with no result.
            val creatorPackage = pendingIntent.creatorPackage ?: run {
                pendingIntent.send()
                return
            }

            SharedDataWhitelist
                .getInstance(context)
                .whitelist
                .success { whitelist ->
                    val requiredSignature = whitelist[creatorPackage]
                    // Packages not on the whitelist still get a reply, just without data.
                    if (requiredSignature == null) {
                        pendingIntent.send()
                        return@success
                    }

                    // The creator's signature must match the whitelisted one before any value is
                    // handed out.
                    if (!validatePackage(context, creatorPackage, requiredSignature)) {
                        pendingIntent.send()
                        return@success
                    }

                    if (key != null) {
                        val result = SharedDataStorage.getInstance(context).getString(key)
                        if (result != null) {
                            val finalIntent = Intent()
                            finalIntent.putExtra("result", result)
                            // Only this path attaches "result"; every other outcome sends the
                            // intent unchanged so the caller never waits forever.
                            pendingIntent.send(context, 0, finalIntent)
                        } else {
                            pendingIntent.send()
                        }
                    } else {
                        pendingIntent.send()
                    }
                }
                .fail {
                    // If the whitelist cannot be loaded, reply empty rather than leave the caller
                    // waiting.
                    pendingIntent.send()
                }
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
