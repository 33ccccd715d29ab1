/*
 * A spinner that runs indefinitely, using the platform's default progress style.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet

/**
 * An indeterminate spinner shown while content loads.
 */
class ProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : android.widget.ProgressBar(context, attrs, defStyleAttr) {
    init {
        // This is set after the attributes are read, so it overrides them.
        isIndeterminate = true
    }
}
