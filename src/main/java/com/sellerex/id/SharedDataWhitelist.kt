/*
 * Holds a map from package names to strings, exposed as a Deferred that completes once the map is
 * known. Construction runs a load through task that reads JSON from shared preferences, falls back
 * to the built-in map when nothing is stored or the text fails to parse, and completes the
 * Deferred unless update got there first. update replaces the map at any time and writes its JSON
 * back to preferences. Every map change runs while holding this instance's lock.
 */
package com.sellerex.id

import android.content.Context
import com.sellerex.id.util.SingletonHolder
import com.sellerex.id.util.task
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton that manages communication white list
 */
class SharedDataWhitelist private constructor(context: Context) {

    private val context = context.applicationContext
    /**
     * Starts pending so getWhitelist callers can await the first load; after it completes, each
     * forced update swaps in a new, already completed Deferred.
     */
    private var whitelist: Deferred<Map<String, String>> = CompletableDeferred()

    init {
        loadFromPersistentStorage()
    }

    /**
     * A Deferred taken earlier keeps the map it completed with and does not see later updates.
     */
    internal fun getWhitelist(): Deferred<Map<String, String>> = whitelist

    private fun loadFromPersistentStorage() {
        task {
            val jsonString = context.getSharedPreferences(WHITELIST_SHARED_PREF, Context.MODE_PRIVATE)?.getString(WHITELIST_SHARED_PREF_KEY, null)
            val json = try {
                jsonString?.let { JSONObject(it) }
            } catch (e: JSONException) {
                null
            } ?: WHITELIST // fall back to hard-coded whitelist
            updateWhitelist(json, false)
        }
    }

    private fun saveToPersistentStorage(json: JSONObject) {
        val jsonString = json.toString()
        context.getSharedPreferences(WHITELIST_SHARED_PREF, Context.MODE_PRIVATE)?.apply {
            edit()?.putString(WHITELIST_SHARED_PREF_KEY, jsonString)?.apply()
        }
    }

    private fun updateWhitelist(json: JSONObject, force: Boolean) {
        synchronized(this) {
            // This stops the startup load from overwriting a map that update has already set;
            // force skips the check.
            if (whitelist.isCompleted && !force) {
                // whitelist already loaded
                return
            }
            val whitelist = mutableMapOf<String, String>()
            // Only string values are kept, so {"a":"x","b":1,"c":null} yields {a=x}.
            json.keys().forEach { key ->
                (json.opt(key)?.takeUnless { it == JSONObject.NULL } as? String)?.let {
                    whitelist[key] = it
                }
            }
            // complete succeeds only on the first, still pending Deferred; after that a new
            // completed one replaces it.
            if ((this.whitelist as? CompletableDeferred<Map<String, String>>)?.complete(whitelist) != true)
                this.whitelist = CompletableDeferred(whitelist)
        }
    }

    /**
     * The in-memory map changes before the write, and SharedPreferences.apply commits the write
     * asynchronously.
     */
    fun update(json: JSONObject) {
        updateWhitelist(json, true)
        saveToPersistentStorage(json)
    }


    companion object : SingletonHolder<SharedDataWhitelist, Context>(::SharedDataWhitelist) {

        private const val WHITELIST_SHARED_PREF = "SharedDataWhitelist"
        private const val WHITELIST_SHARED_PREF_KEY = "Whitelist"

        /**
         * Deletes only the stored JSON; the map already held by an existing instance is unchanged.
         */
        fun clearPersistentStorage(context: Context) {
            task { context.deleteSharedPreferences(WHITELIST_SHARED_PREF) }
        }

        private val WHITELIST: JSONObject = mapOf(
                "com.sellerex.brawlstars" to "73:1A:29:E8:0B:7C:A8:9C:7E:9B:39:D3:81:82:1E:E8:DC:CD:1B:04:56:78:2F:78:86:50:94:5E:7D:60:D8:D3",
                "com.sellerex.boombeach" to "4E:06:BD:0A:53:1F:FE:9E:17:53:C5:23:8E:50:EA:B8:5B:02:F1:78:14:C0:FA:25:65:38:2C:C0:23:D1:57:02",
                "com.sellerex.clashofclans" to "9E:A1:46:D9:35:C0:BE:2E:4B:57:63:96:E6:A5:E1:DE:6D:CB:69:A7:1A:F4:E4:17:B0:A5:B8:FE:8E:0D:4D:9C",
                "com.sellerex.clashroyale" to "59:EA:9D:ED:5F:79:29:8A:50:10:3D:25:44:97:CA:71:CA:80:33:24:92:C7:49:37:50:44:87:9B:8F:09:93:57",
                "com.sellerex.hayday" to "22:65:E9:01:9D:3E:0A:FC:1A:05:53:1D:14:F4:FF:53:46:A3:23:F7:ED:D1:F7:22:16:71:B7:64:C0:CC:1B:AB",
                "com.sellerex.clashquest" to "15:A7:20:59:96:51:FB:1D:9F:A6:4F:58:5B:C9:58:85:A1:33:53:7B:85:9B:6C:2A:C9:E8:EF:51:39:FD:F6:D1"

        ).let { JSONObject(it) }

    }

}
