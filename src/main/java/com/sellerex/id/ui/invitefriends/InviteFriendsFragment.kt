/*
 * Shows the invite-friends screen with the user's QR code, a badge counting unseen in-game
 * friends, and entries for scanning a code, sharing an invite link and opening in-game friends.
 * Three listeners are registered on the shared profile, client-state and friends services in
 * onAttach and removed in onDetach. Every change refreshes the badge through
 * updateUnseenIngameFriendsCount, and profile changes also fetch the QR bitmap and pass it with
 * this fragment to QrCodeImageSetter through successUiWith. onViewCreated wires the click
 * handlers, hides entries the device or configuration does not allow, and runs the profile and
 * friends listeners once with the current state. Clicks go through companion functions that act on
 * the main activity, and BackStackEntry describes this screen's layout and its Parcel form.
 */
package com.sellerex.id.ui.invitefriends

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.ClientState
import com.sellerex.id.model.IdFriends
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.invitefriends.friends.IngameFriendsFragment
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.scancode.ScanCodeFragment
import com.sellerex.id.util.Either
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.canShowScanCode
import com.sellerex.id.util.initSingleSubPageTabButton
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.util.successUiWith
import com.sellerex.id.view.SubPageTabLayout
import java.lang.ref.WeakReference

class InviteFriendsFragment : BaseFragment() {

