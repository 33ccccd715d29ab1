/*
 * Builds the intent for this app's details page in system settings and starts it; on a device with
 * no such screen, a warning is logged instead.
 */
package com.sellerex.id.ui.customprofileimage

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import resources.AppUtils

/**
 * Opens the system settings page of this app, where a camera permission the player denied for good
 * can be turned on again.
 */
internal fun openSettings(activity: Activity) {
    // Uri.fromParts gives a package: URI naming this app, which is what the details-settings
    // action expects.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Only the missing-handler case is caught; the player stays on the current screen.
        AppUtils.logWarning("SCID", "No activity found to open the app settings")
    }
}
