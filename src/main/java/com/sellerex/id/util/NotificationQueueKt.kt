/*
 * Stores optional Dates in SharedPreferences as epoch-millisecond longs, and prefetches the assets
 * a visible notification needs before it is shown. loadAssets picks a branch by notification kind.
 * Promotions first fetch their data JSON, then load fonts, nine-patch backgrounds and plain
 * bitmaps together, resolving to the filled-in notification or null. Purchase notifications load
 * up to three product images. Every other kind resolves at once to itself. Each asset load passes
 * its failure to a handler through mapFail.
 */
package com.sellerex.id.util

import android.content.SharedPreferences
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification
import java.util.Date
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import org.json.JSONObject

/**
 * The contains check matters because getLong falls back to 0, which would read as the epoch; a
 * missing key yields null instead.
 */
internal fun SharedPreferences.getDate(key: String) =
    if (contains(key)) Date(getLong(key, 0)) else null

/**
 * A null value removes the key, so a later getDate returns null rather than the previous date.
 */
internal fun SharedPreferences.Editor.putDate(key: String, value: Date?) {
    if (value != null) {
        putLong(key, value.time)
    } else {
        remove(key)
    }
}

internal fun <T : IdNotification.VisibleNotification> T.loadAssets(): Deferred<T?> = when (this) {
    is IdNotification.VisibleNotification.Promotion -> {
        // If withData returns null, the result is a completed null rather than a notification with
        // missing data.
        NetworkUtil.getJson(dataJsonUrl).thenAsync { data: JSONObject ->
            withData(data)?.let {
                // setOfNotNull drops absent URLs and merges duplicates within each group, so a
                // font shared by all three styles is fetched once.
                setOfNotNull(
                    it.messageStyle?.fontUrl,
                    it.openButtonStyle?.fontUrl,
                    it.dismissButtonStyle?.fontUrl
                )
                .map { fontUrl: String ->
                    NetworkUtil.getTypeface(fontUrl).mapFail(FontFailHandler)
                }
                .plus(
                    setOfNotNull(
                        it.backgroundUrl,
                        it.openButtonBackgroundUrl,
                        it.dismissButtonBackgroundUrl
                    )
                    .map { imageUrl: String ->
                        NetworkUtil.getNinePatchBitmap(imageUrl)
                            .mapFail(NinePatchFailHandler)
                    })
                .plus(
                    setOfNotNull(
                        it.iconUrl,
                        it.backgroundIconUrl
                    )
                    .map { imageUrl: String ->
                        NetworkUtil.getBitmap(imageUrl).mapFail(BitmapFailHandler)
                    }
                )
                .all()
                .then { _ -> it as T }
            } ?: CompletableDeferred<T?>(null)
        }
    }
    is IdNotification.VisibleNotification.PurchasesReceived -> {
        SupercellId.preload()

        // An absent product or URL leaves a null entry in place of a request.
        listOf(
            product?.imageURL?.let(NetworkUtil::getBitmap)?.mapFail(ProductImageFailHandler),
            product?.backgroundImageURL?.let(NetworkUtil::getBitmap)?.mapFail(ProductBackgroundFailHandler),
            product?.logoImageURL?.let(NetworkUtil::getBitmap)?.mapFail(ProductLogoFailHandler)
        )
        .all()
        .nullAfter(2000L)
        .then { _ -> this }
    }
    else -> {
        SupercellId.preload()

        // Nothing to load, so an already-completed deferred is returned.
        CompletableDeferred(this)
    }
}
