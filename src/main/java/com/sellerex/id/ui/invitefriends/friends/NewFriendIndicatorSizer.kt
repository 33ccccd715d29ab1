/*
 * Runs after a row holding both a new-friend indicator and a profile image is laid out. It passes
 * both views, looked up from the holder rather than the View argument, to
 * IndicatorUtil.updateSize.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.view.View
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.RowAdapter

internal class NewFriendIndicatorSizer(private val holder: RowAdapter.RowViewHolder) : (View) -> Unit {
    override fun invoke(it: View) {
        IndicatorUtil.updateSize(
            holder.containerView.findViewById<ImageView>(R.id.newFriendIndicator),
            holder.containerView.findViewById<ShapeableImageView>(R.id.friendImageView)
        )
    }
}
