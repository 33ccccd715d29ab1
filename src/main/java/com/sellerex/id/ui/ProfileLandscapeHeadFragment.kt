/*
 * Shows the landscape head panel for a signed-in profile: name, avatar, online status, message
 * badge, QR code and a tab bar. onViewCreated wires the click handlers, adjusts margins for the
 * shadow and subscribes three callbacks to the profile, friends and shop streams. onDestroyView
 * removes those same callbacks. updateUI reads the back stack to switch between the normal
 * controls and the QR code controls, cross-fading them when the head enters by a page change. The
 * selected tab index is saved to and restored from the state bundle, then applied again in
 * onStart.
 */
package com.sellerex.id.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.constants.linear
import com.sellerex.id.model.IdFriends
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.invitefriends.showMyCodeInfoDialogPopup
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.profile.countPasses
import com.sellerex.id.ui.profileimageeditor.ProfileImageEditorFragment
import com.sellerex.id.util.Either
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.util.endMargin
import com.sellerex.id.util.endPadding
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.initTabButtons
import com.sellerex.id.util.setTabButtonSelection
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.util.successUiWith
import com.sellerex.id.util.updateTabButtons
import com.sellerex.id.view.MyAvatarView
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class ProfileLandscapeHeadFragment : BaseFragment() {

    companion object {
        /**
         * Negative values mark the settings and messages buttons; setTabButtonSelection marks one
         * of these buttons selected when its index is passed.
         */
        const val SETTINGS_TAB_INDEX = -1
        const val MESSAGES_TAB_INDEX = -2

        /**
         * Each has a custom getter, so the dp value is computed again on every read instead of
         * being stored.
         */
        private val HEAD_WIDTH_MIN get() = 160.dp
        private val HEAD_WIDTH_MAX get() = 220.dp
        private val PANEL_LEFT_MARGIN_MIN get() = 57.dp

        private const val SELECTED_TAB = "selectedTab"

        /**
         * The result is the panel left margin plus the clamped head width, not the width alone.
         * Example: width 1000, left 100, right 50 gives free space 850 and 850 × 0.33 = 280.5. If
         * HEAD_WIDTH_MAX evaluates to 220, the width clamps to 220 and the method returns 320.
         */
        fun headWidth(mobileWidth: Int, panelLeftMargin: Int, panelRightMargin: Int) : Int {
            val freeSpaceWidth = mobileWidth - panelLeftMargin - panelRightMargin
            val headWidth = freeSpaceWidth * 0.33f
            val maxHead = HEAD_WIDTH_MAX
            val minHead = HEAD_WIDTH_MIN
            val finalHeadWidth = when {
                headWidth < minHead -> minHead
                headWidth > maxHead -> maxHead.toFloat()
                else -> headWidth
            }
            return panelLeftMargin + finalHeadWidth.roundToInt()
        }

        /**
         * Below the minimum this returns 0, not the minimum. Example: 1000 − 0 − 100 = 900 and 900
         * × 0.107 ≈ 96, which passes a 57 threshold and returns 96. A free space of 400 gives 43,
         * which fails and returns 0.
         */
        fun panelLeftMargin(mobileWidth: Int, minimumPanelLeftMargin: Int, maximumPanelRightMargin: Int) : Int {
            val freeSpaceWidth = mobileWidth - minimumPanelLeftMargin - maximumPanelRightMargin
            val targetLeftMargin = (freeSpaceWidth * 0.107F).roundToInt()
            return if (targetLeftMargin >= PANEL_LEFT_MARGIN_MIN.roundToInt())
                minimumPanelLeftMargin + targetLeftMargin
            else
                0
        }
    }

    /**
     * The badge adds received donations from the shop state to received invites from the friends
     * state, reading the left side of each Either. A missing state counts as 0. Both the friends
     * and the shop callbacks call this, so a change on either side refreshes the total.
     */
    private fun updateMessagesCount() {
        val shopItems = SupercellId.sharedServices.shop.state?.shopItems?.left?.donationsReceived?.size ?: 0
        val friends = SupercellId.sharedServices.friends.state?.left?.receivedInvites?.size ?: 0

        val count = shopItems + friends
        requireView().findViewById<TextView>(R.id.head_messages_indicator)?.let {
            it.visibility = if (count <= 0) View.GONE else View.VISIBLE
            it.text = count.toString()
        }
    }

    /**
     * Holds the last index passed to setTabButtonSelection, which may be SETTINGS_TAB_INDEX or
     * MESSAGES_TAB_INDEX. It survives recreation through the SELECTED_TAB bundle key.
     */
    internal var selectedTab: Int = 0

    var pendingTabSelection: Int? = null

    /**
     * Kept in a val so the exact instance passed to onNextUi is the one given to unsubscribeOnNext
     * in onDestroyView. The profile content is hidden when the profile is null or still needs
     * onboarding.
     */
    private val onProfileChange: (ProfileData?) -> Unit = { data ->
        val profile = data?.profile

        requireView().findViewById<RelativeLayout>(R.id.head_profile_content)?.visibility =
            if (profile != null && !profile.needsOnboarding) View.VISIBLE else View.GONE

        requireView().findViewById<ImageView>(R.id.head_online_status_indicator)?.let {
            // A null profile leaves the indicator enabled, because the null check falls back to
            // false.
            it.isEnabled = !(profile?.forcedOfflineStatus ?: false)
        }

        requireView().findViewById<TextView>(R.id.head_online_status_text)?.animate()
            ?.alpha(if (profile == null || profile.forcedOfflineStatus) 0F else 1F)
            ?.setStartDelay(if (profile == null || profile.forcedOfflineStatus) 0L else 50L)
            ?.setDuration(100L)
            ?.setInterpolator(linear)
            ?.start()

        requireView().findViewById<MyAvatarView>(R.id.head_profile_image)?.setProfileImage(profile?.image)

        requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.head_profile_name)?.let {
            // When the profile is null its account tag is null too, so in that case only the
            // service email can fill the name.
            it.text = profile?.name ?: SupercellId.sharedServices.email ?: profile?.account?.tag
        }

        profile?.qrCodeURL?.let {
            // The handler uses view? rather than requireView, so it does nothing instead of
            // throwing if the view is gone when the bitmap arrives.
            NetworkUtil.getBitmap(it).successUiWith(this) { bitmap ->
                view?.findViewById<ImageView>(R.id.head_qr_code)?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * The payload is ignored; the callback only recomputes the combined message badge.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { updateMessagesCount() }

    private val onShopChanged: (ShopData?) -> Unit = { data ->
        requireView().findViewById<View>(R.id.head_tab_my_games)?.findViewById<TextView>(R.id.tab_indicator)?.let {
            // Counts passes for the My Games tab badge. Above 99 the text is capped: 100 shows
            // "99+", while 99 shows "99".
            val passCount = data?.countPasses() ?: 0

            if (passCount > 0) {
                it.visibility = View.VISIBLE
                it.text = if (passCount > 99) "99+" else passCount.toString()
            } else {
                it.visibility = View.GONE
            }
        }

        updateMessagesCount()
    }

    /**
     * Kept so that a new margin change can cancel an animation still in progress.
     */
    private var toolbarGuideAnimator: ValueAnimator? = null

    /**
     * QR mode takes priority, so the margin is 0 there even in RTL or when the current panel is
     * fullscreen.
     */
    private fun updateTopGuide(animated: Boolean) {
        requireView().findViewById<Space>(R.id.toolbarGuide)?.let { space ->
            space.getMarginLayoutParams()?.let {
                // The guide leaves room for the navigation bar only in RTL layouts or when the current panel is fullscreen
                val newMargin = when {
                    showQrCode -> 0
                    ViewCompat.getLayoutDirection(requireView()) == ViewCompat.LAYOUT_DIRECTION_RTL || getMainActivity()?.currentPanelIsFullscreen == true -> resources.getDimensionPixelSize(R.dimen.landscape_navigation_height)
                    else -> 0
                }
                // Mid-animation, topMargin holds an intermediate value, so a repeated request
                // usually restarts from that value toward the target.
                if (newMargin == it.topMargin) return

                // Cancelling first stops two animators from writing the same margin at once.
                toolbarGuideAnimator?.cancel()
                toolbarGuideAnimator = null

                if (animated) {
                    // Each frame writes the margin and assigns layoutParams again, over 350 ms.
                    toolbarGuideAnimator = ValueAnimator.ofInt(it.topMargin, newMargin).apply {
                        duration = 350L
                        addUpdateListener { animator -> applyTopGuideMargin(it, space, animator) }
                        start()
                    }
                } else {
                    it.topMargin = newMargin
                    // Assigning layoutParams again makes the Space lay out anew; changing the
                    // object's field alone would not.
                    space.layoutParams = it
                }
            }
        }
    }

    /**
     * True while the back stack holds an invite-friends or in-game add-friends entry.
     */
    private var showQrCode: Boolean = false

    /**
     * The top guide is updated on every call, because direction or fullscreen state can change
     * while the QR flag stays the same. Everything after the early return runs only when the flag
     * flips.
     */
    private fun updateUI(animated: Boolean) {
        val oldShowQrCode = showQrCode
        showQrCode = getMainActivity()?.backStackEntries?.any {
            it is InviteFriendsFragment.BackStackEntry || it is IngameAddFriendsFragment.BackStackEntry
        } ?: false

        updateTopGuide(animated)

        if (showQrCode == oldShowQrCode) {
            return
        }

        val controls = listOf(
                requireView().findViewById<View>(R.id.head_messages_button),
                requireView().findViewById<View>(R.id.head_messages_indicator_container),
                requireView().findViewById<View>(R.id.head_settings_button),
                requireView().findViewById<View>(R.id.head_tab_bar_divider),
                requireView().findViewById<View>(R.id.head_tab_bar_background),
                requireView().findViewById<View>(R.id.head_tab_bar)
        )

        val qrCodeControls = listOf(
                requireView().findViewById<ImageView>(R.id.head_my_code_info_button),
                requireView().findViewById<ImageView>(R.id.head_qr_code)
        )

        // INVISIBLE keeps each hidden group's space in the layout, so swapping the two groups does
        // not shift other views.
        val controlsVisibility = if (showQrCode) View.INVISIBLE else View.VISIBLE
        val qrCodeControlsVisibility = if (showQrCode) View.VISIBLE else View.INVISIBLE

        if (animated) {
            val controlsAlpha: Float
            val qrCodeControlsAlpha: Float
            val controlsStartDelay: Long
            val qrCodeControlsStartDelay: Long

            // The outgoing group fades at once and the incoming group starts after 175 ms, which
            // equals the fade duration, so the two fades never overlap.
            if (showQrCode) {
                controlsAlpha = 0F
                qrCodeControlsAlpha = 1F
                controlsStartDelay = 0L
                qrCodeControlsStartDelay = 175L
            } else {
                controlsAlpha = 1F
                qrCodeControlsAlpha = 0F
                controlsStartDelay = 175L
                qrCodeControlsStartDelay = 0L
            }

            controls.forEach {
                // The view is forced visible at its start alpha, 0 when fading in and 1 when
                // fading out. The listener is given the final visibility along with the view.
                it.visibility = View.VISIBLE
                it.alpha = 1F - controlsAlpha
                it.animate()
                        .alpha(controlsAlpha)
                        .setStartDelay(controlsStartDelay)
                        .setDuration(175L)
                        .setInterpolator(linear)
                        .setListener(ProfileLandscapeHeadFragmentClosure(it, controlsVisibility))
                        .start()
            }

            qrCodeControls.forEach {
                it.visibility = View.VISIBLE
                it.alpha = 1F - qrCodeControlsAlpha
                it.animate()
                        .alpha(qrCodeControlsAlpha)
                        .setStartDelay(qrCodeControlsStartDelay)
                        .setDuration(175L)
                        .setInterpolator(linear)
                        .setListener(ProfileLandscapeHeadFragmentClosure2(it, qrCodeControlsVisibility))
                        .start()
            }
        } else {
            controls.forEach {
                it.visibility = controlsVisibility
                // Alpha is reset to 1 so that an earlier fade cut short does not leave views
                // partly transparent.
                it.alpha = 1F
            }
            qrCodeControls.forEach {
                it.visibility = qrCodeControlsVisibility
                it.alpha = 1F
            }
        }
    }

    /**
     * updateUI waits until the view is laid out, and it animates only for PAGE_CHANGED
     * transitions.
     */
    override fun animateIn(view: View, animation: EnterTransition, animate: Boolean) {
        super.animateIn(view, animation, animate)
        view.afterLaidOut {
            updateUI(animated = animation == EnterTransition.PAGE_CHANGED)
        }
    }

    /**
     * Collects the tab bar children in child order. The five-argument call resolves to the
     * imported util function, not to this method. onViewCreated calls this with a null pager.
     */
    fun initTabButtons(pager: ViewPager?) {
        requireView().findViewById<FrameLayout>(R.id.head_tab_bar)?.let { panel ->
            val tabs = ArrayList<View>()
            for (childIndex in 0 until panel.childCount) {
                panel.getChildAt(childIndex)?.let {
                    tabs.add(it)
                }
            }

            updateTabButtons(context, tabs, ProfileFragment.tabData)
            initTabButtons(context, tabs, TabDataSupplier, pager, TabSelectionListener(pager, this))

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_head_logged_in_landscape, container, false)
        // Resetting the flag means the first updateUI after a new view compares against the non-QR
        // state.
        showQrCode = false
        return view
    }

    /**
     * Removes the same callback instances that were registered in onViewCreated.
     */
    override fun onDestroyView() {
        SupercellId.sharedServices.shop.unsubscribeOnNext(onShopChanged)
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB, selectedTab)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // After a restore, this applies the index read back in onViewStateRestored, which runs
        // before onStart.
        setTabButtonSelection(selectedTab)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.head_settings_button)?.setOnClickListener {
            setTabButtonSelection(SETTINGS_TAB_INDEX)
            getMainActivity()?.resetToSettings()
        }

        requireView().findViewById<ImageButton>(R.id.head_messages_button)?.setOnClickListener {
            setTabButtonSelection(MESSAGES_TAB_INDEX)
            getMainActivity()?.resetToMessages()
        }

        requireView().findViewById<View>(R.id.head_my_code_info_button)?.setOnClickListener {
            getMainActivity()?.showMyCodeInfoDialogPopup(it)
        }

        // The avatar opens the image editor only when the user is logged in.
        if (SupercellId.sharedServices.isLoggedIn) {
            requireView().findViewById<View>(R.id.head_profile_image)?.setOnClickListener {
                getMainActivity()?.push(ProfileImageEditorFragment.BackStackEntry())
            }
        }

        val showGameIcon = !SupercellId.sharedServices.isLoggedIn
        requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.head_profile_name)?.let {
            // When logged out, the icon name is built from the configured game; when logged in,
            // the account icon is used. The callback holds the text view through a WeakReference,
            // so a pending load does not keep the view alive.
            val iconName = if (showGameIcon) "AppIcon_${SupercellId.sharedServices.configuration.game}.png" else "AccountIcon.png"
            SupercellId.sharedServices.localAssets.getDrawable(iconName, IconLoadCallback(WeakReference(it), showGameIcon))
        }

        initTabButtons(null)

        with(resources) {
            if (isMobileLandscape(this)) {
                // Extend the head under the shadow at its end edge
                val shadowWidth = getDimensionPixelSize(R.dimen.head_shadow_width)

                view.findViewById<FrameLayout>(R.id.root)?.let {
                    // A negative end margin pushes the view under the shadow, and adding the same
                    // amount to the end padding keeps its content in place. Example: with a shadow
                    // of 8 px, the margin becomes −8 and the padding grows by 8.
                    it.endMargin = -shadowWidth
                    it.endPadding += shadowWidth
                }

                view.findViewById<RelativeLayout>(R.id.head_profile_content)?.let {
                    it.endMargin = -shadowWidth
                    it.endPadding += shadowWidth
                }

                view.findViewById<FrameLayout>(R.id.head_tab_bar)?.let {
                    it.endMargin = -shadowWidth
                }

                val insetEnd = view.resources.getDimensionPixelSize(R.dimen.tab_button_inset_end)
                view.findViewById<FrameLayout>(R.id.head_tab_bar)?.let { tabBar ->
                    (0 until tabBar.childCount).mapNotNull { tabBar.getChildAt(it) }.forEach {
                        // Example: a shadow of 8 and an inset of 12 give each tab button an end
                        // margin of −4.
                        it.endMargin = -insetEnd + shadowWidth
                    }
                }
            }
        }

        // Subscribing happens after the views are set up. The fetches that follow request fresh
        // data, and the shop fetch runs only for a logged-in user.
        SupercellId.sharedServices.profile.onNextUi(onProfileChange)
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
        SupercellId.sharedServices.shop.onNextUi(onShopChanged)

        SupercellId.sharedServices.friends.getFriends()
        if (SupercellId.sharedServices.isLoggedIn) {
            SupercellId.sharedServices.shop.getShopItems()
        }

        requireView().findViewById<View>(R.id.head_profile_image).addOnLayoutChangeListener(::onAvatarLayoutChange)
        requireView().findViewById<View>(R.id.head_profile_content).addOnLayoutChangeListener(::onOnlineStatusLayoutChange)
    }

    /**
     * Posting makes requestLayout run after the current layout pass instead of inside the
     * layout-change callback.
     */
    private fun onAvatarLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Re-layout the avatar once its bounds have changed
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            requireView().findViewById<View>(R.id.head_profile_image).post { requestAvatarLayout() }
        }
    }

    private fun requestAvatarLayout() {
        requireView().findViewById<View>(R.id.head_profile_image)?.requestLayout()
    }

    private fun onOnlineStatusLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The online indicator is resized from the new bounds of the profile content view on every
        // layout change.
        IndicatorUtil.updateSize(requireView().findViewById<ImageView>(R.id.head_online_status_indicator), v)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // selectedTab changes only when the bundle holds the key, so otherwise it keeps its
        // current value.
        savedInstanceState?.let {
            if (it.containsKey(SELECTED_TAB)) {
                selectedTab = it.getInt(SELECTED_TAB)
            }
        }
    }

    /**
     * The parameter shadows the field, which is why the store uses this.selectedTab. If the tab
     * bar is not found, nothing is stored or updated.
     */
    fun setTabButtonSelection(selectedTab: Int) {
        requireView().findViewById<FrameLayout>(R.id.head_tab_bar)?.let {
            val tabs = ArrayList<View>()
            for (childIndex in 0 until it.childCount) {
                it.getChildAt(childIndex)?.let { child ->
                    tabs.add(child)
                }
            }

            this.selectedTab = selectedTab

            requireView().findViewById<ImageButton>(R.id.head_settings_button)?.apply {
                // The settings and messages buttons match only their negative indices, so
                // selecting a real tab clears both.
                isSelected = selectedTab == SETTINGS_TAB_INDEX
            }
            requireView().findViewById<ImageButton>(R.id.head_messages_button)?.apply {
                isSelected = selectedTab == MESSAGES_TAB_INDEX
            }
            // The four-argument call resolves to the imported util function, which highlights the
            // tab buttons.
            setTabButtonSelection(context, tabs, ProfileFragment.tabData, selectedTab)
        }
    }

    private fun applyTopGuideMargin(it: ViewGroup.MarginLayoutParams, space: Space, animator: ValueAnimator) {
        // Called on each animation frame; it writes the current value and assigns layoutParams
        // again so the change takes effect.
        it.topMargin = animator.animatedValue as Int
        space.layoutParams = it
    }
}
