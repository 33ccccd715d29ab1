/*
 * Passes each received broadcast to DeferredCache.resolve with the data URI's query as key, its
 * authority as package name and the "result" extra, or an empty string; intents without authority
 * or query are ignored.
 */
package com.sellerex.id

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SharedDataReceiverBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.data?.authority?.let { packageName ->
            intent.data?.query?.let { key ->
                DeferredCache.resolve(key, packageName, intent.getStringExtra("result") ?: "")
            }
        }
    }
}
