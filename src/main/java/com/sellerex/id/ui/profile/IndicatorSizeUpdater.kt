/*
 * A callback whose view argument is ignored. It looks up the online-status indicator and the
 * friend image in the holder's row. IndicatorUtil then sizes the indicator against that image.
 */
package com.sellerex.id.ui.profile

import android.view.View
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.RowAdapter

internal class IndicatorSizeUpdater(private val holder: RowAdapter.RowViewHolder) : (View) -> Unit {
    override fun invoke(view: View) {
        val indicator = holder.containerView.findViewById<ImageView>(R.id.onlineStatusIndicator)
        val imageView = holder.containerView.findViewById<ShapeableImageView>(R.id.friendImageView)
        IndicatorUtil.updateSize(indicator, imageView)
    }
}
