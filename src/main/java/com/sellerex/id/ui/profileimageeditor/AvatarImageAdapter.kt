/*
 * Binds each portrait name to an ImageView by loading the shared portrait atlas and cutting out
 * the cell for the name's index in the configured names list. The view's tag holds the name it was
 * bound for, and the asynchronous callback checks it before drawing.
 */
package com.sellerex.id.ui.profileimageeditor

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.AvatarElements
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.view.AvatarEditView
import java.lang.ref.WeakReference

/**
 * The avatar portraits to pick from, cut out of the portrait atlas by name.
 */
internal class AvatarImageAdapter(
    context: Context,
    onAvatarSelected: (String, AvatarEditView.Animation) -> Unit
) : AvatarChoiceAdapter<String>(context, R.layout.list_item_avatar_image, onAvatarSelected) {

    override fun bindItem(itemView: View, item: String) {
        val imageView = itemView.findViewById<ImageView>(R.id.avatar_image)
        imageView.tag = item
        // Clears the image left from the row's previous item while the atlas loads.
        imageView.setImageDrawable(null)

        // The atlas arrives asynchronously; a recycled view that shows another name by then is
        // left alone.
        val weakImageView = WeakReference(imageView)
        SupercellId.sharedServices.localAssets.getDrawable(AvatarElements.ATLAS_ASSET_NAME) { atlas, _ ->
            val view = weakImageView.get() ?: return@getDrawable
            if (view.tag != item) return@getDrawable
            // This is -1 when the names list is missing or lacks this name; it is passed on as is.
            val index = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES)?.indexOf(item) ?: -1
            view.setImageBitmap(DrawableUtil.getBitmapFromAtlas(
                atlas, index, DrawableUtil.AVATAR_IMAGES_PER_ROW, DrawableUtil.AVATAR_IMAGE_WIDTH, DrawableUtil.AVATAR_IMAGE_HEIGHT))
        }
    }
}
