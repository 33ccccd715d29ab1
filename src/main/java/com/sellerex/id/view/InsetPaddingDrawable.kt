package com.sellerex.id.view

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable

/**
 * Draws [drawable] inside the given padding, and reports that padding as its own, so a view that
 * takes it as background keeps its padding and shows the background only within it.
 */
internal class InsetPaddingDrawable(
    drawable: Drawable?,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) : InsetDrawable(drawable, left, top, right, bottom)
