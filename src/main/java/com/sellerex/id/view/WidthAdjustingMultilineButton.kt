/*
 * Measures a button twice so that a wrapped label doesn't leave the button wider than its longest
 * line.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button whose wrapped title narrows the button to the widest line (see
 * WidthAdjustingMultilineTextView).
 */
class WidthAdjustingMultilineButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The first pass wraps the text at the offered width. Only if that leaves spare width is
        // the button measured again, exactly at the narrower width.
        adjustedMultilineWidth(this, widthMeasureSpec)?.let {
            super.onMeasure(MeasureSpec.makeMeasureSpec(it, MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }
}
