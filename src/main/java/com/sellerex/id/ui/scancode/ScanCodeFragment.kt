/*
 * Shows a camera preview that decodes one QR code at a time, reads the "p" query parameter from
 * the scanned text and opens the public profile for that id, or shows an error popup and scans
 * again. onViewCreated limits decoding to QR codes and arms the first single decode, while
 * onResume and onPause start and stop the camera. The camera permission flow is spread over
 * onResume, the permission launcher callback and two dialogs, which coordinate through the
 * cameraPermissionRequested and requestOngoing flags so that only one dialog appears per step.
 * Nested classes supply the navigation bar, with an animated back button, and a data-free back
 * stack entry that pairs this body with no head.
 */
package com.sellerex.id.ui.scancode

import android.Manifest
import android.content.pm.PackageManager
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.ConfirmDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.customprofileimage.openSettings
import com.sellerex.id.ui.getIngameForcedView
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.canShowScanCode

class ScanCodeFragment : BaseFragment() {
    companion object {
        fun parseProfileId(universalLink: String): String? {
            val sanitizer = UrlQuerySanitizer(universalLink)
            return sanitizer.getValue("p")
        }
    }

    /**
     * Set when BarcodeView.resume is called and cleared when pause is called, so onResume and a
     * late permission grant can't resume the camera twice.
     */
    var cameraStarted = false
    /**
     * Set on the first resume without permission, so the opening rationale dialog appears only
     * once per fragment instance.
     */
    var cameraPermissionRequested = false
    /**
     * True from launching the system permission request until the grant callback or the next
     * onResume, which marks that resume as the system dialog closing.
     */
    var requestOngoing = false

