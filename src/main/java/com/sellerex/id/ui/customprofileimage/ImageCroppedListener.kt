/*
 * Callback through which the crop screen delivers the cropped bitmap.
 */
package com.sellerex.id.ui.customprofileimage

import android.graphics.Bitmap

internal interface ImageCroppedListener {

    fun imageCropped(bitmap: Bitmap)
}
