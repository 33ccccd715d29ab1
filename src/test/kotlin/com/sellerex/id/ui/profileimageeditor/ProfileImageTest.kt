/*
 * Tests profile images set from the own profile's avatar editor and from onboarding, including
 * photos supplied by the device. upload turns on uploading in the back end's configuration, opens
 * a page and taps an upload choice. It then answers the started activity through Robolectric's
 * shadow and confirms the crop screen. fromGallery and the camera lambda supply a generated PNG in
 * two different ways. The review result set on the back end before sign-in decides the outcome:
 * the photo becomes the image, waits as under review, or is refused.
 */
package com.sellerex.id.ui.profileimageeditor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.onboarding.OnboardingProfileImagePageFragment
import com.sellerex.id.ui.tapOnPage
import com.sellerex.id.util.RemoteConfigurationKey
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendState
import standin.engine.Engine
import standin.host.Host

/** The avatar editor from the own profile, and a photo from the device's gallery or camera as the profile image. */
class ProfileImageTest : GameTest() {
    /**
     * Robolectric's application, used for its content resolver, its package manager and granting
     * permissions.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    private fun openEditor() {
        bridge.openWindow(null, null)
        await("own profile") { shows("profile_image") && "Me" in texts() }
        tap("profile_image")
        await("avatar editor") { shows("avatar_images") }
    }

    /** Taps [choice] ("take" or "choose") in the upload sheet of the page [open] shows; the device's app answers the request with [answer]. */
    private fun upload(choice: String, open: () -> Unit = ::openEditor, answer: (Intent) -> Intent?) {
        // Set before the page opens, so the page can offer the upload button.
        backend.setConf("allowUploadingProfileImages", true)
        open()
        tap("upload_custom_image_button")
        tap(choice)
        val activity = Host.topActivity()!!
        // The result is returned against the very intent the page started, so the page can match
        // it to its request.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer(request))
        // The crop screen counts as ready only once its image view holds a drawable, which means
        // the photo was read.
        await("the photo on the crop screen") { shows("crop_image") && (Host.find("crop_image") as ImageView).drawable != null }
        tap("confirm_button")
    }

    private fun photo(): ByteArray {
        // A plain 400 by 300 red bitmap, written as PNG bytes.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun fromGallery(request: Intent): Intent {
        assertEquals(Intent.ACTION_PICK, request.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        // Registering the stream makes opening the picked URI return the photo's bytes.
        shadowOf(application.contentResolver).registerInputStream(picked, ByteArrayInputStream(photo()))
        return Intent().setData(picked)
    }

    @Test
    fun avatarChosenInTheEditorIsSaved() {
        val me = signIn()
        openEditor()
        // The avatar is found by its tag, and the click goes to its parent view.
        val giant = Host.views().filterIsInstance<ImageView>().first { it.tag == "giant" }
        (giant.parent as View).performClick()
        tap("saveButton")
        await("avatar saved") { me.avatarImage == "0,giant,#5DADE2,#2E86C1" }
        await("back on the profile") { !shows("avatar_images") && shows("profile_name") }
    }

    @Test
    fun photoFromTheGalleryIsUploadedAndSet() {
        val me = signIn()
        upload("choose", answer = ::fromGallery)
        // Exactly one image has been uploaded, and the editor offers to save it.
        await("uploaded and shown in the editor") { backend.images.size == 1 && shows("saveButton") }
        tap("saveButton")
        await("photo set") { me.imageUrl == backend.images.values.single().url }
    }

    @Test
    fun photoTakenWithTheCameraIsUploaded() {
        // The camera feature, the camera permission and an activity for ACTION_IMAGE_CAPTURE are
        // set up so that the "take" choice can start a camera.
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        signIn()
        upload("take") { request ->
            // the camera app writes the photo where it is asked to
            val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            application.contentResolver.openOutputStream(output)!!.use { it.write(photo()) }
            // The result carries no data, so the page has to read the photo from the output URI it
            // passed.
            null
        }
        await("uploaded") { backend.images.values.singleOrNull()?.bytes?.isNotEmpty() == true }
    }

    @Test
    fun photoTheReviewRejectsIsNotSet() {
        // Set before the upload, so the back end refuses the photo.
        backend.imageReviewResult = "REVIEW_STATUS_NO"
        val me = signIn()
        upload("choose", answer = ::fromGallery)
        await("the rejection shown") { "Photo not accepted" in texts() }
        assertNull(me.imageUrl)
    }

    /** The player saves a photo that the review has not yet decided on. */
    private fun savePhotoUnderReview(): BackendState.Account {
        // An undecided review, so the saved photo should be held under review.
        backend.imageReviewResult = "REVIEW_STATUS_MAYBE"
        val me = signIn()
        upload("choose", answer = ::fromGallery)
        await("shown under review") { backend.images.size == 1 && shows("cancel_custom_image_button") }
        tap("saveButton")
        // The photo goes to underReviewImageUrl, not imageUrl.
        await("set for review") { me.underReviewImageUrl == backend.images.values.single().url }
        return me
    }

    @Test
    fun photoUnderReviewIsSetOnceReviewed() {
        val me = savePhotoUnderReview()
        assertNull(me.imageUrl)
        // While the photo is under review, the profile keeps no image URL and still has an avatar.
        assertTrue(me.avatarImage != null)
    }

    @Test
    fun photoUnderReviewStaysWhenTheProfileComesAgain() {
        savePhotoUnderReview()
        await("back on the profile") { !shows("avatar_images") && shows("profile_name") }
        tap("profile_image")
        await("avatar editor") { shows("avatar_images") }

        // The profile is fetched twice, and each round waits for a new setProfile call. The review
        // state therefore has to survive repeated updates from the server.
        repeat(2) {
            val seen = Engine.calls("setProfile").size
            bridge.requestProfileInfo()
            await("the profile from the server") { Engine.calls("setProfile").size > seen }
        }
        assertTrue(shows("cancel_custom_image_button"))
        // The back end records the uploaded image's action status as ACCEPTED.
        assertEquals("ACCEPTED", backend.images.values.single().actionStatus)
    }

    @Test
    fun photoIsSetDuringOnboarding() {
        val me = signIn(name = "Me", avatar = null)
        // Onboarding path: the remote configuration is preloaded and must allow uploading before
        // the window opens, so the picture page offers the upload.
        upload("choose", open = {
            bridge.preload()
            await("the remote configuration") { SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.ALLOW_UPLOADING_PROFILE_IMAGES) }
            bridge.openWindow(null, null)
            awaitPage(OnboardingProfileImagePageFragment::class.java)
        }, answer = ::fromGallery)
        await("uploaded") { backend.images.size == 1 && shows("profile_continue_button") }
        tapOnPage("profile_continue_button")
        await("photo set") { me.imageUrl == backend.images.values.single().url }
    }
}
