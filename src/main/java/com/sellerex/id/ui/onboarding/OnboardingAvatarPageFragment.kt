/*
 * Keeps the chosen avatar as one AvatarElements value. onCreate seeds it from the profile's avatar
 * string, and the two list adapters' callbacks replace its name or background and update the
 * preview. saveAvatar then sends its avatar string to the profile. isSending only controls the
 * continue button. It is set on save and cleared when any dialog is dismissed, so a failed save
 * can be retried; after a successful save it stays set.
 */
package com.sellerex.id.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.profileimageeditor.AvatarBackgroundAdapter
import com.sellerex.id.ui.profileimageeditor.AvatarImageAdapter
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.AvatarElements
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.scrollCenterToPosition
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.AvatarEditView
import com.sellerex.id.view.MyAvatarEditView
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Onboarding page where the player picks an avatar portrait and background, for games that do
 * not allow uploading a profile photo (OnboardingProfileImagePageFragment is used otherwise). It
 * uses the profile image page's layout without the upload buttons.
 */
internal class OnboardingAvatarPageFragment : OnboardingFlowPageFragment(), DialogDismissListener {

    /**
     * Replaced as a whole through copy on each pick, and read by showAvatar and saveAvatar.
     */
    private lateinit var avatarElements: AvatarElements
    private lateinit var avatarImageAdapter: AvatarImageAdapter
    private lateinit var avatarBackgroundAdapter: AvatarBackgroundAdapter

    /**
     * True from a tap on continue until a dialog is dismissed; while it is true, the button is
     * disabled.
     */
    private var isSending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The profile's avatar is the starting point; a blank or missing one is replaced by a
        // random avatar.
        avatarElements = avatar?.takeIf { it.isNotBlank() }?.let { AvatarElements.extract(it) }
            ?: AvatarElements.random()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_onboarding_profile_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup ends the sending
        // state.
        mainActivity?.registerDialogDismissListener(this)

        // The shared layout's upload and cancel buttons are hidden. The null-safe calls tolerate a
        // layout that lacks them.
        view.findViewById<View>(R.id.upload_custom_image_button)?.visibility = View.GONE
        view.findViewById<View>(R.id.cancel_custom_image_button)?.visibility = View.GONE

        view.findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button).apply {
            setTextKey("onboarding_confirm")
            setOnClickListener { saveAvatar() }
        }

        // Picking a background replaces only the background, keeps the name, and animates the
        // preview as the adapter asks.
        avatarBackgroundAdapter = AvatarBackgroundAdapter(view.context) { background, animation ->
            avatarElements = avatarElements.copy(background = background)
            view.findViewById<MyAvatarEditView>(R.id.profile_image)
                .setBackgroundGradient(background.startColor, background.endColor, animation)
        }
        // The data is set before showAvatar, because showAvatar looks up the current background's
        // index in it.
        avatarBackgroundAdapter.data = ProfileUtil.avatarBackgrounds
        view.findViewById<RecyclerView>(R.id.avatar_backgrounds).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = avatarBackgroundAdapter
        }

        // Picking a portrait replaces only the name and keeps the background.
        avatarImageAdapter = AvatarImageAdapter(view.context) { name, animation ->
            avatarElements = avatarElements.copy(name = name)
            view.findViewById<MyAvatarEditView>(R.id.profile_image).setAvatar(name, animation)
        }
        avatarImageAdapter.data = ProfileUtil.avatarNames
        view.findViewById<RecyclerView>(R.id.avatar_images).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = avatarImageAdapter
        }

        // Runs only after both adapters have their data, since it looks up the current choice in
        // their lists.
        showAvatar(view)
        updateContinueButton()
    }

    override fun onDestroyView() {
        mainActivity?.unregisterDialogDismissListener(this)
        super.onDestroyView()
    }

    /**
     * Any dismissed dialog clears the sending state, which enables continue again.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setSending(false)
    }

    // Shows the current choice and selects and centres it in both lists; a name or background the
    // lists do not hold selects nothing.
    private fun showAvatar(view: View) {
        view.findViewById<MyAvatarEditView>(R.id.profile_image).apply {
            // The starting state is drawn without animation, unlike picks made in the lists.
            setBackgroundGradient(avatarElements.background.startColor, avatarElements.background.endColor, AvatarEditView.Animation.NONE)
            setAvatar(avatarElements.name, AvatarEditView.Animation.NONE)
        }

        // When the name is not in the list, indexOf gives -1, which equals
        // RecyclerView.NO_POSITION, so the selection is cleared and nothing scrolls.
        val imageIndex = avatarImageAdapter.data.indexOf(avatarElements.name)
        avatarImageAdapter.selectedPosition = imageIndex
        if (imageIndex != RecyclerView.NO_POSITION) {
            view.findViewById<RecyclerView>(R.id.avatar_images).scrollCenterToPosition(imageIndex)
        }

        // Matched with the background's equals, so a background extracted from the profile string
        // must equal a list entry to be selected.
        val backgroundIndex = avatarBackgroundAdapter.data.indexOf(avatarElements.background)
        avatarBackgroundAdapter.selectedPosition = backgroundIndex
        if (backgroundIndex != RecyclerView.NO_POSITION) {
            view.findViewById<RecyclerView>(R.id.avatar_backgrounds).scrollCenterToPosition(backgroundIndex)
        }
    }

    // The chosen (or the random starting) avatar is saved, and the flow moves on once the server
    // has it.
    private fun saveAvatar() {
        setSending(true)
        // Sent as the avatarImage argument of setProfile. On success the flow moves on and
        // isSending stays true.
        SupercellId.sharedServices.profile.setProfile(avatarImage = avatarElements.avatarString)
            .subscribeUiWith(this, { _ ->
                onboardingFlowFragment?.moveToNext()
            }, { error ->
                mainActivity?.showErrorMessagePopup(error)
            })
    }

    private fun setSending(sending: Boolean) {
        isSending = sending
        updateContinueButton()
    }

    private fun updateContinueButton() {
        // view is null before onViewCreated and after onDestroyView. The flag keeps its value for
        // the next update.
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button)?.isEnabled = !isSending
    }
}
