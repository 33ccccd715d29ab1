/*
 * Refreshes one friend row's online status each time it is called; both Observable-style arguments
 * are ignored. It looks up the friend's presences by scid in the fragment's presence map, keeps
 * only the online ones and takes the newest. It then either shows the game label, username and
 * online dot, or shows a gray offline label and hides the other two.
 */
package com.sellerex.id.ui.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import java.util.Observable

internal class FriendStatusBinder(
        private val row: Row,
        private val adapter: FriendsFragment.FriendsAdapter,
        private val holder: RowAdapter.RowViewHolder,
        private val view: View
    ) : (Observable?, Any?) -> Unit {
    override fun invoke(observable: Observable?, arg: Any?) {
        // The cast throws if the row is not a FriendRow, so this binder must only be attached to
        // friend rows.
        val friendRow = row as FriendRow
        // Most recently updated online presence among the friend's game accounts
        val presence = friendRow.account.scid?.let { adapter.fragment.presences[it] }?.entries?.filter { it.value.online }?.maxByOrNull { it.value._status!!.timestamp }

        // Null covers a missing scid, no map entry and no online presence alike, and all of these
        // show offline.
        if (presence != null) {
            // Fills the label asynchronously with the game's icon and name.
            setFriendStatusLabel(holder, adapter.systemImageCache, presence.key.app.game, row)
            (view.findViewById<TextView>(R.id.friendStatusLabel)).setTextColor(ContextCompat.getColor(view.context, R.color.black))
            (view.findViewById<TextView>(R.id.friendPlayingNameLabel)).text = presence.value.username
            (view.findViewById<TextView>(R.id.friendPlayingNameLabel)).visibility = if (presence.value.username != null) View.VISIBLE else View.GONE
            (view.findViewById<ImageView>(R.id.onlineStatusIndicator)).visibility = View.VISIBLE
        } else {
            (view.findViewById<TextView>(R.id.friendStatusLabel)).setTextKey("account_friend_status_offline")
            (view.findViewById<TextView>(R.id.friendStatusLabel)).setTextColor(ContextCompat.getColor(view.context, R.color.gray60))
            (view.findViewById<TextView>(R.id.friendPlayingNameLabel)).visibility = View.GONE
            (view.findViewById<ImageView>(R.id.onlineStatusIndicator)).visibility = View.GONE
        }
    }
}
