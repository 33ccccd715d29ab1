/*
 * Observer callback that fills a row's game name area when notified. With a non-empty name it
 * starts the icon lookup, clears any pending text key on the label, writes the name in gray and
 * shows the container; with a null or empty name it hides the container. The holder and row
 * captured at construction let the icon result check that the view still shows this row.
 */
package com.sellerex.id.ui.game

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import java.lang.ref.WeakReference
import java.util.Observable

class GameNameBinder(
        private val name: String?,
        private val holder: RowAdapter.RowViewHolder,
        private val adapter: GameFragment.GameAdapter,
        private val view: View,
        private val row: Row
) : (Observable, Any?) -> Unit {

    override fun invoke(o: Observable, arg: Any?) {
        if (!name.isNullOrEmpty()) {
            val viewHolder = WeakReference(holder)
            // The icon key is built from the adapter's gameName, not from the name passed in, so
            // every row requests the same icon.
            adapter.iconCache.get("AppIcon_${adapter.gameName}.png", GameIconBinder(viewHolder, row, view))
            view.findViewById<TextView>(R.id.friendPlayingNameLabel).clearPendingTextKey()
            view.findViewById<TextView>(R.id.friendPlayingNameLabel).text = name
            view.findViewById<TextView>(R.id.friendPlayingNameLabel)
                    .setTextColor(ContextCompat.getColor(view.context, R.color.gray60))
            view.findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.GONE
        }
    }
}
