/*
 * Applies a loaded avatar drawable to a friend row once the load finishes, handing it to
 * ProfilesFailHandler after the name label has been laid out.
 */
package com.sellerex.id.ui.onboarding

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.afterLaidOut
import java.lang.ref.WeakReference

class FriendAvatarCallback(
    private val ref: WeakReference<RowAdapter.RowViewHolder>, private val row: Row, private val view: View
) : (BitmapDrawable) -> Unit {
    override operator fun invoke(drawable: BitmapDrawable) {
        // The holder is held weakly, so it can be collected; a null here drops the drawable.
        val holder = ref.get()
        // Only apply when the holder still shows the row the drawable was loaded for
        if (holder != null && holder.item == row) {
            view.findViewById<TextView>(R.id.friend_playing_name_label).afterLaidOut(
                ProfilesFailHandler(view, drawable)
            )
        }
    }
}
