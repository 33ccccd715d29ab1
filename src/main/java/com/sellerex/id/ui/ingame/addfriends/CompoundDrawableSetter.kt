/*
 * A callback that, when invoked, puts the stored bitmap drawable at the start of the stored text
 * view and clears its top, end and bottom compound drawables.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.graphics.drawable.BitmapDrawable
import androidx.core.widget.TextViewCompat
import com.sellerex.id.view.WidthAdjustingMultilineTextView

class CompoundDrawableSetter(val view: WidthAdjustingMultilineTextView, val drawable: BitmapDrawable?) :
    (WidthAdjustingMultilineTextView) -> Unit {
    override fun invoke(v: WidthAdjustingMultilineTextView) {
        TextViewCompat.setCompoundDrawablesRelative(view, drawable, null, null, null)
    }

}
