/*
 * Drives scanning a QR code from the add-friends window. The open helper declares a camera feature
 * and a camera and grants the permission only when asked. It then opens the window and taps the
 * scan entry. The scan helper posts a decode-success message to the barcode view's own result
 * handler, as its decoder would. The tests check that a profile link opens that profile for a
 * friend request, that a non-profile code is refused without ending the scan, and that a missing
 * permission shows a rationale first.
 */
package com.sellerex.id.ui.scancode

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Handler
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import standin.host.Host

/** Scanning another player's QR code from the add-friends window; Robolectric's camera stands for the device's. */
class ScanCodeTest : GameTest() {
    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * The camera feature and camera info are set before the window opens; without permission the
     * camera permission is simply left ungranted.
     */
    private fun openScanner(permitted: Boolean = true) {
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        if (permitted) shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        bridge.openWindow("add-friends", null)
        await("add friends") { shows("scan_friends_code") }
        tap("scan_friends_code")
    }

    /** The camera's frames decode to a QR code holding [text]: the scanner's decoder reports it. */
    private fun scan(text: String) {
        // single() fails if the open windows hold no barcode view or more than one.
        val view = Host.rootViews().flatMap { Host.views(it) }.filterIsInstance<BarcodeView>().single()
        // Reads the view's private resultHandler by reflection; the message id is the library's
        // decode-succeeded resource, found by name, and the result has no raw bytes or points.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        val decoded = application.resources.getIdentifier("zxing_decode_succeeded", "id", application.packageName)
        Message.obtain(handler, decoded, BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget()
        Host.pump()
    }

    @Test
    fun scannedProfileCodeOpensTheProfileToAddAFriend() {
        val me = signIn()
        val pal = player("Pal")
        openScanner()
        await("the scanner") { shows("camera_view") }
        scan(pal.universalLink)
        await("Pal's profile, asking to add") { "Send a friend request?" in texts() }
        tap("okButton")
        await("the request") { backend.hasRequest(me.scid, pal.scid) }
    }

    @Test
    fun codeThatIsNotAProfileIsRefusedAndScanningGoesOn() {
        signIn()
        val pal = player("Pal")
        openScanner()
        await("the scanner") { shows("camera_view") }
        // After dismissing the error, the same view accepts a second scan, showing scanning goes
        // on.
        scan("https://example.com/not-a-profile")
        await("the error") { "OK" in texts() }
        tap("OK")
        scan(pal.universalLink)
        await("Pal's profile, asking to add") { "Send a friend request?" in texts() }
    }

    @Test
    fun withoutCameraPermissionTheScannerExplainsFirst() {
        signIn()
        openScanner(permitted = false)
        await("the rationale") { shows("okButton") && shows("cancelButton") }
        tap("cancelButton")
        // Cancelling the rationale returns to add friends with no barcode view left in any window.
        await("back at add friends, the scanner gone") {
            shows("scan_friends_code") && Host.rootViews().flatMap { Host.views(it) }.none { it is BarcodeView }
        }
    }
}
