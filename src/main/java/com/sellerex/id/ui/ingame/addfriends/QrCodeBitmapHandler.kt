/*
 * Shows a given bitmap in the fragment's QR code image view; it does nothing while the fragment
 * has no view.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.graphics.Bitmap
import android.widget.ImageView
import com.sellerex.id.R

object QrCodeBitmapHandler : (IngameAddFriendsFragment, Bitmap) -> Unit {
    override fun invoke(fragment: IngameAddFriendsFragment, b: Bitmap) {
        fragment.view?.findViewById<ImageView>(R.id.qr_code)?.setImageBitmap(b)
    }
}
