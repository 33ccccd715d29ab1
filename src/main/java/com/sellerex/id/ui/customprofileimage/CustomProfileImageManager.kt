/*
 * Lets a fragment get a new profile image from the camera or the gallery, sends the picked picture
 * to a crop screen, and uploads the cropped bitmap while a popup with a spinning progress
 * indicator is shown. register must run before captureImage or chooseImage, because both launch
 * through startForResult, which register initializes. The camera permission launcher is registered
 * when the manager is constructed. Camera and gallery results share one handler that pushes the
 * crop screen. The cropped bitmap comes back through imageCropped, which starts the upload and
 * wires success and failure handlers through subscribeUiWith.
 */
package com.sellerex.id.ui.customprofileimage

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Deferred
import resources.AppUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.ConfirmDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.util.storage.ProfileImageUploadResponse
import com.sellerex.id.util.subscribeUiWith
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class CustomProfileImageManager(
    private val fragment: Fragment,
    internal val listener: CustomProfileImageListener
) : ImageCroppedListener {

    /**
     * Holds the file the camera app writes into. It is set only while a capture is pending, read
     * back when the result has no data URI, and cleared after every result.
     */
    private var capturedImageFile: File? = null
    /**
     * Set on the first captureImage call made without permission. It stays true afterwards, so
     * later calls take the branch that picks between the rationale dialog and the settings dialog.
     */
    private var cameraPermissionRequested: Boolean = false
    /**
     * True only while the system prompt launched directly from captureImage is open, so repeated
     * taps during the prompt do nothing. It is reset in handleCameraPermissionResult.
     */
    private var requestOngoing: Boolean = false
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    /**
     * Kept so the popup's cancel button can cancel the upload that is in flight.
     */
    private var imageUploadPromise: Deferred<ProfileImageUploadResponse>? = null

    private val requestPermissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->

        handleCameraPermissionResult(isGranted)
    }

    /**
     * Returns null if the pictures directory is unavailable, or if createTempFile throws (the
     * exception is logged). The prefix is JPEG_ plus a timestamp to the second, and createTempFile
     * adds further characters, so two captures in the same second still get distinct files.
     */
    private fun createTempImageFile(context: Context): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val storageDir = getStorageDir(context) ?: return null
        // The result of mkdirs is ignored. If the directory still is missing, createTempFile
        // throws and null is returned.
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }

        var file: File? = null
        try {
            file = File.createTempFile("JPEG_${timeStamp}", ".jpg", storageDir)
        } catch (e: IOException) {
            AppUtils.logException("SCID", "Creating temporary file failed", e)
        }

        return file
    }

    /**
     * getExternalFilesDir returns null when shared storage is not available, which makes
     * createTempImageFile return null.
     */
    private fun getStorageDir(context: Context) = context
        .getExternalFilesDir(Environment.DIRECTORY_PICTURES)

    /**
     * Gallery picks carry their URI in result.data, while the camera writes to capturedImageFile
     * and returns no URI, hence the fallback. If neither exists, nothing is pushed. A cancelled or
     * failed result deletes the unused camera file. The finally block clears the background flag
     * and the pending file even after the early return.
     */
    private fun handleCropActivityResult(result: ActivityResult) {
        try {
            if (result.resultCode == AppCompatActivity.RESULT_OK) {
                val selectedImage =
                    result.data?.data ?: capturedImageFile?.toUri() ?: return
                // Handler() binds to the current thread's looper, so the crop screen is pushed in
                // a later message rather than inside the result callback.
                Handler().post {
                    pushImageCropFragment(selectedImage)
                }
            } else {
                capturedImageFile?.let {
                    it.delete()
                }
            }
        } finally {
            SupercellId.runInBackgroundEnabled = false
            capturedImageFile = null
        }
    }

    /**
     * If getMainActivity yields null, nothing is pushed.
     */
    private fun pushImageCropFragment(selectedImage: Uri) =
        fragment.getMainActivity()?.push(
            ProfileImageCropFragment.BackStackEntry(selectedImage)
        )

    /**
     * After a denial, a true rationale check means the user can still be asked, so the rationale
     * dialog is shown. A false check means the system will not prompt again, so the settings
     * dialog is shown instead.
     */
    private fun handleCameraPermissionResult(isGranted: Boolean) {
        requestOngoing = false
        if (isGranted) {
            startCamera(fragment.requireContext())
        } else {
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                fragment.getMainActivity()?.let {
                    showRationaleDialog(it)
                }
            } else {
                fragment.getMainActivity()?.let {
                    showPermissionDeniedDontAskAgainDialog(it)
                }
            }
        }
    }

    /**
     * Confirming calls openSettings and cancelling calls backAction, so the user cannot retry the
     * system prompt from here.
     */
    private fun showPermissionDeniedDontAskAgainDialog(activity: MainActivity) {
        val dialog = ConfirmDialogFragment.Builder(
            "account_profile_wizard_camera_denied_heading",
            "account_profile_wizard_camera_denied_ok",
            "account_profile_wizard_camera_denied_cancel"
        )
            .textKey("account_profile_wizard_camera_denied_description")
            .build()

        dialog.setOnConfirmListener {
            openSettings(activity)
        }

        dialog.setOnCancelListener {
            activity.backAction()
        }

        activity.showPopupDialog(dialog)
    }

    /**
     * The heading's "game" placeholder is replaced with the app's label. Confirming launches the
     * system prompt again without setting requestOngoing.
     */
    private fun showRationaleDialog(activity: MainActivity) {
        val dialog = ConfirmDialogFragment.Builder(
            "account_profile_wizard_camera_rationale_heading",
            "account_profile_wizard_camera_rationale_ok",
            "account_profile_wizard_camera_rationale_cancel"
        )
            .textKey("account_profile_wizard_camera_rationale_description")
            .titleReplacement("game" to activity.applicationInfo.loadLabel(activity.packageManager).toString())
            .build()

        dialog.setOnConfirmListener {
            requestPermissionLauncher.launch(
                Manifest.permission.CAMERA
            )
        }

        dialog.setOnCancelListener {
            activity.backAction()
        }

        activity.showPopupDialog(dialog)
    }

    /**
     * The file lives in app-specific storage, so a FileProvider content URI is created. Read and
     * write access is granted to the package that resolved the intent, and EXTRA_OUTPUT tells that
     * app to write the full image to the URI. Nothing launches if no camera app resolves or file
     * creation fails.
     */
    private fun startCamera(context: Context) {
        SupercellId.runInBackgroundEnabled = true
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val componentActivity = pictureIntent.resolveActivity(context.packageManager)
        if (componentActivity != null) {
            capturedImageFile = createTempImageFile(context)
                ?.also { imageFile ->
                    val imageUri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.supercellid.fileprovider",
                        imageFile
                    )

                    val packageName = componentActivity.packageName
                    context.grantUriPermission(
                        packageName,
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    startForResult.launch(pictureIntent)
                }
        }
    }

    /**
     * With permission, the camera starts at once. Without it, the first call shows either the
     * rationale dialog or the system prompt. Later calls show either the rationale dialog or the
     * settings dialog, unless a prompt from this method is still open, in which case they do
     * nothing.
     */
    fun captureImage(context: Context) {
        when {
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED -> {
                // First time requesting the camera permission
                if (!cameraPermissionRequested) {
                    cameraPermissionRequested = true
                    if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        fragment.getMainActivity()?.let {
                            showRationaleDialog(it)
                        }
                    } else {
                        requestOngoing = true
                        requestPermissionLauncher.launch(
                            Manifest.permission.CAMERA
                        )
                    }
                } else if (!requestOngoing) {
                    // The permission has already been requested before.
                    if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        fragment.getMainActivity()?.let {
                            showRationaleDialog(it)
                        }
                    } else {
                        fragment.getMainActivity()?.let {
                            showPermissionDeniedDontAskAgainDialog(it)
                        }
                    }
                }
            }
            else -> {
                startCamera(context)
            }
        }
    }

    /**
     * The picked image's URI comes back in result.data to handleCropActivityResult.
     */
    fun chooseImage() {
        SupercellId.runInBackgroundEnabled = true
        Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startForResult.launch(this)
        }
    }

    /**
     * Runs with the cropped bitmap from the crop screen. Inside the popup's view callback, it
     * shows the bitmap as a preview and starts the upload, storing the Deferred so the popup
     * button can cancel it.
     */
    override fun imageCropped(bitmap: Bitmap) {
        fragment.getMainActivity()?.showCustomViewPopup(
            R.layout.custom_profile_image_uploading,
            "account_profile_wizard_upload_heading",
            "account_profile_wizard_upload_description",
            "account_profile_wizard_upload_btn_cancel",
            onViewCreatedCallback = { dialog, customView ->
                initiateAnimation(customView)
                customView.findViewById<ImageView>(R.id.profile_image)?.apply {
                    setImageBitmap(bitmap)
                }
                imageUploadPromise =
                    SupercellId.sharedServices.profile.uploadProfileImageAndWaitForStatusCompletion(
                        bitmap
                    ).also {
                        it.subscribeUiWith(
                            this@CustomProfileImageManager,
                            UploadSuccessHandler(dialog, bitmap),
                            UploadFailHandler(dialog)
                        )
                    }
            },
            onBtnClickCallback = {
                imageUploadPromise?.cancel()
            }
        )
    }

    /**
     * Turns 360 degrees every 2000 ms with linear timing and repeats without end, giving a steady
     * 180 degrees per second.
     */
    private fun initiateAnimation(customView: View) {
        ObjectAnimator.ofFloat(
            customView.findViewById(R.id.progress_indicator),
            View.ROTATION,
            0f,
            360f
        ).apply {
            duration = 2000L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /**
     * Initializes the lateinit startForResult. Calling captureImage or chooseImage before this
     * throws UninitializedPropertyAccessException when they launch.
     */
    fun register() {
        fragment.getMainActivity()?.registerImageCroppedListener(this)

        startForResult = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            handleCropActivityResult(result)
        }
    }

    /**
     * Also clears the background flag in case an external activity left it set.
     */
    fun unregister() {
        fragment.getMainActivity()?.unregisterImageCroppedListener(this)
        SupercellId.runInBackgroundEnabled = false
    }
}
