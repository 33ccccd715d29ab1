/*
 * Stateless callback that puts a QR bitmap into the fragment's qr_code ImageView; requireView
 * throws if the fragment currently has no view.
 */
package com.sellerex.id.ui.invitefriends

import android.graphics.Bitmap
import android.widget.ImageView
import com.sellerex.id.R

object QrCodeImageSetter : (InviteFriendsFragment, Bitmap) -> Unit {
    override fun invoke(fragment: InviteFriendsFragment, bitmap: Bitmap) {
        fragment.requireView().findViewById<ImageView>(R.id.qr_code)?.apply {
            setImageBitmap(bitmap)
        }
    }
}
