/*
 * Puts a loaded bitmap into the dialog's QR code image view.
 */
package com.sellerex.id.ui

import android.graphics.Bitmap
import android.widget.ImageView
import com.sellerex.id.R

object QrCodeImageSetter : Function2<QrCodeDialogFragment, Bitmap, Unit> {
  override fun invoke(fragment: QrCodeDialogFragment, bitmap: Bitmap) {
    // requireView throws if the fragment has no view when this runs.
    fragment.requireView().findViewById<ImageView>(R.id.qr_code_view)?.apply {
      setImageBitmap(bitmap)
    }
  }
}
