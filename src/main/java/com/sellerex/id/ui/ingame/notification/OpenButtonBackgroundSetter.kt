/*
 * Builds a nine-patch drawable from a downloaded bitmap and sets it as the open button's
 * background; the openButton view must exist in the layout.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.drawable.NinePatchBitmapFactory
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal object OpenButtonBackgroundSetter : (View, Bitmap) -> Unit {
    override fun invoke(rootView: View, bitmap: Bitmap) {
        rootView.findViewById<WidthAdjustingMultilineButton>(R.id.openButton)
            .background = NinePatchBitmapFactory.createNinePatchDrawable(rootView.resources, bitmap)
    }
}
