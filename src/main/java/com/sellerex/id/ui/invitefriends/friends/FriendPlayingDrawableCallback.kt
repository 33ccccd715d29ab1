/*
 * Receives a game icon for a friend row and attaches it to the playing-name label once that label
 * has been laid out. It does this only if the holder still exists and still shows the same row.
 * The holder is held weakly, so a pending icon load does not keep a recycled view holder alive.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.afterLaidOut
import java.lang.ref.WeakReference

internal class FriendPlayingDrawableCallback(
    private val holderRef: WeakReference<RowAdapter.RowViewHolder>,
    private val row: Row,
    private val view: View
) : (BitmapDrawable) -> Unit {
    override fun invoke(drawable: BitmapDrawable) {
        val holder = holderRef.get() ?: return
        // The holder may have been rebound to another row in the meantime
        if (holder.item != row) return
        val nameLabel = view.findViewById<TextView>(R.id.friendPlayingNameLabel)
        nameLabel.afterLaidOut(PlayingNameDrawableSetter(view, drawable))
    }
}
