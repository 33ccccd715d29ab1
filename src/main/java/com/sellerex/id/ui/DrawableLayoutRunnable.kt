/*
 * A callback that sets the stored drawable as the start compound drawable of the stored view,
 * replacing the top, end and bottom drawables with null; the view passed to invoke is not read.
 */
package com.sellerex.id.ui

import android.graphics.drawable.Drawable
import androidx.core.widget.TextViewCompat
import com.sellerex.id.view.WidthAdjustingMultilineTextView

/**
 * Puts the icon at the start of the text view (a null icon clears it), once the view has been laid
 * out; the argument is the same view.
 */
internal class DrawableLayoutRunnable(
  private val textView: WidthAdjustingMultilineTextView,
  private val drawable: Drawable?
) : (WidthAdjustingMultilineTextView) -> Unit {

  override fun invoke(view: WidthAdjustingMultilineTextView) {
    TextViewCompat.setCompoundDrawablesRelative(textView, drawable, null, null, null)
  }
}
