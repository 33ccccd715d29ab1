/*
 * Shows a downloaded bitmap in iconView; if the layout has no iconView, the call does nothing.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.sellerex.id.R

internal object IconImageSetter : (View, Bitmap) -> Unit {
    override fun invoke(rootView: View, bitmap: Bitmap) {
        rootView.findViewById<ImageView?>(R.id.iconView)?.setImageBitmap(bitmap)
    }
}