    /**
     * True from the moment a share chooser is launched until the next onResume, so repeated taps
     * on the share row open only one chooser.
     */
    private var showingChooser: Boolean = false
    /**
     * Ignores null data and calls made while the fragment is not added, because the view lookups
     * below need an attached fragment. When the profile itself is missing, neither the QR code nor
     * the badge is touched.
     */
    private val onProfileChange: (data: ProfileData?) -> Unit = { data ->
        if (isAdded && data != null) {
            val profile = data.profile
            if (profile != null) {
                val qrCode = profile.qrCodeURL

                if (qrCode != null) {
                    // If getBitmap returns null, the current QR image is left as it is.
                    NetworkUtil.getBitmap(qrCode)?.successUiWith(this, QrCodeImageSetter)
                }
                updateUnseenIngameFriendsCount(data)
            }
        }
    }
    /**
     * The friends payload is ignored, because the badge count is read from
     * sharedServices.unseenInGameFriendsCount and the profile state only gates the update.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = {
        updateUnseenIngameFriendsCount(SupercellId.sharedServices.profile.state)
    }
    /**
     * Works like onFriendsChange: any client-state change only refreshes the badge.
     */
    private val onClientStateChanged: (ClientState?) -> Unit = {
        updateUnseenIngameFriendsCount(SupercellId.sharedServices.profile.state)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listeners are held in vals so that the same instances reach unsubscribeOnNext in
        // onDetach; a new lambda there would not match the registered one.
        SupercellId.sharedServices.profile.onNextUi(onProfileChange)
        SupercellId.sharedServices.clientState.onNextUi(onClientStateChanged)
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_invite_friends, container, false)
    }

    override fun onDetach() {
        SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
        SupercellId.sharedServices.clientState.unsubscribeOnNext(onClientStateChanged)
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the share chooser resumes the fragment, which allows another share.
        showingChooser = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SubPageTabLayout>(R.id.toolbar_tabs).initSingleSubPageTabButton("account_invite_friends_title")
        // The configuration callback may arrive later. Holding the fragment only weakly means the
        // callback does not keep it alive, and if the fragment or its view is gone, the title is
        // not set.
        val weakSelf = WeakReference(this)
        SupercellId.sharedServices.configuration.gameLocalizedName {
            weakSelf.get()?.apply {
                this.view?.findViewById<TextView>(R.id.invite_ingame_friends_title)?.apply {
                    // Fills the key's "game" argument with the localized name passed to the
                    // callback.
                    setTextKey("account_invite_friends_ingame_title", "game" to it)
                }
            }
        }

        requireView().findViewById<ImageButton>(R.id.my_code_info_button)?.setOnClickListener {
            onMyCodeInfoClicked(it)
        }
        // When scanning is not available on this device, the scan row is hidden and gets no click
        // listener.
        if (view.context.canShowScanCode) {
            requireView().findViewById<LinearLayout>(R.id.scan_friends_code).setOnClickListener {
                onScanCodeClicked(it)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.scan_friends_code).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.share_invite).setOnClickListener {
            onShareInviteClicked(it)
        }
        if (SupercellId.isIngameFriendsEnabled) {
            requireView().findViewById<ConstraintLayout>(R.id.invite_ingame_friends).setOnClickListener {
                onIngameFriendsClicked(it)
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.invite_ingame_friends).visibility = View.GONE
        }
        // Applies the current profile and friends state right away, so the QR code and badge are
        // filled before any change notification arrives.
        onProfileChange(SupercellId.sharedServices.profile.state)
        onFriendsChange(SupercellId.sharedServices.friends.state)
    }

    /**
     * The data argument only gates the update; the count always comes from the shared services.
     * For example, a count of 0 hides the badge, and a count of 3 shows it with the text "3". The
     * text is set even while the badge is hidden.
     */
    private fun updateUnseenIngameFriendsCount(data: ProfileData?) {
        if (data == null || !isAdded) {
            return
        }

        val unseenInGameFriendsCount = SupercellId.sharedServices.unseenInGameFriendsCount
        view?.findViewById<TextView>(R.id.invite_ingame_friends_notification)?.apply {

            visibility = if (unseenInGameFriendsCount > 0) View.VISIBLE else View.GONE
            text = unseenInGameFriendsCount.toString()
        }
    }

    private fun onIngameFriendsClicked(view: View) {
        openIngameFriends(this, view)
    }

    private fun onShareInviteClicked(view: View) {
        shareInvite(this, view)
    }

    private fun onScanCodeClicked(view: View) {
        openScanCode(this, view)
    }

    private fun onMyCodeInfoClicked(view: View) {
        showMyCodeInfo(this, view)
    }

    /**
     * Each helper reaches the activity through fragment.mainActivity. When that is null, the click
     * does nothing.
     */
    companion object {

        @JvmStatic
        private fun showMyCodeInfo(fragment: InviteFriendsFragment, view: View) {
            fragment.mainActivity?.apply {
                showMyCodeInfoDialogPopup(view)
            }
        }

        @JvmStatic
        private fun openScanCode(fragment: InviteFriendsFragment, view: View) {
            fragment.mainActivity?.push(ScanCodeFragment.BackStackEntry())
        }

        @JvmStatic
        private fun shareInvite(fragment: InviteFriendsFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            // A chooser is already showing, so this tap is ignored until onResume clears the flag.
            if (fragment.showingChooser) {
                return
            }
            val sharedServices = SupercellId.sharedServices
            val universalLink = sharedServices.profile.state?.profile?.universalLink
            // Without a universal link, no chooser opens and the flag stays false.
            if (universalLink != null) {
                // The flag is set before the chooser starts, so taps that arrive before the
                // chooser covers the screen return early.
                fragment.showingChooser = true
                fragment.mainActivity?.apply {
                    // If the localized chooser title is missing, an empty title is used.
                    ShareCompat.IntentBuilder.from(this).setType("text/plain")
                            .setChooserTitle(sharedServices.localAssets.instantString("account_invite_friends_share_title") ?: "")
                            .setText(universalLink)
                            .startChooser()
                }
            }
        }

        @JvmStatic
        private fun openIngameFriends(fragment: InviteFriendsFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            fragment.mainActivity?.push(IngameFriendsFragment.BackStackEntry())
        }
    }

    /**
     * Carries no state of its own: writeToParcel writes nothing and CREATOR builds a fresh entry,
     * so a restore always yields an equivalent entry.
     */
    class BackStackEntry : BackStack.Entry() {

        override val slideOnEnter: Boolean = true

        override val bodyFragmentClass: Class<out BaseFragment> = InviteFriendsFragment::class.java

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Mobile landscape uses the profile landscape head. Otherwise the narrow head is used on
         * small screens and the regular logged-in head on all others.
         */
        override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> {
            return if (activity.resources.isMobileLandscape) {
                ProfileLandscapeHeadFragment::class.java
            } else {
                if (activity.resources.isSmallScreen) LoggedInNarrowHeadFragment::class.java else LoggedInHeadFragment::class.java
            }
        }

        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> {
            return if (activity.resources.isMobileLandscape) {
                LandscapeBackNavigationFragment::class.java
            } else {
                BackNavigationFragment::class.java
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        /**
         * Panel margin and head width reuse the layout math of the profile landscape head.
         */
        override fun panelLeftMargin(mainActivity: MainActivity, headFragmentWidth: Int, panelWidth: Int,
                                     sideDrawerWidth: Int): Int {
            return ProfileLandscapeHeadFragment.panelLeftMargin(headFragmentWidth, panelWidth, sideDrawerWidth)
        }

        override fun headWidth(mainActivity: MainActivity, headFragmentWidth: Int, panelWidth: Int,
                               sideDrawerWidth: Int): Int {
            return ProfileLandscapeHeadFragment.headWidth(headFragmentWidth, panelWidth, sideDrawerWidth)
        }

        /**
         * The rounded narrow or wide head height plus panelWidth. For example, a wideHeight of
         * 180.6 rounds to 181, and a panelWidth of 20 gives 201.
         */
        override fun headHeight(mainActivity: MainActivity, headFragmentWidth: Int, panelWidth: Int,
                                sideDrawerWidth: Int): Int {
            return (if (mainActivity.resources.isSmallScreen)
                HeadFragments.narrowHeight.roundToInt() else
                HeadFragments.wideHeight.roundToInt()) + panelWidth
        }

        /**
         * The blue gradient is shown in every layout except mobile landscape.
         */
        override fun shouldHeadShowBlueGradient(activity: MainActivity): Boolean {
            return !activity.resources.isMobileLandscape
        }

        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry {
                return BackStackEntry()
            }

            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

}
