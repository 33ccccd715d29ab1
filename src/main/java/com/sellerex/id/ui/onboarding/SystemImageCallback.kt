/*
 * Receives a loaded asset and wraps its bitmap in a new BitmapDrawable built with the row
 * context's resources. It gives that drawable square bounds from the friend list icon size and
 * hands it to callback.
 */
package com.sellerex.id.ui.onboarding

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.AssetLocation

/**
 * Copies a loaded game icon into a new drawable sized for the friend rows before passing it on, as
 * the profile's friends list does (GameIconSizer).
 */
class SystemImageCallback(
    private val adapter: OnboardingInviteFriendsPageFragment.FriendsAdapter,
    private val callback: (drawable: BitmapDrawable) -> Unit
) : (Drawable, AssetLocation) -> Unit {

    override operator fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
        // If the context is gone, or the asset is not a bitmap, the callback is skipped.
        adapter.weakContext.get()?.let { context ->
            val bitmap = (drawable as? BitmapDrawable)?.let { BitmapDrawable(context.resources, it.bitmap) } ?: return

            // The new drawable shares the loaded bitmap but has its own bounds, so setting them
            // leaves the cached drawable as it was; with a size of 48 px the bounds are 0,0 to
            // 48,48.
            val size = context.resources.getDimensionPixelSize(R.dimen.friend_list_game_icon_size)
            bitmap.bounds = Rect(0, 0, size, size)

            callback(bitmap)
        }
    }
}
