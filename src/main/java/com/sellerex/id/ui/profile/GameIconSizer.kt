/*
 * Resizes a loaded game icon for the friend list. A BitmapDrawable is copied into a new drawable
 * built on the adapter's context resources. Its bounds are set to a square the size of the
 * friend-list icon dimension, and it is passed to the callback.
 */
package com.sellerex.id.ui.profile

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.AssetLocation

internal class GameIconSizer(private val adapter: FriendsFragment.FriendsAdapter, private val callback: (drawable: BitmapDrawable) -> Unit) : (Drawable, AssetLocation) -> Unit {

    override operator fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
        // If the context has been collected, nothing happens; a non-bitmap drawable leaves bitmap
        // null, so the callback is not called.
        adapter.weakContext.get()?.let { context ->
            val bitmap = (drawable as? BitmapDrawable)?.let { BitmapDrawable(context.resources, it.bitmap) }

            val size = context.resources.getDimensionPixelSize(R.dimen.friend_list_game_icon_size)
            bitmap?.bounds = Rect(0, 0, size, size)

            bitmap?.let { callback(bitmap) }
        }
    }
}
