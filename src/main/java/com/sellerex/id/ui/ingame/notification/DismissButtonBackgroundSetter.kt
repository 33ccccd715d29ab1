/*
 * Builds a nine-patch drawable from a downloaded bitmap and sets it as the dismiss button's
 * background; the dismissButton view must exist in the layout.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.drawable.NinePatchBitmapFactory
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal object DismissButtonBackgroundSetter : (View, Bitmap) -> Unit {
    override fun invoke(rootView: View, bitmap: Bitmap) {
        rootView.findViewById<WidthAdjustingMultilineButton>(R.id.dismissButton)
            .background = NinePatchBitmapFactory.createNinePatchDrawable(rootView.resources, bitmap)
    }
}