    /**
     * decodeSingle reports one result and then stops decoding, so every path that wants another
     * scan must call scanSingleCode again.
     */
    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            // A null result is ignored and does not re-arm the decoder.
            result?.let {
                val url = it.result.text
                val profileId = parseProfileId(url)

                if (profileId != null) {
                    getMainActivity(this@ScanCodeFragment)?.replace(
                        PublicProfileFragment.BackStackEntry(
                            profileId,
                            null,
                            null,
                            ProfileImage.Empty,
                            null,
                            false,
                            url,
                            true
                        )
                    )
                } else {
                    // The retry lambda re-arms single decoding; without it the preview would keep
                    // running but nothing further would be decoded.
                    getMainActivity(this@ScanCodeFragment)?.showErrorMessagePopup("scan_code") {
                        scanSingleCode()
                        }
                    }
                }
            }

        // Candidate points are not drawn or used.
        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {

        }
    }

    private fun scanSingleCode() {
        // requireView throws if the view is gone; a layout without camera_view only skips the
        // scan.
        val barcodeView: BarcodeView? = requireView().findViewById(R.id.camera_view)

        barcodeView?.let {
            it.decodeSingle(barcodeCallback)
        }
    }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        handlePermissionResult(granted)
    }

    private fun handlePermissionResult(granted: Boolean) {
        // After a denial this callback shows the dialog itself, so the flag stays set and the next
        // onResume, which follows the system permission dialog closing, shows none and clears it.
        if (granted) {
            requestOngoing = false
            // onResume may already have started the camera if it ran first after the grant.
            if (!cameraStarted) {
                cameraStarted = true
                requireView().findViewById<BarcodeView>(R.id.camera_view).resume()
            }
        } else {
            // After a denial, Android returns true while the app may still ask, and false once the
            // user chose not to be asked again, which leaves only the settings route.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                getMainActivity(this@ScanCodeFragment)?.let {
                    showRationaleDialog(it)
                }
            } else {
                getMainActivity(this@ScanCodeFragment)?.let {
                    showPermissionDeniedDontAskAgainDialog(it)
                }
            }
        }
    }

    /**
     * Confirm sends the user to settings, and the permission is checked again on the next
     * onResume; cancel leaves the screen. The app label fills the "game" placeholder in the
     * heading and text.
     */
    private fun showPermissionDeniedDontAskAgainDialog(activity: MainActivity) {
        ConfirmDialogFragment.Builder(
            headingKey = "account_scan_code_camera_denied_heading_v1",
            confirmButtonLabelKey = "account_scan_code_camera_denied_ok",
            cancelButtonLabelKey = "account_scan_code_camera_denied_cancel"
        )
            .textKey("account_scan_code_camera_denied_description")
            .titleReplacement("game" to activity.applicationInfo.loadLabel(activity.packageManager).toString())
            .textReplacement("game" to activity.applicationInfo.loadLabel(activity.packageManager).toString())
            .build()
            .also {
                it.setOnConfirmListener {
                    openSettings(activity)
                }
                it.setOnCancelListener {
                    activity.backAction()
                }
            }
            .also(activity::showPopupDialog)
    }

    private fun showRationaleDialog(activity: MainActivity) {
        ConfirmDialogFragment.Builder(
            headingKey = "account_scan_code_camera_rationale_heading",
            confirmButtonLabelKey = "account_scan_code_camera_rationale_ok",
            cancelButtonLabelKey = "account_scan_code_camera_rationale_cancel"
        )
            .textKey("account_scan_code_camera_rationale_description")
            .titleReplacement("game" to activity.applicationInfo.loadLabel(activity.packageManager).toString())
            .textReplacement("game" to activity.applicationInfo.loadLabel(activity.packageManager).toString())
            .build()
            .also {
                it.setOnConfirmListener {
                    // Set before launching so the onResume that follows the system dialog clears
                    // the flag instead of opening a second dialog on top of the callback's.
                    requestOngoing = true
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
                it.setOnCancelListener {
                    activity.backAction()
                }
            }
            .also(activity::showPopupDialog)
    }

    class NavigationFragment : NavigationBaseFragment() {
        companion object {
            @JvmField
            val sharedElements = setOf<Int>()
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? = inflater.inflate(R.layout.fragment_scan_code_navigation, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The back button is registered as a transition view before the base class sets itself
            // up.
            setTransitionViews(listOfNotNull(backButton))
            super.onViewCreated(view, savedInstanceState)
        }

        override fun animateIn(
            view: View,
            animation: BaseFragment.EnterTransition,
            animated: Boolean
        ) {
            super.animateIn(view, animation, animated)

            backButton?.also { backButton ->
                backButton.scaleX = 0f
                backButton.scaleY = 0f
                // The target X scale comes from a resource integer instead of a fixed 1, so the
                // button grows back to whatever horizontal scale that resource gives for the
                // current locale.
                val initialScaleX = backButton.resources.getInteger(R.integer.locale_mirror_flip).toFloat()

                backButton.afterLaidOut {
                    // The callback can fire after the fragment has been removed, when animating
                    // would be pointless.
                    if (!isAdded) return@afterLaidOut

                    backButton
                        .animate()
                        .scaleX(initialScaleX)
                        .scaleY(1f)
                        .setStartDelay(300)
                        .setDuration(300)
                        .setInterpolator(bezierEaseInOut)
                        .start()

                }
            }
        }

        /**
         * Looked up on each access; requireView throws if read before the view exists or after it
         * is destroyed.
         */
        override val backButton: View?
            get() = requireView().findViewById<ImageButton>(R.id.navigation_back_button)
    }

    /**
     * Holds no state, so nothing is written to the parcel and the creator returns a fresh
     * instance.
     */
    class BackStackEntry() : BackStack.Entry() {
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry = BackStackEntry()

            override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        override fun describeContents(): Int = 0

        override val bodyFragmentClass: Class<out BaseFragment> = ScanCodeFragment::class.java
        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> = NoneHeadFragment::class.java

        /**
         * Zero head size matches the NoneHeadFragment head class.
         */
        override fun headWidth(mainActivity: MainActivity, orientation: Int, containerWidth: Int, containerHeight: Int): Int = 0
        override fun headHeight(mainActivity: MainActivity, orientation: Int, containerWidth: Int, containerHeight: Int): Int = 0

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> = NavigationFragment::class.java

        override fun shouldHeadShowBlueGradient(activity: MainActivity): Boolean {
            // The blue gradient is dropped in mobile landscape and in the forced in-game view.
            return !activity.resources.isMobileLandscape && !getIngameForcedView(activity)
        }

        override val isFullWidthOnTablet: Boolean get() = true
        override val slideOnEnter: Boolean get() = true
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_scan_code, container, false)

    override fun onPause() {
        if (cameraStarted) {
            cameraStarted = false
            // Clearing the flag lets the next onResume start the camera again.
            requireView().findViewById<BarcodeView>(R.id.camera_view).pause()
        }
        super.onPause()
    }

    /**
     * First visit without permission, traced: the flags start false, so the rationale dialog
     * opens; confirm sets requestOngoing and launches the request. When the system dialog closes,
     * this method takes the requestOngoing branch and only clears the flag, while the callback
     * starts the camera or shows the matching dialog.
     */
    override fun onResume() {
        super.onResume()

        // A detached fragment has no context, so nothing is checked or started.
        val ctx = context ?: return

        // When canShowScanCode is false, a generic error is shown and dismissing it navigates
        // back.
        if (!ctx.canShowScanCode) {
            getMainActivity(this)?.showErrorMessagePopup("generic") {
                getMainActivity(this)?.backAction()
            }
        } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraPermissionRequested) {
                cameraPermissionRequested = true
                getMainActivity(this)?.let {
                    showRationaleDialog(it)
                }
            } else if (!requestOngoing) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    getMainActivity(this)?.let {
                        showRationaleDialog(it)
                    }
                } else {
                    getMainActivity(this)?.let {
                        showPermissionDeniedDontAskAgainDialog(it)
                    }
                }
            } else {
                // This is the resume caused by the system dialog closing; handlePermissionResult
                // chooses what to show.
                requestOngoing = false
            }
        } else {
            if (!cameraStarted) {
                cameraStarted = true
                requireView().findViewById<BarcodeView>(R.id.camera_view).resume()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val barcodeView: BarcodeView = requireView().findViewById(R.id.camera_view)
        // Only QR codes are decoded, so other barcode types never reach the callback.
        barcodeView.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        // This arms decoding before the camera runs; results arrive only after onResume calls
        // resume.
        scanSingleCode()
    }
}
