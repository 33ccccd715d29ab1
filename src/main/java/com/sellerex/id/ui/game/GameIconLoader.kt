/*
 * Loads a drawable by asset key from the shared services' local assets, passing the callback
 * wrapped in CallbackFunction.
 */
package com.sellerex.id.ui.game

import android.graphics.drawable.Drawable
import com.sellerex.id.SupercellId

object GameIconLoader : (String, Function1<Drawable, Unit>) -> Unit {

    override fun invoke(key: String, callback: (Drawable) -> Unit) {
        SupercellId.sharedServices.localAssets.getDrawable(
            key,
            CallbackFunction(callback)
        )
    }
}
