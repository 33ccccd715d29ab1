/*
 * Receives a loaded icon and, if the target text view still exists, sizes a fresh bitmap wrapper
 * of it and queues it to be applied once the view is laid out. The view is held weakly, so a
 * pending load does not keep it alive. The location argument is not used.
 */
package com.sellerex.id.ui

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.AssetLocation
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import java.lang.ref.WeakReference

internal class IconLoadCallback(
  private val reference: WeakReference<WidthAdjustingMultilineTextView>,
  private val square: Boolean
) : Function2<Drawable, AssetLocation, Unit> {

  override fun invoke(resource: Drawable, location: AssetLocation) {
    // A collected view means the callback does nothing.
    val textView = reference.get()
    if (textView != null) {
      val typedValue = TypedValue()
      // Reads a float out of the integer resource; with resolveRefs true, a reference is followed
      // to its final value.
      textView.context.resources.getValue(R.integer.id_icon_scale, typedValue, true)
      val scale = typedValue.float
      // Non-bitmap drawables become null, and that null is still handed to the layout runnable.
      // Bounds are set on this new wrapper, never on the passed-in drawable.
      val sizeAdjustedDrawable = (resource as? BitmapDrawable)?.let { BitmapDrawable(textView.context.resources, it.bitmap) }
      if (sizeAdjustedDrawable != null) {
        sizeAdjustedDrawable.bounds = if (square) {
          // With a scale of 1.0 the square box is 29.dp by 29.dp after rounding; otherwise it is
          // 32.dp wide by 29.dp tall.
          Rect(0, 0, (29.dp * scale).roundToInt(), (29.dp * scale).roundToInt())
        } else {
          Rect(0, 0, (32.dp * scale).roundToInt(), (29.dp * scale).roundToInt())
        }
      }

      textView.afterLaidOut(DrawableLayoutRunnable(textView, sizeAdjustedDrawable))
    }
  }
}
