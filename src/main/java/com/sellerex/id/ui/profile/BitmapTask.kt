/*
 * Returns an immutable ARGB_8888 copy of the given bitmap, converting any other config, so the
 * original is not changed.
 */
package com.sellerex.id.ui.profile

import android.graphics.Bitmap

/**
 * Copies the game logo off the main thread. The copy is the animation's own: it is recycled once
 * uploaded as a texture, while the loaded bitmap stays in the asset cache.
 */
internal class BitmapTask(private val bitmap: Bitmap) : () -> Bitmap {
    override fun invoke(): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
