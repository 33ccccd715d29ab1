/*
 * Sets the game icon as the start compound drawable of the playing-name label. The label is looked
 * up again from the row view rather than taken from the callback argument.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.sellerex.id.R

internal class PlayingNameDrawableSetter(
    private val view: View,
    private val drawable: BitmapDrawable
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        TextViewCompat.setCompoundDrawablesRelative(
            view.findViewById(R.id.friendPlayingNameLabel),
            drawable, null, null, null
        )
    }
}
