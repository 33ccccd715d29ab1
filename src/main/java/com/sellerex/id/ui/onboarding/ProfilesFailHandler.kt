/*
 * Sets a prepared game icon as the start-side compound drawable of a friend row's name label,
 * padded by the list padding dimension. setCompoundDrawablesRelative uses the drawable's existing
 * bounds, so the icon must already be sized, and start follows the layout direction.
 */
package com.sellerex.id.ui.onboarding

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.sellerex.id.R

/**
 * Puts the game icon (already sized by SystemImageCallback) at the start of a friend row's in-game
 * name, once the label is laid out.
 */
class ProfilesFailHandler(
    private val view: View,
    private val drawable: BitmapDrawable
) : (TextView) -> Unit {
    override fun invoke(label: TextView) {
        // A row whose name label has been hidden meanwhile gets no icon.
        if (label.visibility != View.VISIBLE) {
            return
        }
        TextViewCompat.setCompoundDrawablesRelative(label, drawable, null, null, null)
        label.compoundDrawablePadding = view.resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
    }
}
