/*
 * Turns a drawable delivered by the asset loader into a sized icon for a name text view. The
 * callback keeps only a weak reference, so a load that finishes after the view is gone does
 * nothing. A bitmap result is wrapped in a new BitmapDrawable and given bounds, then handed to
 * CompoundDrawableSetter, which the text view runs after its next layout.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.AssetLocation
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Scales the loaded icon by the id_icon_scale resource and hands it to the
 * profile name view once that view has been laid out.
 */
class AccountIconLoadCallback(
        private val reference: WeakReference<WidthAdjustingMultilineTextView>,
        private val isLoggedOut: Boolean
) : (Drawable, AssetLocation) -> Unit {

    override fun invoke(input: Drawable, location: AssetLocation) {
        val textView = reference.get() ?: return

        val value = TypedValue()
        textView.context.resources.getValue(R.integer.id_icon_scale, value, true)
        val scale = value.float

        // Any drawable that is not a BitmapDrawable becomes null here, and that null is still
        // passed on to the setter.
        val origDrawable = (input as? BitmapDrawable)
        val drawable = origDrawable?.let { BitmapDrawable(textView.context.resources, it.bitmap) }

        drawable?.let {
            // Width is 29 dp for the logged-out app icon and 32 dp for the account icon; height is
            // always 29 dp, and both are multiplied by the scale resource and rounded.
            it.setBounds(Rect(0, 0,
                    ((if (isLoggedOut) 29 else 32).dp * scale).roundToInt(),
                    (29.dp * scale).roundToInt()))
        }
        textView.afterLaidOut(CompoundDrawableSetter(textView, drawable))
    }
}
