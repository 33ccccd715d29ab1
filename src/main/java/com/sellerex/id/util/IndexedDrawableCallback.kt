/*
 * Wraps an index-aware callback as an asset-load callback. The loaded drawable passes through
 * unchanged with the fixed index, and the asset location is discarded.
 */
package com.sellerex.id.util

import android.graphics.drawable.Drawable
import com.sellerex.id.ui.remoteassets.AssetLocation

class IndexedDrawableCallback(private val callback: (Int, Drawable) -> Unit, private val index: Int) :
    (Drawable, AssetLocation) -> Unit {
    override fun invoke(drawable: Drawable, location: AssetLocation) {
        callback.invoke(index, drawable)
    }
}
