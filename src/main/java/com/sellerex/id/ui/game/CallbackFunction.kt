/*
 * As a function object, the adapter can be passed anywhere a drawable-and-location receiver is
 * expected, while the caller keeps a plain drawable callback.
 */
package com.sellerex.id.ui.game

import android.graphics.drawable.Drawable
import com.sellerex.id.ui.remoteassets.AssetLocation

/**
 * Adapts an icon callback to the local assets' drawable receiver; where the drawable came from is
 * not needed.
 */
class CallbackFunction(private val callback: (Drawable) -> Unit) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(drawable: Drawable, location: AssetLocation) {
        callback(drawable)
    }
}
