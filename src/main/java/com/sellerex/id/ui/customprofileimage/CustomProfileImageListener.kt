/*
 * Declares the callback that receives a successfully uploaded profile image with its bitmap, id,
 * URL and review flag.
 */
package com.sellerex.id.ui.customprofileimage

import android.graphics.Bitmap

internal interface CustomProfileImageListener {

    fun onCustomProfileImageUploadSucceeded(profileImage: ProfileImage)

    data class ProfileImage(
        val bitmap: Bitmap,
        val imageId: String,
        val imageUrl: String,
        val underReview: Boolean
    )
}
