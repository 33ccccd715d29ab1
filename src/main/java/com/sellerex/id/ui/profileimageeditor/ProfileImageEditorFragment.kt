/*
 * Lets the signed-in user edit their profile picture, either by pairing an avatar name with a
 * background gradient from two horizontal lists or by uploading a photo through a camera or
 * gallery chooser. profileState mirrors the saved picture reported by the shared profile service,
 * while updatedState holds the unsaved edit. Comparing the two decides whether the save button is
 * dimmed, whether back opens the save-or-discard dialog, and whether saving does anything. The
 * picture and upload buttons sit either in this body layout or in the landscape head fragment, so
 * every lookup tries both. Replacing either state cancels an under-review upload it supersedes,
 * and the nested entry class ties head, navigation and body fragments together.
 */
package com.sellerex.id.ui.profileimageeditor

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.model.MyProfileImage
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.Decision
import com.sellerex.id.ui.DecisionDialogFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.customprofileimage.CustomProfileImageListener
import com.sellerex.id.ui.customprofileimage.CustomProfileImageManager
import com.sellerex.id.util.AvatarBackground
import com.sellerex.id.util.AvatarElements
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.canTakePhotos
import com.sellerex.id.util.dp
import com.sellerex.id.util.initSingleSubPageTabButton
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.util.scrollCenterToPosition
import com.sellerex.id.util.setCompoundDrawableStart
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.view.AvatarEditView
import com.sellerex.id.view.MyAvatarEditView
import com.sellerex.id.view.SubPageTabLayout
import com.sellerex.id.view.WidthAdjustingMultilineButton
import kotlin.math.roundToInt

/**
 * Body fragment of the editor; it also receives upload results as the CustomProfileImageListener
 * of its own customProfileImageManager.
 */
internal class ProfileImageEditorFragment : BaseFragment(), CustomProfileImageListener {

    /**
     * Last saved picture as reported by the profile service; internal so the navigation fragments
     * can compare it with updatedState.
     */
    internal var profileState: MyProfileImage? = null

    /**
     * Pending, unsaved choice; null means nothing has been edited, and any non-null value
     * different from profileState counts as a change.
     */
    private var updatedState: MyProfileImage? = null

    private lateinit var avatarBackgroundsLayoutManager: RecyclerView.LayoutManager
    private lateinit var avatarImagesLayoutManager: RecyclerView.LayoutManager

    private lateinit var avatarBackgroundAdapter: AvatarBackgroundAdapter
    private lateinit var avatarImageAdapter: AvatarImageAdapter

    override val toolbarBackgroundFadeInScrollDistance = 20.dp

    /**
     * Profile subscriber: ignores emissions while the fragment is detached or the data is null.
     * The shown picture is refreshed from the server only when no edit is pending, so a new
     * emission never overwrites the user's unsaved choice, but profileState is always updated.
     */
    private val onProfileChange: (ProfileData?) -> Unit = {
        if (isAdded && it != null) {
            it.profile?.apply {

                if (updatedState == null) {
                    setupImage(image)
                }
                setProfileState(image)
            }
        }
    }

    /**
     * Created on first use in onCreate and registered there; onDestroy unregisters it, so both
     * calls stay paired over the fragment's lifetime.
     */
    private val customProfileImageManager by lazy {
        CustomProfileImageManager(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customProfileImageManager.register()
    }

    /**
     * Landscape head pane; its layout carries the head_ variants of the picture and the upload and
     * cancel buttons that the getters below fall back to.
     */
    internal class HeadFragment : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
                inflater.inflate(R.layout.fragment_profile_image_editor_head, container, false)
    }

    // When the view is not part of this fragment's layout, it is looked up in the head fragment.
    private fun getCancelCustomImageButton(): View? = requireView().findViewById<FrameLayout>(R.id.cancel_custom_image_button)
            ?: fragmentManager
                    ?.fragments
                    ?.filter { it.id == R.id.head }
                    ?.filterIsInstance<HeadFragment>()
                    ?.firstOrNull()?.requireView()?.findViewById<FrameLayout>(R.id.head_cancel_custom_image_button)

    /**
     * Same two-step lookup as the cancel button: body layout first, then a HeadFragment in the
     * head container. In portrait the head is a LoggedInNarrowHeadFragment, so the fallback yields
     * null and callers skip the button.
     */
    private fun getUploadCustomImageButton(): View? = requireView().findViewById<FrameLayout>(R.id.upload_custom_image_button)
            ?: fragmentManager
                    ?.fragments
                    ?.filter { it.id == R.id.head }
                    ?.filterIsInstance<HeadFragment>()
                    ?.firstOrNull()?.requireView()?.findViewById<FrameLayout>(R.id.head_upload_custom_image_button)

