/*
 * Turns a downloaded bitmap into a nine-patch drawable with NinePatchBitmapFactory and sets it as
 * the background of the RoundedFrameLayout backgroundView.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.drawable.NinePatchBitmapFactory
import com.sellerex.id.view.RoundedFrameLayout

internal object BackgroundViewNinePatchSetter : (View, Bitmap) -> Unit {
    override fun invoke(rootView: View, bitmap: Bitmap) {
        rootView.findViewById<RoundedFrameLayout>(R.id.backgroundView).background =
            NinePatchBitmapFactory.createNinePatchDrawable(rootView.resources, bitmap)
    }
}
