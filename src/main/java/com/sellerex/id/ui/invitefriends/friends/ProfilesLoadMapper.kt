/*
 * Sits between the asset loader and the in-game friend list. It takes the loaded drawable and
 * wraps its bitmap in a new drawable built with the adapter's context resources. It then hands
 * that drawable to the callback with square bounds of the icon size.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.AssetLocation

/**
 * Copies the loaded game icon into a new drawable sized for the in-game friend list before passing
 * it on.
 */
internal class ProfilesLoadMapper(
        private val adapter: IngameFriendsFragment.FriendsAdapter,
        private val callback: (drawable: BitmapDrawable) -> Unit
) : (Drawable, AssetLocation) -> Unit {

    override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
        // If the context is gone, the callback is skipped; so is a drawable that is not a bitmap.
        val context = adapter.weakContext.get() ?: return
        // The new BitmapDrawable shares the bitmap but has its own bounds, so setting them below
        // leaves the loaded drawable untouched.
        val bitmap = (drawable as? BitmapDrawable)?.let { BitmapDrawable(context.resources, it.bitmap) } ?: return

        // The dimension is read in whole pixels and used for both width and height.
        val size = context.resources.getDimensionPixelSize(R.dimen.ingame_friend_list_game_icon_size)
        bitmap.bounds = Rect(0, 0, size, size)

        callback(bitmap)
    }
}
