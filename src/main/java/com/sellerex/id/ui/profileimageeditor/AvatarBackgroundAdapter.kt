/*
 * Binds each AvatarBackground as an oval gradient swatch; selection and taps come from
 * AvatarChoiceAdapter.
 */
package com.sellerex.id.ui.profileimageeditor

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.util.AvatarBackground
import com.sellerex.id.view.AvatarEditView

/**
 * The avatar background gradients to pick from, each shown as a round swatch.
 */
internal class AvatarBackgroundAdapter(
    context: Context,
    onBackgroundSelected: (AvatarBackground, AvatarEditView.Animation) -> Unit
) : AvatarChoiceAdapter<AvatarBackground>(context, R.layout.list_item_avatar_background, onBackgroundSelected) {

    override fun bindItem(itemView: View, item: AvatarBackground) {
        // A new GradientDrawable on each bind runs from startColor at the top left to endColor at
        // the bottom right; OVAL fills the view bounds, so a square view gives a circle.
        itemView.findViewById<View>(R.id.avatar_background).background =
            GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.startColor, item.endColor)).apply {
                shape = GradientDrawable.OVAL
            }
    }
}
