/*
 * Styles a row of a grouped list so consecutive rows read as one card. The only, first, last and
 * middle positions each get a matching pressable background and drop-shadow shape, and only the
 * outer edges get the given top and bottom margins. Both functions do nothing for a null view and
 * skip margins when marginLayoutParams is null. The bordered variant never touches padding.
 */
package com.sellerex.id.util

import android.view.View
import com.sellerex.id.R
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.drawable.OuterShadow

fun View?.updateBackgroundAndShadow(
        isFirstItem: Boolean,
        isLastItem: Boolean,
        topMargin: Int,
        bottomMargin: Int
) {
    if (this == null) {
        return
    }

    when {
        // The single-item case must come first, since it also satisfies the next two branches.
        isFirstItem && isLastItem -> {
            setBackgroundResource(R.drawable.list_container_pressable)
            addDropShadow()
        }
        isFirstItem -> {
            setBackgroundResource(R.drawable.list_container_top_pressable)
            addDropShadow(shape = OuterShadow.Shape.TOP)
        }
        isLastItem -> {
            setBackgroundResource(R.drawable.list_container_bottom_pressable)
            addDropShadow(shape = OuterShadow.Shape.BOTTOM)
        }
        else -> {
            setBackgroundResource(R.drawable.list_container_middle_pressable)
            addDropShadow(shape = OuterShadow.Shape.MIDDLE)
        }
    }
    // Inner rows are set to 0 explicitly so that a margin left by an earlier call is overwritten.
    marginLayoutParams?.topMargin = if (isFirstItem) topMargin else 0
    marginLayoutParams?.bottomMargin = if (isLastItem) bottomMargin else 0
    // Only the last row gets bottom padding of floating_element_thickness; this call also sets
    // every other side to zero.
    setPadding(
            0, 0, 0,
            if (isLastItem) resources.getDimensionPixelSize(R.dimen.floating_element_thickness) else 0
    )
}

fun View?.updateBackgroundWithBorderAndShadow(
        isFirstItem: Boolean,
        isLastItem: Boolean,
        topMargin: Int,
        bottomMargin: Int
) {
    if (this == null) {
        return
    }

    when {
        isFirstItem && isLastItem -> {
            setBackgroundResource(R.drawable.border_container_pressable)
            addDropShadow()
        }
        isFirstItem -> {
            setBackgroundResource(R.drawable.border_container_top_pressable)
            addDropShadow(shape = OuterShadow.Shape.TOP)
        }
        isLastItem -> {
            setBackgroundResource(R.drawable.border_container_bottom_pressable)
            addDropShadow(shape = OuterShadow.Shape.BOTTOM)
        }
        else -> {
            setBackgroundResource(R.drawable.border_container_middle_pressable)
            addDropShadow(shape = OuterShadow.Shape.MIDDLE)
        }
    }
    marginLayoutParams?.topMargin = if (isFirstItem) topMargin else 0
    marginLayoutParams?.bottomMargin = if (isLastItem) bottomMargin else 0
}
