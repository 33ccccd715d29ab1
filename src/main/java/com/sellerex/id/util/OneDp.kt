/*
 * Sets oneDp, the pixel size of one dp; until init runs, every dp value is zero.
 */
package com.sellerex.id.util

import android.content.res.Resources
import android.util.TypedValue

internal object OneDp {
    fun init(resources: Resources) {
        oneDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1.0f,
            resources.displayMetrics
        )
    }
}
