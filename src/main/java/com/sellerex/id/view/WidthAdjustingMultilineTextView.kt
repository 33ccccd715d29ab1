/*
 * Shrinks a wrapped TextView to its widest line by measuring it again with an exact width.
 * adjustedMultilineWidth, which the button also uses, computes that width from the layout of the
 * first pass.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

/**
 * A TextView that, when its text wraps, narrows to its widest line instead of keeping the full
 * width it was offered, so wrapped text stays centred in a wrap_content view.
 */
class WidthAdjustingMultilineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        adjustedMultilineWidth(this, widthMeasureSpec)?.let {
            super.onMeasure(MeasureSpec.makeMeasureSpec(it, MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }
}

/**
 * The width of the widest line plus the compound padding, when the measured text has more than
 * one line and that width is below the measured one; null when nothing is to change.
 */
internal fun adjustedMultilineWidth(textView: TextView, widthMeasureSpec: Int): Int? {
    // No layout yet, a single line, or a width fixed by the parent all leave the measurement as it
    // is.
    val layout = textView.layout ?: return null
    if (layout.lineCount < 2 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
        return null
    }
    val widestLine = (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }
    // Lines of 180.4 and 150 px with 16 px of compound padding on each side give ceil(180.4) + 32
    // = 213. A measured width of 300 becomes 213, while one of 210 stays as it is.
    val width = ceil(widestLine).toInt() + textView.compoundPaddingLeft + textView.compoundPaddingRight
    return if (width < textView.measuredWidth) width else null
}
