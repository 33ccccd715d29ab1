/*
 * Runs after a row is laid out. It passes the row's exclamation-mark view and Facebook icon view
 * to IndicatorUtil.updateRadius, looking both up from the holder rather than from the View
 * argument.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.view.View
import android.widget.ImageView
import com.sellerex.id.R
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.RowAdapter

internal class FbIconRadiusUpdater(private val holder: RowAdapter.RowViewHolder) : (View) -> Unit {
    override fun invoke(it: View) {
        IndicatorUtil.updateRadius(
            holder.containerView.findViewById<ImageView>(R.id.fbExclamationMark),
            holder.containerView.findViewById<ImageView>(R.id.fbIcon)
        )
    }
}
