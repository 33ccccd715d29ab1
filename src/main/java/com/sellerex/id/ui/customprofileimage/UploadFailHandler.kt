/*
 * A callback the CustomProfileImageManager calls with the failure of an upload. It closes the
 * uploading popup it was given and shows the error through the MainActivity, except for a
 * cancellation, which it ignores.
 */
package com.sellerex.id.ui.customprofileimage

import com.sellerex.id.ui.CustomDialogFragment
import com.sellerex.id.ui.getMainActivity
import java.util.concurrent.CancellationException

/**
 * Ends an upload that failed: the uploading popup closes and the error is shown. A cancelled upload
 * (the popup's cancel button, which already closed it) shows nothing.
 */
internal class UploadFailHandler(
    private val dialog: CustomDialogFragment
) : (CustomProfileImageManager, Exception) -> Unit {

    override fun invoke(manager: CustomProfileImageManager, error: Exception) {
        // A CancellationException means the popup was already closed by its cancel button, so
        // showing an error would be wrong.
        if (error is CancellationException) {
            return
        }

        // The activity is read before the popup goes, since a dismissed fragment loses it.
        val mainActivity = getMainActivity(dialog)
        dialog.dismissWithAnimation()
        mainActivity?.showErrorMessagePopup(error)
    }
}
