/*
 * Holds helpers for the friends list. The two label setters blank a label, then fill it once an
 * app icon arrives. Before writing, they check through a weak reference that the holder still
 * shows the same row. The list helpers choose margins by position and interleave dividers.
 */
package com.sellerex.id.ui.profile

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.util.CenteredImageSpan
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.TopRow
import com.sellerex.id.util.VariantCache
import com.sellerex.id.util.appendText
import java.lang.ref.WeakReference

private val divider: DividerRow = DividerRow()

internal fun setFriendStatusLabel(holder: RowAdapter.RowViewHolder, cache: VariantCache<BitmapDrawable>, gameId: String, row: Row) {
    val weakHolder = WeakReference(holder)
    // Blanking the label first keeps a recycled holder from showing the previous row's text while
    // the icon loads.
    holder.containerView.findViewById<TextView>(R.id.friendStatusLabel).clearPendingTextKey()
    holder.containerView.findViewById<TextView>(R.id.friendStatusLabel).text = null
    // The game-name lookup starts only after the icon arrives, so the label is written once, with
    // both parts.
    cache.get("AppIcon_$gameId.png", { drawable ->
        SupercellId.sharedServices.localAssets.getString("game_name_$gameId", { str ->
            // Only update if the holder still shows the same row
            weakHolder.get()?.let { if (it.item == row) it.containerView.findViewById<TextView>(R.id.friendStatusLabel).text = SpannableStringBuilder().appendText(" ", CenteredImageSpan(drawable) as Any, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(str ?: "") }
        })
    })
}

private fun setInGameFriendRequestNameLabel(holder: RowAdapter.RowViewHolder, cache: VariantCache<BitmapDrawable>, appId: String, name: String, row: Row) {
    holder.containerView.findViewById<TextView>(R.id.friendNameLabel).text = null
    val weakHolder = WeakReference(holder)
    cache.get("AppIcon_$appId.png", { drawable ->
        weakHolder.get()?.let { if (it.item == row) it.containerView.findViewById<TextView>(R.id.friendNameLabel).text = SpannableStringBuilder().appendText(" ", CenteredImageSpan(drawable) as Any, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(name) }
    })
}

/**
 * True for every index but the last: in three rows, indices 0 and 1 get a bottom margin.
 */
internal fun List<Row>.shouldAddBottomMargin(index: Int): Boolean = index != size - 1

/**
 * Index 0 short-circuits, so this[-1] is never read; a row right after a TopRow also gets no top
 * margin.
 */
internal fun List<Row>.shouldAddTopMargin(index: Int): Boolean = index > 0 && this[index - 1] !is TopRow

/**
 * Inserts the one shared divider between neighbours only: [a, b, c] becomes [a, divider, b,
 * divider, c], and an empty list stays empty.
 */
internal fun List<Row>.addDividers(): List<Row> {
    val list = mutableListOf<Row>()
    forEachIndexed { i, row -> list.addAll(if (i == 0) listOf(row) else listOf(divider, row)) }
    return list
}
