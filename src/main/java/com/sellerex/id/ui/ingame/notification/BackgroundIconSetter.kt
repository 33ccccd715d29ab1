/*
 * Shows a downloaded bitmap in the optional backgroundIconView; if the layout has no such view,
 * nothing happens.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.sellerex.id.R

internal object BackgroundIconSetter : (View, Bitmap) -> Unit {
    override fun invoke(rootView: View, bitmap: Bitmap) {
        rootView.findViewById<ImageView?>(R.id.backgroundIconView)
            ?.setImageBitmap(bitmap)
    }
}
