package com.sellerex.id.ui.game

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.sellerex.id.R
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import java.lang.ref.WeakReference

/**
 * Shows the loaded game icon on the view. The view may have been reused for another row
 * in the meantime, so the icon is only set while the view holder still shows the same row.
 **/
class GameIconBinder(
        private val reference: WeakReference<RowAdapter.RowViewHolder>,
        private val row: Row,
        private val view: View
) : (Drawable) -> Unit {

    /**
     * Does nothing if the holder has been collected or now shows a different row.
     */
    override fun invoke(bitmapDrawable: Drawable) {
        val potentialHolder = reference.get()
        if (potentialHolder != null && potentialHolder.item == row) {
            view.findViewById<ImageView>(R.id.ownGameIconView).setImageDrawable(bitmapDrawable)
        }
    }
}
