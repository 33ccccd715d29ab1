/*
 * Builds the in-game add-friends screen: the player's name, avatar, account icon and QR code, plus
 * entries for scanning a code, sharing an invite link and opening friend requests. The profile and
 * friends listeners are registered in onAttach and removed in onDetach. onViewCreated also runs
 * both listeners once with the current state and requests a friends refresh, so the view fills
 * from cached data and from later updates. BackStackEntry tells the main activity which head,
 * navigation and body fragments to use and how to size and place them.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LightBackNavigationFragment
import com.sellerex.id.ui.LightNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.ingame.friendrequests.IngameFriendRequestsFragment
import com.sellerex.id.ui.scancode.ScanCodeFragment
import com.sellerex.id.util.Either
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.canShowScanCode
import com.sellerex.id.util.dp
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.util.successUiWith
import com.sellerex.id.view.MyAvatarView
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class IngameAddFriendsFragment : BaseFragment() {
    // Prevents opening the share chooser again until the fragment is resumed.
    private var showingChooser = false

    /**
     * Returns without setting showingChooser when the profile or its universal link is missing, so
     * a later tap can try again; if mainActivity is null, the flag stays set until the next
     * onResume.
     */
    private fun onShareInviteClick(view: View) {
        if (showingChooser) {
            return
        }
        val inviteUrl: String = SupercellId.sharedServices.profile.state?.profile?.universalLink ?: return
        showingChooser = true

        mainActivity?.let {
            // The chooser title falls back to an empty string when the localized string is not
            // available.
            ShareCompat.IntentBuilder.from(it)
                    .setType("text/plain")
                    .setChooserTitle(
                            SupercellId.sharedServices.localAssets.instantString(
                                    "account_invite_friends_share_title"
                            ) ?: ""
                    )
                    .setText(inviteUrl)
                    .startChooser()
        }
    }

    private fun onMyCodeInfoClick(view: View) {
        mainActivity?.showMyCodeInfoDialogPopup(view)
    }

    private fun onScanCodeClick(view: View) {
        mainActivity?.let {
            it.push(ScanCodeFragment.BackStackEntry())
        }
    }

    private fun onFriendRequestsClick(view: View) {
        mainActivity?.let {
            it.push(IngameFriendRequestsFragment.BackStackEntry())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ingame_add_friend, container, false)
    }

    /**
     * A null state or an error result counts as zero requests. With 3 received invites the badge
     * shows "3" and the icon gets a 4 dp end margin; with 0 the badge is hidden and the margin is
     * cleared.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = {
        val requestsCount = it?.left?.receivedInvites?.size ?: 0
        view?.findViewById<TextView>(R.id.friend_requests_notification)?.let {
            it.visibility = if (requestsCount > 0) View.VISIBLE else View.GONE
            it.text = requestsCount.toString()
        }
        view?.findViewById<ImageView>(R.id.add_friends_friend_requests_icon)?.let {
            val marginEnd = if (requestsCount > 0) 4.dp.roundToInt() else 0
            val layoutParams = it.marginLayoutParams
            layoutParams?.marginEnd = marginEnd
            // Assigning the params back makes the changed margin take effect.
            it.layoutParams = layoutParams
        }
    }

    /**
     * Ignores updates while the fragment is not added. The displayed name falls back to the shared
     * email, then to the account tag.
     */
    private val onProfileChange: (ProfileData?) -> Unit = {
        if (isAdded && it != null) {
            val profile = it.profile
            if (profile != null) {
                view?.findViewById<MyAvatarView>(R.id.profile_image)?.setProfileImage(profile.image)
                view?.findViewById<WidthAdjustingMultilineTextView>(R.id.profile_name)?.text =
                        profile.name ?: (SupercellId.sharedServices.email ?: profile.account.tag)
                val qrCodeURL = profile.qrCodeURL
                // The QR bitmap is only requested when the profile has a QR code URL, and the
                // result goes to QrCodeBitmapHandler.
                if (qrCodeURL != null) {
                    NetworkUtil.getBitmap(qrCodeURL)?.successUiWith(this, QrCodeBitmapHandler)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged-out players get the game's app icon, picked by configuration.game, instead of the
        // account icon; the same flag makes the callback use the narrower 29 dp width.
        val isLoggedOut = !SupercellId.sharedServices.isLoggedIn
        view.findViewById<WidthAdjustingMultilineTextView>(R.id.profile_name)?.let {
            // A weak reference keeps the pending asset load from holding on to the text view.
            val reference = WeakReference(it)
            val iconName =
                    if (isLoggedOut) "AppIcon_${SupercellId.sharedServices.configuration.game}.png"
                    else
                        "AccountIcon.png"
            SupercellId.sharedServices.localAssets.getDrawable(
                    iconName,
                    AccountIconLoadCallback(reference, isLoggedOut)
            )
        }
        view.findViewById<ImageButton>(R.id.my_code_info_button)?.let {
            it.setOnClickListener { clicked -> onMyCodeInfoClick(clicked) }
        }
        // When scanning is not possible, the entry is hidden instead of given a click handler.
        if (view.context.canShowScanCode) {
            view.findViewById<LinearLayout>(R.id.scan_friends_code).let {
                it.setOnClickListener { onScanCodeClick(view) }
            }
        } else {
            view.findViewById<LinearLayout>(R.id.scan_friends_code).let { it.visibility = View.GONE }
        }
        view.findViewById<LinearLayout>(R.id.share_invite).let {
            it.setOnClickListener { onShareInviteClick(view) }
        }
        view.findViewById<ConstraintLayout>(R.id.friend_requests).let {
            it.setOnClickListener { onFriendRequestsClick(view) }
        }

        // Shows the current cached state at once instead of waiting for the next update, then asks
        // for a fresh friends list.
        onProfileChange.invoke(SupercellId.sharedServices.profile.state)
        onFriendsChange.invoke(SupercellId.sharedServices.friends.state)
        SupercellId.sharedServices.friends.getFriends()
    }

    override fun onResume() {
        super.onResume()
        showingChooser = false
    }

    /**
     * Portrait head showing a title and a separator, and the separator id is exposed in
     * sharedElements.
     */
    class HeadFragment : NavigationBaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_ingame_add_friend_head, container, false)
        }

        companion object {
            @JvmField
            val sharedElements: Set<Int> = setOf(R.id.ingame_head_separator)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            transitionViews = listOf(
                    requireView().findViewById<TextView>(R.id.ingame_head_title_text_view),
                    requireView().findViewById<View>(R.id.ingame_head_separator)
            )
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listeners stay registered for the whole attachment, which can outlast the view, so
        // both reach views through view? and do nothing while there is none.
        SupercellId.sharedServices.profile.onNextUi(onProfileChange)
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
    }

    override fun onDetach() {
        super.onDetach()
        SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
    }

    /**
     * Holds no state, so writeToParcel writes nothing and CREATOR just builds a new instance.
     */
    class BackStackEntry : BackStack.Entry() {
        override val slideOnEnter: Boolean
            get() = true

        override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> {
            return if (activity.resources.isMobileLandscape) ProfileLandscapeHeadFragment::class.java
            else HeadFragment::class.java
        }

        override fun headHeight(mainActivity: MainActivity, totalHeight: Int, narrowExtra: Int, wideExtra: Int): Int {
            return 68.dp.roundToInt() + narrowExtra
        }

        override fun headWidth(mainActivity: MainActivity, totalWidth: Int, narrowExtra: Int, wideExtra: Int): Int {
            return ProfileLandscapeHeadFragment.headWidth(totalWidth, narrowExtra, wideExtra)
        }

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> {
            // A back button is used when this entry is not the last one on the back stack; mobile
            // landscape picks the landscape variants, otherwise the light ones.
            val backButton = this != mainActivity.backStackEntries.last()
            return when {
                backButton && mainActivity.resources.isMobileLandscape -> LandscapeBackNavigationFragment::class.java
                mainActivity.resources.isMobileLandscape -> LandscapeCloseNavigationFragment::class.java
                backButton -> LightBackNavigationFragment::class.java
                else -> LightNavigationFragment::class.java
            }
        }

        override val bodyFragmentClass: Class<out BaseFragment> = IngameAddFriendsFragment::class.java

        override fun panelLeftMargin(mainActivity: MainActivity, totalWidth: Int, narrowExtra: Int, wideExtra: Int): Int {
            return ProfileLandscapeHeadFragment.panelLeftMargin(totalWidth, narrowExtra, wideExtra)
        }

        override fun panelTopMargin(mainActivity: MainActivity, totalHeight: Int, narrowExtra: Int, wideExtra: Int): Int {
            // Only screens at least 600 dp tall get a top margin of 10% of the total height; for
            // example, 1500 gives 150 when 600 dp fits within it, otherwise 0.
            return if (totalHeight >= 600.dp.roundToInt()) (totalHeight * 0.1f).roundToInt() else 0
        }

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity): Boolean {
            return false
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(source: Parcel): BackStackEntry {
                return BackStackEntry()
            }

            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * Opens the my-code info popup anchored at the given view's on-screen frame, passing whether the
 * layout is mobile landscape.
 */
fun MainActivity.showMyCodeInfoDialogPopup(view: View) {
    showPopupDialog(
            InfoDialogFragment.newInstance(
                    view.getFrameOnScreen(),
                    R.layout.my_code_info_dialog_content,
                    resources.isMobileLandscape
            )
    )
}
