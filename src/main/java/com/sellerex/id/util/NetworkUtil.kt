/*
 * Downloads data over HTTPS on the IO dispatcher and turns it into bitmaps, nine-patch bitmaps,
 * typefaces or JSON. Each asset kind has its own PromiseCache keyed by URL, so clearing one cache
 * leaves the others filled. All three cached loaders fetch through getData with connection caching
 * on.
 */
package com.sellerex.id.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.TrafficStats
import java.io.File
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

internal object NetworkUtil {

    private val TAG = NetworkUtil::class.java.simpleName

    /**
     * BitmapFactory.decodeStream returns null for data it cannot decode, so the !! makes such a
     * download fail instead of yielding a null bitmap.
     */
    private val bitmapCache = PromiseCache<Bitmap>({ url ->
        getData(url, true) { BitmapFactory.decodeStream(it) }
                .then { it!! }
    })

    /**
     * Decodes exactly like the plain bitmaps but lives in a separate cache that can be cleared on
     * its own.
     */
    private val ninePatchCache = PromiseCache<Bitmap>({ url ->
        getData(url, true) { BitmapFactory.decodeStream(it) }
                .then { it!! }
    })

    private val typefaceCache = PromiseCache<Typeface>({ url ->
        getData(url, true) { it.readBytes() }
                .then { bytes ->
                    // A typeface can only be created from a file, so the downloaded font goes through a temporary one
                    val file = File.createTempFile("font", null)
                    try {
                        file.writeBytes(bytes)
                        Typeface.createFromFile(file)
                    } finally {
                        // The delete runs in finally, so the temporary file is removed even when
                        // writing it or loading the font throws.
                        file.delete()
                    }
                }
    })

    fun getBitmap(url: String): Deferred<Bitmap> = bitmapCache.get(url)

    fun getNinePatchBitmap(url: String): Deferred<Bitmap> = ninePatchCache.get(url)

    fun getTypeface(url: String): Deferred<Typeface> = typefaceCache.get(url)

    fun clearBitmapCache() = bitmapCache.clear()

    fun clearNinePatchCache() = ninePatchCache.clear()

    fun clearTypefaceCache() = typefaceCache.clear()

    fun <R> getData(url: String, useCache: Boolean, transform: (InputStream) -> R): Deferred<R> {
        return GlobalScope.async(Dispatchers.IO) {
            // Tags this thread's sockets so TrafficStats attributes the request's traffic to that
            // tag.
            TrafficStats.setThreadStatsTag(10000)
            val connection = URL(url).openConnection() as HttpsURLConnection
            connection.useCaches = useCache
            // use closes the stream after transform returns or throws, and transform runs on the
            // IO thread.
            connection.inputStream.use(transform)
        }
    }

    fun getJson(url: String): Deferred<JSONObject> {
        return getData(url, true) { JSONObject(it.bufferedReader().use { reader -> reader.readText() }) }
                .fail { it.localizedMessage }
    }

}
