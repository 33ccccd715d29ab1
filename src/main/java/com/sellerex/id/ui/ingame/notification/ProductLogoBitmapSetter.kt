/*
 * Sets a bitmap on a plain ImageView; the purchases dialog passes it along with the product logo
 * view.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.widget.ImageView

internal object ProductLogoBitmapSetter : (ImageView, Bitmap) -> Unit {
    override fun invoke(imageView: ImageView, bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }
}
