/*
 * Bridges an asset load to an indexed callback: the loaded atlas becomes an avatar drawable, which
 * is reported with the stored index.
 */
package com.sellerex.id.util

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.ui.remoteassets.AssetLocation

class AvatarBitmapCallback(
    private val resources: Resources,
    private val avatarElements: AvatarElements,
    private val callback: (Int, Drawable) -> Unit,
    private val index: Int,
) : (Drawable, AssetLocation) -> Unit {

    override fun invoke(avatarAtlas: Drawable, location: AssetLocation) {
        // The location is unused; only the atlas, the element name and the background start and
        // end colours feed the bitmap.
        val avatarBitmap =
            DrawableUtil.getAvatarBitmap(avatarAtlas, avatarElements.name, avatarElements.background.startColor, avatarElements.background.endColor)

        val avatarDrawable: Drawable = BitmapDrawable(resources, avatarBitmap)

        callback.invoke(index, avatarDrawable)
    }
}
