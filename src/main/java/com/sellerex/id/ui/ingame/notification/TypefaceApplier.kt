/*
 * Applies a successfully loaded font to a TextView and turns off all-caps, so the text is shown
 * exactly as given.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Typeface
import android.widget.TextView
import com.sellerex.id.util.applyTypeface

internal object TypefaceApplier : (TextView, Typeface) -> Unit {
    override fun invoke(textViewView: TextView, typeface: Typeface) {
        with(textViewView) {
            isAllCaps = false
            applyTypeface(typeface)
        }
    }
}
