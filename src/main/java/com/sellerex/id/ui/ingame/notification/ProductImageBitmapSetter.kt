/*
 * Sets a bitmap as a ShapeableImageView's image; the purchases dialog passes it to successUiWith
 * along with the product image view.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import com.google.android.material.imageview.ShapeableImageView

internal object ProductImageBitmapSetter : (ShapeableImageView, Bitmap) -> Unit {
    override fun invoke(imageView: ShapeableImageView, bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }
}
