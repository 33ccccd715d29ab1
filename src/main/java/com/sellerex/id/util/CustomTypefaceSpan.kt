/*
 * Applies a typeface to a text range for both measuring and drawing. It fakes bold or italic when
 * the paint's previous style had it but the new typeface lacks it.
 */
package com.sellerex.id.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface): MetricAffectingSpan() {
    private fun apply(paint: Paint) {
        val oldStyle = paint.typeface?.style ?: 0
        // For example, an old BOLD|ITALIC style with a BOLD typeface leaves ITALIC, which is
        // rendered as a skew.
        val fakeStyle = oldStyle and typeface.style.inv()
        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }

    override fun updateDrawState(tp: TextPaint) {
        apply(tp)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }
}