    /**
     * Resolves the picture view from the body or the landscape head; null only if neither holds
     * it, which makes every later picture update a no-op.
     */
    private fun getProfileImage(): MyAvatarEditView? = requireView().findViewById<MyAvatarEditView>(R.id.profile_image)
            ?: fragmentManager
                    ?.fragments
                    ?.filter { it.id == R.id.head }
                    ?.filterIsInstance<HeadFragment>()
                    ?.firstOrNull()?.requireView()?.findViewById<MyAvatarEditView>(R.id.head_profile_image)

    /**
     * True only when the remote upload flag is on and then either the profile exists without
     * connected young player accounts or the young-player upload flag is on. Because && binds
     * tighter than ||, the second flag alone satisfies the inner part even if no profile is loaded
     * yet.
     */
    private fun getShowCustomProfileImageButton(): Boolean {
        return SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.ALLOW_UPLOADING_PROFILE_IMAGES) &&
            with(SupercellId.sharedServices.profile.state?.profile) {
                this != null && !hasYoungPlayerAccountsConnected || SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.YOUNG_PLAYERS_IMAGE_UPLOAD_ENABLED)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_profile_image_editor, container, false)

    override fun onStart() {
        super.onStart()
        // Redraws from the pending edit first, then the saved state, so returning to the screen
        // keeps an unsaved choice; Empty covers the case where neither is known yet.
        setupImage(updatedState ?: profileState ?: MyProfileImage.Empty)
        // Subscribed in onStart and removed in onStop, so profile emissions only reach the screen
        // while it is visible.
        SupercellId.sharedServices.profile.onNextUi(onProfileChange)
    }

    override fun onStop() {
        SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
        super.onStop()
    }

    override fun onDestroy() {
        customProfileImageManager.unregister()
        super.onDestroy()
    }

    /**
     * Always consumes back: with a real pending change it asks whether to save, otherwise it
     * leaves through the activity.
     */
    override fun handleBackAction(): Boolean {
        if (updatedState != null && updatedState != profileState) {
            openSaveChangesDialog()
        } else {
            mainActivity?.backAction()
        }
        return true
    }

    /**
     * Rolls back only a pending custom image, reviewed or not: the when yields its id, and only a
     * non-null id triggers the reset. For an avatar or empty edit the method changes nothing.
     * Clearing through setUpdatedState also cancels a pending under-review upload.
     */
    private fun discardChanges() {
        val updatedState = updatedState
        when (updatedState) {
            is MyProfileImage.Image -> updatedState.id
            is MyProfileImage.UnderReviewImage -> updatedState.id
            else -> null
        }?.let {
            setupImage(profileState ?: MyProfileImage.Empty)
            setUpdatedState(null)
        }
    }

    /**
     * The uploaded photo becomes the pending edit, never the saved state; the review flag picks
     * the variant, which in turn decides whether the lists are locked and whether the
     * cancel-review button shows.
     */
    override fun onCustomProfileImageUploadSucceeded(profileImage: CustomProfileImageListener.ProfileImage) {
        with(profileImage) {
            if (underReview) {
                MyProfileImage.UnderReviewImage(imageUrl, imageId)
            } else {
                MyProfileImage.Image(imageUrl, imageId)
            }
        }.let {
            setupImage(it)
            setUpdatedState(it)
        }
    }

    /**
     * indexOf returns -1 for null or an unknown background, which is stored as the selection; the
     * list only scrolls when a real match exists.
     */
    private fun selectInitialAvatarBackground(background: AvatarBackground?) {
        val backgrounds = ProfileUtil.avatarBackgrounds
        val index = backgrounds.indexOf(background)
        avatarBackgroundAdapter.selectedPosition = index
        if (index != -1) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds)
            recyclerView.scrollCenterToPosition(index)
        }
    }

    /**
     * Same pattern for avatar names: -1 for null or unknown names, and a centred scroll only for a
     * match.
     */
    private fun selectInitialAvatarImage(name: String?) {
        val names = ProfileUtil.avatarNames
        val index = names.indexOf(name)
        avatarImageAdapter.selectedPosition = index
        if (index != -1) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.avatar_images)
            recyclerView.scrollCenterToPosition(index)
        }
    }

    /**
     * Returns the name and background of the current avatar, taking the pending edit before the
     * saved state; null whenever that state is a custom image, empty, or unknown, which tells the
     * list callbacks that no avatar is being edited.
     */
    private fun getAvatarElements(): Pair<String, AvatarBackground>? {
        val state = updatedState ?: profileState
        return state?.let {
            val avatar = when (state) {
                is MyProfileImage.Avatar -> state.avatarImage
                else -> null
            }
            avatar?.let { AvatarElements.extract(avatar).let { it.name to it.background } }
        }
    }

    /**
     * Stores the new saved state and refreshes the save button. If the old saved state was an
     * under-review image and the new one is not that same upload (e.g. id 7 replaced by a plain
     * image or by null), upload 7 is cancelled.
     */
    private fun setProfileState(profileState: MyProfileImage?) {
        val previous = this.profileState
        this.profileState = profileState
        updateChangedStatus()
        if (previous is MyProfileImage.UnderReviewImage && previous.id != (profileState as? MyProfileImage.UnderReviewImage)?.id) {
            SupercellId.sharedServices.profile.cancelProfileImageUpload(previous.id)
        }
    }

    /**
     * Shows a picture state and sets the two custom-image buttons: cancel-review is visible only
     * for an under-review image, upload for every other state; both also depend on
     * getShowCustomProfileImageButton. A null image matches no branch and leaves the view
     * untouched.
     */
    private fun setupImage(image: MyProfileImage?) {
        if (image is MyProfileImage.UnderReviewImage) {
            getCancelCustomImageButton()?.visibility = if (getShowCustomProfileImageButton()) View.VISIBLE else View.GONE
            getUploadCustomImageButton()?.visibility = View.GONE
            setupImageUrl(image.url, true)
        } else if (image is MyProfileImage.Image) {
            getCancelCustomImageButton()?.visibility = View.GONE
            getUploadCustomImageButton()?.visibility = if (getShowCustomProfileImageButton()) View.VISIBLE else View.GONE
            setupImageUrl(image.url, false)
        } else if (image is MyProfileImage.Avatar) {
            getCancelCustomImageButton()?.visibility = View.GONE
            getUploadCustomImageButton()?.visibility = if (getShowCustomProfileImageButton()) View.VISIBLE else View.GONE
            setupAvatar(image.avatarImage)
        } else if (image is MyProfileImage.Empty) {
            getCancelCustomImageButton()?.visibility = View.GONE
            getUploadCustomImageButton()?.visibility = if (getShowCustomProfileImageButton()) View.VISIBLE else View.GONE
            // Empty is drawn through the avatar path, with an empty avatar string.
            setupAvatar("")
        }
    }

    /**
     * Shows a custom image and clears both list selections. The background list is always dimmed
     * and layout-suppressed, and the list callbacks check that flag to ignore taps. The avatar
     * list is locked only while under review; for an accepted image it stays usable so the user
     * can switch back to an avatar.
     */
    private fun setupImageUrl(url: String, underReview: Boolean) {
        getProfileImage()?.setCustomImageUrl(url, underReview)
        selectInitialAvatarImage(null)
        selectInitialAvatarBackground(null)

        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).run {
            requestLayout()
            alpha = 0.4f
            suppressLayout(true)
        }
        if (underReview) {
            requireView().findViewById<RecyclerView>(R.id.avatar_images).run {
                requestLayout()
                alpha = 0.4f
                suppressLayout(true)
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.avatar_images).run {
                requestLayout()
                alpha = 1f
                suppressLayout(false)
            }
        }
    }

    private fun setupAvatar(avatarString: String) {
        val elements = AvatarElements.extract(avatarString)
        updateProfileAvatar(elements.name, elements.background, AvatarEditView.Animation.NONE, AvatarEditView.Animation.NONE)
        selectInitialAvatarImage(elements.name)
        selectInitialAvatarBackground(elements.background)
    }

    /**
     * Every change of the pending state refreshes the save button. A pending under-review upload
     * being replaced is cancelled even when the new value is another image, so at most one pending
     * upload is kept.
     */
    internal fun setUpdatedState(updatedState: MyProfileImage?) {
        val previous = this.updatedState
        this.updatedState = updatedState
        updateChangedStatus()
        if (previous is MyProfileImage.UnderReviewImage) {
            SupercellId.sharedServices.profile.cancelProfileImageUpload(previous.id)
        }
    }

    /**
     * Dimmed when there is nothing to save, which relies on MyProfileImage equality: picking the
     * saved avatar again counts as no change.
     */
    private fun updateChangedStatus() {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.saveButton)?.let {
            it.setDimmed(updatedState == null || updatedState == profileState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SubPageTabLayout>(R.id.toolbar_tabs).initSingleSubPageTabButton("account_profile_wizard_edit_profile_pic")

        // Starts hidden; setupImage in onStart shows it when the shown image is under review.
        getCancelCustomImageButton()?.visibility = View.GONE
        // Confirming the dialog withdraws a review in one of two ways: a pending under-review
        // upload is dropped and the saved picture redrawn, or, when nothing is pending and the
        // saved picture itself is under review, the saved state is cleared, and setProfileState
        // then cancels that upload.
        getCancelCustomImageButton()?.setOnClickListener {
            mainActivity?.apply {
                DecisionDialogFragment.Builder(
                        "account_profile_wizard_cancel_review_heading",
                        "account_profile_wizard_cancel_review_btn_ok",
                        "account_profile_wizard_cancel_review_btn_cancel"
                )
                        .textKey("account_profile_wizard_cancel_review_description")
                        .build()
                        .let {
                            it.setOnDecisionListener { _, decision ->
                                when (decision) {
                                    Decision.POSITIVE -> {
                                        val updated = updatedState
                                        val current = profileState
                                        if (updated is MyProfileImage.UnderReviewImage) {
                                            setupImage(current ?: MyProfileImage.Empty)
                                            setUpdatedState(null)
                                        } else if (updated == null && current is MyProfileImage.UnderReviewImage) {
                                            setProfileState(null)
                                        }
                                    }

                                    else -> {
                                    }
                                }
                            }
                            showPopupDialog(it)
                        }
            }
        }
        getUploadCustomImageButton()?.visibility = if (getShowCustomProfileImageButton()) View.VISIBLE else View.GONE
        // Does nothing until a profile is loaded; when the profile forbids image changes an error
        // popup replaces the chooser.
        getUploadCustomImageButton()?.setOnClickListener {
            val profile = SupercellId.sharedServices.profile.state?.profile
            if (profile != null) {
                if (profile.allowImageChange) {
                    val dialog = BottomSheetDialog(requireContext(), 0)
                    dialog.setContentView(R.layout.dialog_profile_custom_image_chooser)
                    val take = dialog.findViewById<TextView>(R.id.take)
                    val choose = dialog.findViewById<TextView>(R.id.choose)
                    val cancel = dialog.findViewById<TextView>(R.id.cancel)
                    // The take-photo option is hidden on devices that report no camera capability,
                    // leaving only choose and cancel.
                    take?.visibility = if (requireContext().canTakePhotos) View.VISIBLE else View.GONE
                    take?.setCompoundDrawableStart(PathDrawable.newPhotoCamera(requireContext()), null)
                    take?.setOnClickListener {
                        customProfileImageManager.captureImage(requireContext())
                        dialog.dismiss()
                    }
                    choose?.setCompoundDrawableStart(PathDrawable.newCollections(requireContext()), null)
                    choose?.setOnClickListener {
                        customProfileImageManager.chooseImage()
                        dialog.dismiss()
                    }
                    cancel?.setCompoundDrawableStart(PathDrawable.newClose(requireContext()), null)
                    cancel?.setOnClickListener {
                        dialog.dismiss()
                    }
                    // Opened fully expanded so all options show at once instead of at the sheet's
                    // collapsed height.
                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    dialog.show()
                } else {
                    mainActivity?.showErrorMessagePopup("profile_image_change_unavailable")
                }
            }
        }

        // Cancel rolls back a pending custom image before leaving; a pending avatar edit is simply
        // left behind with the screen.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            discardChanges()
            mainActivity?.backAction()
        }

        // Saving with nothing changed just navigates back, so no request is sent.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.saveButton).setOnClickListener {
            if (updatedState == null || updatedState == profileState) {
                mainActivity?.backAction()
            } else {
                saveChanges()
            }
        }

        // Background taps are ignored while the list is locked, and also while no avatar is being
        // edited, since getAvatarElements then returns null. Otherwise the current name is kept,
        // the new background becomes the pending avatar and only the background animates.
        avatarBackgroundAdapter = AvatarBackgroundAdapter(
                view.context,
                { bg: AvatarBackground, animation: AvatarEditView.Animation ->
                    if (!requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).isLayoutSuppressed) {
                        getAvatarElements()?.let { (name, _) ->
                            setUpdatedState(MyProfileImage.Avatar(AvatarElements(name, bg).avatarString))
                            updateProfileAvatar(name, bg, AvatarEditView.Animation.NONE, animation)
                        }
                    }
                }
        )

        avatarBackgroundAdapter.data = ProfileUtil.avatarBackgrounds
        avatarBackgroundsLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).run {
            setHasFixedSize(true)
            layoutManager = avatarBackgroundsLayoutManager
            adapter = avatarBackgroundAdapter
        }

        // Avatar taps are ignored while the list is locked. When no avatar exists yet (e.g. a
        // custom image is shown) the first background is used and selected; an empty background
        // list aborts through the labelled return. Only the name animates.
        avatarImageAdapter = AvatarImageAdapter(
                view.context,
                onAvatarSelected@{ avatarName: String, animation: AvatarEditView.Animation ->
                    if (!requireView().findViewById<RecyclerView>(R.id.avatar_images).isLayoutSuppressed) {
                        val elements = getAvatarElements()
                        val background: AvatarBackground
                        if (elements == null) {
                            // No avatar yet: start from the first background
                            background = avatarBackgroundAdapter.data.firstOrNull() ?: return@onAvatarSelected
                            avatarBackgroundAdapter.selectedPosition = 0
                            requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).scrollCenterToPosition(0)
                        } else {
                            background = elements.second
                        }
                        setUpdatedState(MyProfileImage.Avatar(AvatarElements(avatarName, background).avatarString))
                        updateProfileAvatar(avatarName, background, animation, AvatarEditView.Animation.NONE)
                    }
                }
        )
        avatarImageAdapter.data = ProfileUtil.avatarNames
        avatarImagesLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.avatar_images).run {
            setHasFixedSize(true)
            layoutManager = avatarImagesLayoutManager
            adapter = avatarImageAdapter
        }
    }

    /**
     * Each part is applied only when non-null, with its own animation. Both lists are then
     * unlocked and restored to full opacity, undoing the locking done by setupImageUrl.
     */
    private fun updateProfileAvatar(
            name: String?,
            background: AvatarBackground?,
            nameToBackgroundAnimation: AvatarEditView.Animation,
            backgroundToNameAnimation: AvatarEditView.Animation) {

        if (background != null) {
            getProfileImage()?.setBackgroundGradient(background.startColor, background.endColor, backgroundToNameAnimation)
        }

        if (name != null) {
            getProfileImage()?.setAvatar(name, nameToBackgroundAnimation)
        }

        requireView().findViewById<RecyclerView>(R.id.avatar_images).run {
            requestLayout()
            alpha = 1f
            suppressLayout(false)
        }
        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).run {
            requestLayout()
            alpha = 1f
            suppressLayout(false)
        }
    }

    /**
     * Save-or-discard dialog shared by the fragment's own back handling and both navigation
     * fragments; discarding rolls back and leaves, saving goes through saveChanges, which
     * navigates only once the request succeeds.
     */
    private fun openSaveChangesDialog() {
        mainActivity?.apply {
            DecisionDialogFragment.Builder(
                    "account_profile_wizard_dialog_save_heading",
                    "account_profile_wizard_dialog_save_btn_ok",
                    "account_profile_wizard_dialog_save_btn_discard"
            )
                    .build()
                    .let {
                        it.setOnDecisionListener { _, decision ->
                            when (decision) {
                                Decision.NEGATIVE -> {
                                    discardChanges()
                                    it.mainActivity?.backAction()
                                }

                                Decision.POSITIVE -> {
                                    saveChanges()
                                }

                                else -> {
                                }
                            }
                        }
                        showPopupDialog(it)
                    }
        }
    }

    /**
     * Unsubscribes first so that profile emissions are no longer delivered to onProfileChange
     * while the save runs. Custom images are confirmed with the flag set for under-review images;
     * avatars are written through setProfile. For no pending state the when yields null, so
     * nothing is subscribed; otherwise success navigates back and failure shows an error popup.
     */
    private fun saveChanges() {
        SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
        when (val updatedState = updatedState) {
            is MyProfileImage.Image -> {
                SupercellId.sharedServices.profile.confirmProfileImageUpload(
                        updatedState.id,
                        updatedState.url,
                        false
                )
            }

            is MyProfileImage.UnderReviewImage -> {
                SupercellId.sharedServices.profile.confirmProfileImageUpload(
                        updatedState.id,
                        updatedState.url,
                        true
                )
            }

            is MyProfileImage.Avatar -> {
                SupercellId.sharedServices.profile.setProfile(
                        avatarImage = updatedState.avatarImage
                )
            }

            else -> null
        }
                ?.subscribeUiWith(
                        this,
                        { _ -> mainActivity?.backAction() },
                        { error -> mainActivity?.showErrorMessagePopup(error) }
                )
    }

    /**
     * Portrait navigation bar: its back button looks up the editor in the body container and
     * applies the same change check as the editor's own back handling; if no editor is found,
     * nothing happens.
     */
    class NavigationFragment : BackNavigationFragment() {

        override fun handleBackAction(view: View) {
            fragmentManager?.fragments?.filter { it.id == R.id.body }?.filterIsInstance<ProfileImageEditorFragment>()?.firstOrNull()?.let {
                if (it.updatedState == null || it.updatedState == it.profileState) {
                    it.mainActivity?.backAction()
                } else {
                    it.openSaveChangesDialog()
                }
            }
        }

        companion object {
            /**
             * View ids this bar exposes as shared elements; the landscape variant lists only the
             * back button.
             */
            @JvmField
            val sharedElements = setOf(
                    R.id.navigation_back_button,
                    R.id.navigation_close_button
            )
        }
    }

    /**
     * Landscape counterpart with identical back handling.
     */
    class LandscapeNavigationFragment : LandscapeBackNavigationFragment() {

        override fun handleBackAction(view: View) {
            fragmentManager?.fragments?.filter { it.id == R.id.body }?.filterIsInstance<ProfileImageEditorFragment>()?.firstOrNull()?.let {
                if (it.updatedState == null || it.updatedState == it.profileState) {
                    it.mainActivity?.backAction()
                } else {
                    it.openSaveChangesDialog()
                }
            }
        }

        companion object {
            @JvmField
            val sharedElements = setOf(
                    R.id.navigation_back_button
            )
        }
    }

    /**
     * Back-stack entry for the editor: landscape gets HeadFragment with the head-side picture and
     * buttons, portrait gets the narrow logged-in head and the blue gradient. The entry holds no
     * fields, so the parcel constructor reads nothing and writeToParcel writes nothing.
     */
    class BackStackEntry() : BackStack.Entry(), KParcelable {

        constructor(parcel: Parcel) : this()

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> =
                if (mainActivity.resources.isLandscape) HeadFragment::class.java else LoggedInNarrowHeadFragment::class.java

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> =
                if (mainActivity.resources.isLandscape) LandscapeNavigationFragment::class.java else NavigationFragment::class.java

        override val bodyFragmentClass: Class<out BaseFragment> = ProfileImageEditorFragment::class.java

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) =
                !mainActivity.resources.isLandscape

        override val slideOnEnter = true

        companion object {

            private val BODY_WIDTH_MIN get() = 320.dp

            private val HEAD_WIDTH_MAX get() = 280.dp

            private val HEAD_WIDTH_MIN get() = 175.dp

            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel) =
                        BackStackEntry(source)

                override fun newArray(size: Int) =
                        arrayOfNulls<BackStackEntry>(size)
            }

            /**
             * Head width is what remains after the insets and the minimum body width, clamped to
             * the head limits, plus the left inset. At 1dp per pixel, width 1000 with insets 20
             * and 20 leaves 640, clamped to 280, giving 300; width 500 without insets leaves 180,
             * which stays 180.
             */
            fun headWidth(width: Int, left: Int, right: Int): Int {
                val value = width - left - right - BODY_WIDTH_MIN
                val result = when {
                    value < HEAD_WIDTH_MIN -> HEAD_WIDTH_MIN
                    value > HEAD_WIDTH_MAX -> HEAD_WIDTH_MAX
                    else -> value
                }
                return result.roundToInt() + left
            }
        }

        override fun headWidth(mainActivity: MainActivity, width: Int, left: Int, right: Int) =
                headWidth(width, left, right)

        /**
         * Height is the fixed narrow head height plus the top inset; width and right are unused.
         */
        override fun headHeight(mainActivity: MainActivity, width: Int, top: Int, right: Int) =
                HeadFragments.narrowHeight.roundToInt() + top

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }
    }

}
