/*
 * Passes a loaded bitmap to a weakly held HeadBackgroundDrawable. The result is dropped if the
 * drawable is gone, if a newer closure is now its imageCallback, or if no bitmap came. Otherwise
 * the bitmap is set, animated if asked or if it was loaded from AssetLocation.EXTERNAL.
 */
package com.sellerex.id.drawable

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.sellerex.id.ui.remoteassets.AssetLocation

import java.lang.ref.WeakReference

internal class HeadBackgroundDrawableSetBackgroundImageSrcKeyCallbackClosure(
    private val weakSelf: WeakReference<HeadBackgroundDrawable>,
    private val animateChange: Boolean
) : (Drawable, AssetLocation) -> Unit {

    override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
        val self = weakSelf.get() ?: return

        // Ignore results of requests that have been superseded
        if (this != self.imageCallback) {
            return
        }

        val bmp = (drawable as? BitmapDrawable)?.bitmap ?: return

        self.setImageBitmap(bmp, animateChange || assetLocation == AssetLocation.EXTERNAL)
    }
}
