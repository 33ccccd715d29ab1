/*
 * Reports whether camera actions can be offered. Each check needs both the device feature and this
 * app's manifest requesting the CAMERA permission, which says nothing about whether it was
 * granted. Scanning requires FEATURE_CAMERA, while photos accept any camera.
 */
package com.sellerex.id.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

private fun Context.canShowCamera(feature: String): Boolean {
    return packageManager.hasSystemFeature(feature) && packageManager
            .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            ?.run {
                requestedPermissions?.contains(Manifest.permission.CAMERA) == true
            } ?: false
}

val Context.canShowScanCode: Boolean
    get() = canShowCamera(PackageManager.FEATURE_CAMERA)

val Context.canTakePhotos: Boolean
    get() = canShowCamera(PackageManager.FEATURE_CAMERA_ANY)
