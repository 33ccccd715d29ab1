/*
 * A callback the CustomProfileImageManager calls with the server's answer to an upload. It closes
 * the uploading popup and passes an accepted image to manager.listener as a ProfileImage, built
 * from the cropped bitmap it was given and the server's id and URL. A rejected image shows a popup
 * instead.
 */
package com.sellerex.id.ui.customprofileimage

import android.graphics.Bitmap
import com.sellerex.id.ui.CustomDialogFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.util.storage.ProfileImageUploadResponse

/**
 * Ends an upload that the server answered: the uploading popup closes, and an accepted image (shown
 * at once, or after review) goes to the page's listener with the cropped bitmap; a rejected image
 * shows an error instead.
 */
internal class UploadSuccessHandler(
    private val dialog: CustomDialogFragment,
    private val bitmap: Bitmap
) : (CustomProfileImageManager, ProfileImageUploadResponse) -> Unit {

    override fun invoke(manager: CustomProfileImageManager, response: ProfileImageUploadResponse) {
        // The activity is read before the popup goes, since a dismissed fragment loses it.
        val mainActivity = getMainActivity(dialog)
        dialog.dismissWithAnimation()

        // Ok and UnderReview build the same ProfileImage and differ only in the last flag, which
        // is true for an image still under review.
        when (response) {
            is ProfileImageUploadResponse.Ok ->
                manager.listener.onCustomProfileImageUploadSucceeded(
                    CustomProfileImageListener.ProfileImage(bitmap, response.imageId, response.imageUrl, false))
            is ProfileImageUploadResponse.UnderReview ->
                manager.listener.onCustomProfileImageUploadSucceeded(
                    CustomProfileImageListener.ProfileImage(bitmap, response.imageId, response.imageUrl, true))
            // Rejected carries no image data, so the listener is not called and only the error
            // popup shows.
            ProfileImageUploadResponse.Rejected ->
                mainActivity?.showErrorMessagePopup("profile_image_rejected")
        }
    }
}
