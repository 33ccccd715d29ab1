/*
 * Turns the callback lookup of LocalAssets into a Deferred. It completes with the bitmap of a
 * BitmapDrawable result and fails with Resources.NotFoundException for any other drawable.
 */
package com.sellerex.id.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.sellerex.id.ui.remoteassets.LocalAssets

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal fun LocalAssets.getBitmap(key: String): Deferred<Bitmap> {
    val deferred = CompletableDeferred<Bitmap>()
    getDrawable(key) { drawable, _ ->
        val bmp = (drawable as? BitmapDrawable)?.bitmap
        if (bmp != null) {
            deferred.complete(bmp)
        } else {
            deferred.completeExceptionally(Resources.NotFoundException("$key not found"))
        }
    }
    return deferred
}
