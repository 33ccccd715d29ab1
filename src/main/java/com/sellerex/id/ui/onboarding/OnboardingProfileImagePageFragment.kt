/*
 * Runs the onboarding page where the user picks a profile picture: either a built-in avatar made
 * of an image name and a background gradient chosen from two horizontal lists, or a custom image
 * uploaded through a manager that reports back through a listener callback. The starting picture
 * is held in profileState and any pending choice in updatedState. Every selection passes through
 * setUpdatedState, and setupImage redraws the preview, the buttons and the lists for whichever
 * state applies. Saving sends updatedState, or profileState when nothing was picked, to the
 * profile service and moves the flow to the next page on success. The continue button is disabled
 * while a save is running and enabled again on failure or when any dialog is dismissed.
 */
package com.sellerex.id.ui.onboarding

import android.os.Bundle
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
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.Decision
import com.sellerex.id.ui.DecisionDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.customprofileimage.CustomProfileImageListener
import com.sellerex.id.ui.customprofileimage.CustomProfileImageManager
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.profileimageeditor.AvatarBackgroundAdapter
import com.sellerex.id.ui.profileimageeditor.AvatarImageAdapter
import com.sellerex.id.util.AvatarBackground
import com.sellerex.id.util.AvatarElements
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.canTakePhotos
import com.sellerex.id.util.scrollCenterToPosition
import com.sellerex.id.util.setCompoundDrawableStart
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.AvatarEditView
import com.sellerex.id.view.MyAvatarEditView
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class OnboardingProfileImagePageFragment : OnboardingFlowPageFragment(), DialogDismissListener, CustomProfileImageListener {
    /**
     * Created on first access, which is the register() call in onCreate; onDestroy unregisters
     * this same instance.
     */
    private val customProfileImageManager: CustomProfileImageManager by lazy {
        CustomProfileImageManager(this, this)
    }
    private lateinit var avatarBackgroundAdapter: AvatarBackgroundAdapter
    private lateinit var avatarBackgroundsLayoutManager: RecyclerView.LayoutManager
    private lateinit var avatarImageAdapter: AvatarImageAdapter
    private lateinit var avatarImagesLayoutManager: RecyclerView.LayoutManager

    /**
     * Set true when saveChanges starts and false on request failure or dialog dismissal; its only
     * effect is the continue button's enabled state.
     */
    private var isSending: Boolean = false

    /**
     * The picture the page starts from, always an avatar, set in onCreate before any view exists;
     * it is used whenever updatedState is null.
     */
    internal lateinit var profileState: MyProfileImage.Avatar
    /**
     * The user's pending choice, null until something is picked or after an under-review image is
     * cancelled; onViewCreated shows it in preference to profileState.
     */
    private var updatedState: MyProfileImage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_profile_page, container, false)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        customProfileImageManager.register()

        // A blank or missing avatar is replaced by a random one
        profileState = MyProfileImage.Avatar(avatar?.let { avatar ->
            if (avatar.isNotBlank()) {
                avatar
            } else {
                null
            }
        } ?: AvatarElements.random().avatarString)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister call in onDestroyView, so dialogDismissed is only received
        // while the view exists.
        mainActivity?.registerDialogDismissListener(this)

        requireView().findViewById<FrameLayout>(R.id.cancel_custom_image_button)?.apply {
            // Hidden at first; setupImage shows it only for an image that is under review.
            visibility = View.GONE
            setOnClickListener {
                mainActivity?.let { mainActivity ->
                    val decisionDialog =
                            DecisionDialogFragment.Builder("account_profile_wizard_cancel_review_heading",
                                    "account_profile_wizard_cancel_review_btn_ok",
                                    "account_profile_wizard_cancel_review_btn_cancel")
                                    .textKey("account_profile_wizard_cancel_review_description")
                                    .build()
                    // Only a positive decision has any effect; see onDecisionClicked.
                    decisionDialog.setOnDecisionListener { _, decision ->
                        onDecisionClicked(decision)
                    }
                    mainActivity.showPopupDialog(decisionDialog)
                }
            }
        }

        requireView().findViewById<FrameLayout>(R.id.upload_custom_image_button)?.apply {
            visibility = if (showCustomProfileImageButton) View.VISIBLE else View.GONE
            setOnClickListener {
                val dialog = BottomSheetDialog(requireContext(), 0)
                dialog.setContentView(R.layout.dialog_profile_custom_image_chooser)

                val take = dialog.findViewById<TextView>(R.id.take)
                val choose = dialog.findViewById<TextView>(R.id.choose)
                val cancel = dialog.findViewById<TextView>(R.id.cancel)

                // On devices where canTakePhotos is false the take-photo row is hidden, leaving
                // only choose and cancel.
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
                cancel?.setOnClickListener { dialog.dismiss() }

                // Opens the sheet fully expanded rather than at its collapsed height.
                dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                dialog.show()
            }
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button)?.apply {
            setTextKey("onboarding_confirm")
            setOnClickListener {
                saveChanges()
            }
        }

        // A background tap keeps the current avatar image and swaps only the gradient. Taps are
        // ignored while the list is layout-suppressed, which setupImageUrl does for custom images,
        // and also when the current state has no avatar elements.
        avatarBackgroundAdapter = AvatarBackgroundAdapter(view.context) { background, animationType ->
            if (!requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).isLayoutSuppressed) {
                getAvatarElements()?.also {
                    setUpdatedState(MyProfileImage.Avatar(AvatarElements(it.first, background).avatarString))
                    updateProfileAvatar(it.first, background, AvatarEditView.Animation.NONE, animationType)
                }
            }
        }

        avatarBackgroundAdapter.data = ProfileUtil.avatarBackgrounds
        avatarBackgroundsLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).apply {
            setHasFixedSize(true)
            layoutManager = avatarBackgroundsLayoutManager
            adapter = avatarBackgroundAdapter
        }

        // An image tap keeps the current background. When there is none, as with a pending custom
        // image, the first background is selected and scrolled to; if the background list is
        // empty, the return ignores the tap.
        avatarImageAdapter = AvatarImageAdapter(view.context) { it, animationType ->
            if (!requireView().findViewById<RecyclerView>(R.id.avatar_images).isLayoutSuppressed) {
                // Without a current avatar, fall back to the first background
                val background = getAvatarElements()?.second
                        ?: avatarBackgroundAdapter.data.firstOrNull()?.also {
                            avatarBackgroundAdapter.selectedPosition = 0
                            requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).scrollCenterToPosition(0)
                        }
                        ?: return@AvatarImageAdapter

                setUpdatedState(MyProfileImage.Avatar(AvatarElements(it, background).avatarString))
                updateProfileAvatar(it, background, animationType, AvatarEditView.Animation.NONE)
            }
        }

        avatarImageAdapter.data = ProfileUtil.avatarNames
        avatarImagesLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.avatar_images).apply {
            setHasFixedSize(true)
            layoutManager = avatarImagesLayoutManager
            adapter = avatarImageAdapter
        }

        // The pending choice takes precedence, so a recreated view shows what the user picked
        // rather than the starting avatar.
        setupImage(updatedState ?: profileState)
        updateChangedStatus()
    }

    /**
     * Handles the cancel-review dialog. A positive answer while an under-review image is pending
     * shows the starting avatar again and clears updatedState, and setUpdatedState then cancels
     * that upload; any other answer or state changes nothing.
     */
    private fun onDecisionClicked(decision: Decision) {
        when (decision) {
            Decision.POSITIVE -> {
                if (updatedState is MyProfileImage.UnderReviewImage) {
                    setupImage(profileState)
                    setUpdatedState(null)
                }
            }
            else -> {
            }
        }
    }

    private fun saveChanges() {
        setSending(true)

        val nextState = updatedState ?: profileState
        // Under-review and approved images both go through confirmProfileImageUpload and differ
        // only in the last flag; an avatar goes through setProfile with its avatar string. Any
        // other subtype yields null and no request is made.
        val promise = when (nextState) {
            is MyProfileImage.UnderReviewImage -> {
                SupercellId.sharedServices.profile.confirmProfileImageUpload(nextState.id, nextState.url, true)
            }
            is MyProfileImage.Image -> {
                SupercellId.sharedServices.profile.confirmProfileImageUpload(nextState.id, nextState.url, false)
            }
            is MyProfileImage.Avatar -> {
                SupercellId.sharedServices.profile.setProfile(avatarImage = nextState.avatarImage)
            }
            else -> {
                null
            }
        }
        // Success moves the flow on to the next page (the success callback was empty, so the
        // flow stopped here). Failure re-enables the button, and dialogDismissed also re-enables it.
        promise?.subscribeUiWith(this, { _ ->
            onboardingFlowFragment?.moveToNext()
        }, { _ ->
            setSending(false)
        })
    }

    /**
     * Called by the manager once an upload finishes; the underReview flag picks UnderReviewImage
     * or Image. setupImage runs before setUpdatedState, so the preview already shows the new
     * picture when cancelProfileImageUpload is called for an earlier under-review upload.
     */
    override fun onCustomProfileImageUploadSucceeded(profileImage: CustomProfileImageListener.ProfileImage) {
        val updatedProfileImage: MyProfileImage
        if (profileImage.underReview) {
            updatedProfileImage = MyProfileImage.UnderReviewImage(profileImage.imageUrl, profileImage.imageId)
        } else {
            updatedProfileImage = MyProfileImage.Image(profileImage.imageUrl, profileImage.imageId)
        }

        setupImage(updatedProfileImage)
        setUpdatedState(updatedProfileImage)
    }

    override fun onDestroy() {
        customProfileImageManager.unregister()
        super.onDestroy()
    }

    /**
     * Marks and centres the gradient in its list. A null or unknown background gives indexOf's -1,
     * which equals RecyclerView.NO_POSITION, so the selection is cleared and no scroll happens.
     */
    private fun selectInitialAvatarBackground(background: AvatarBackground?) {
        val index = ProfileUtil.avatarBackgrounds.indexOf(background)
        avatarBackgroundAdapter.selectedPosition = index
        if (index != RecyclerView.NO_POSITION) {
            val backgroundView = requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds)
            backgroundView.scrollCenterToPosition(index)
        }
    }

    /**
     * Same as the background version: for example, setupImageUrl passes null, which gives -1 and
     * clears the image selection without scrolling.
     */
    private fun selectInitialAvatarImage(avatarImage: String?) {
        val index = ProfileUtil.avatarNames.indexOf(avatarImage)
        avatarImageAdapter.selectedPosition = index
        if (index != RecyclerView.NO_POSITION) {
            val imageView = requireView().findViewById<RecyclerView>(R.id.avatar_images)
            imageView.scrollCenterToPosition(index)
        }
    }

    private fun setSending(sending: Boolean) {
        this.isSending = sending
        updateChangedStatus()
    }

    /**
     * Reads the previous value before overwriting it. Any replacement of a pending under-review
     * image, including clearing it with null, calls cancelProfileImageUpload with that image's id;
     * the button is refreshed first.
     */
    internal fun setUpdatedState(updatedState: MyProfileImage?) {
        val previousUpdatedState = this.updatedState

        this.updatedState = updatedState

        updateChangedStatus()

        // A replaced image that was still under review is withdrawn
        if (previousUpdatedState is MyProfileImage.UnderReviewImage) {
            SupercellId.sharedServices.profile.cancelProfileImageUpload(previousUpdatedState.id)
        }
    }

    /**
     * Uploads need the remote ALLOW_UPLOADING_PROFILE_IMAGES flag plus either a profile known to
     * have no young player accounts connected or the young-player upload flag. A missing profile
     * state compares unequal to false, so then only the young-player flag can allow it: allow flag
     * true, state null, young flag false gives false.
     */
    private val showCustomProfileImageButton: Boolean
        get() {
            return SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.ALLOW_UPLOADING_PROFILE_IMAGES) &&
                    (SupercellId.sharedServices.profile.state?.profile?.hasYoungPlayerAccountsConnected == false ||
                            SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.YOUNG_PLAYERS_IMAGE_UPLOAD_ENABLED))
        }

    /**
     * Splits the avatar string into name and background, draws both without animation, then
     * selects and centres each in its list; updateProfileAvatar also unlocks both lists.
     */
    private fun setupAvatar(avatarImage: String) {
        val elements = AvatarElements.extract(avatarImage)
        updateProfileAvatar(
                elements.name,
                elements.background,
                AvatarEditView.Animation.NONE,
                AvatarEditView.Animation.NONE
        )

        selectInitialAvatarImage(elements.name)
        selectInitialAvatarBackground(elements.background)
    }

    /**
     * Each branch picks the visible custom-image button: cancel only for an under-review image,
     * and only when uploads are allowed; upload for every other kind. Custom images go to
     * setupImageUrl and avatars to setupAvatar; Empty goes to setupAvatar with an empty string.
     */
    private fun setupImage(profileImage: MyProfileImage) {
        if (profileImage is MyProfileImage.UnderReviewImage) {
            requireView().findViewById<FrameLayout>(R.id.cancel_custom_image_button).visibility = if (showCustomProfileImageButton) View.VISIBLE else View.GONE
            requireView().findViewById<FrameLayout>(R.id.upload_custom_image_button).visibility = View.GONE

            setupImageUrl(profileImage.url, true)
        } else if (profileImage is MyProfileImage.Image) {
            requireView().findViewById<FrameLayout>(R.id.cancel_custom_image_button).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.upload_custom_image_button).visibility = if (showCustomProfileImageButton) View.VISIBLE else View.GONE

            setupImageUrl(profileImage.url, false)
        } else if (profileImage is MyProfileImage.Avatar) {
            requireView().findViewById<FrameLayout>(R.id.cancel_custom_image_button).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.upload_custom_image_button).visibility = if (showCustomProfileImageButton) View.VISIBLE else View.GONE

            setupAvatar(profileImage.avatarImage)
        } else if (profileImage is MyProfileImage.Empty) {
            requireView().findViewById<FrameLayout>(R.id.cancel_custom_image_button).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.upload_custom_image_button).visibility = if (showCustomProfileImageButton) View.VISIBLE else View.GONE

            setupAvatar("")
        }
    }

    /**
     * Shows the image from the URL, clears both list selections and dims and locks the background
     * list, whose tap callback then ignores taps. For an approved image the avatar list stays
     * usable, so an image tap can return to an avatar with the first background; while under
     * review it is dimmed and locked too.
     */
    private fun setupImageUrl(url: String, underReview: Boolean) {
        requireView().findViewById<MyAvatarEditView>(R.id.profile_image).setCustomImageUrl(url, underReview)

        selectInitialAvatarImage(null)
        selectInitialAvatarBackground(null)

        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).apply {
            requestLayout()
            alpha = 0.4f
            suppressLayout(true)
        }

        if (underReview) {
            requireView().findViewById<RecyclerView>(R.id.avatar_images).apply {
                requestLayout()
                alpha = 0.4f
                suppressLayout(true)
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.avatar_images).apply {
                requestLayout()
                alpha = 1.0f
                suppressLayout(false)
            }
        }
    }

    /**
     * Only isSending decides this; the pending state has no effect on the button.
     */
    private fun updateChangedStatus() {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button).isEnabled = !isSending
    }

    /**
     * A null name or background leaves that part of the preview unchanged. Both lists are always
     * restored to full opacity and unlocked, undoing setupImageUrl. For example, a background tap
     * passes NONE for the image animation and the adapter's type for the gradient.
     */
    private fun updateProfileAvatar(avatarName: String?, background: AvatarBackground?, avatarAnimationType: AvatarEditView.Animation, backgroundAnimationType: AvatarEditView.Animation) {
        background?.also {
            requireView().findViewById<MyAvatarEditView>(R.id.profile_image).setBackgroundGradient(it.startColor, it.endColor, backgroundAnimationType)
        }

        avatarName?.also {
            requireView().findViewById<MyAvatarEditView>(R.id.profile_image).setAvatar(it, avatarAnimationType)
        }

        requireView().findViewById<RecyclerView>(R.id.avatar_images).apply {
            requestLayout()
            alpha = 1.0f
            suppressLayout(false)
        }

        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).apply {
            requestLayout()
            alpha = 1.0f
            suppressLayout(false)
        }
    }

    override fun onDestroyView() {
        mainActivity?.unregisterDialogDismissListener(this)
        super.onDestroyView()
    }

    /**
     * Any dismissed dialog enables the continue button again, whether or not a save was running.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setSending(false)
    }

    /**
     * Splits whichever state is current into avatar name and background; profileState is used only
     * when updatedState is null, so a pending Image gives null instead of falling back to the
     * starting avatar.
     */
    private fun getAvatarElements(): Pair<String, AvatarBackground>? {
        // Copied to a local so the null check and the cast read the same value.
        val updatedState = updatedState
        // A pending non-avatar image has no avatar elements
        return (if (updatedState != null) {
            (updatedState as? MyProfileImage.Avatar)?.avatarImage
        } else {
            profileState.avatarImage
        })?.let { avatarStr ->
            val elements = AvatarElements.extract(avatarStr)
            Pair(elements.name, elements.background)
        }
    }
}
