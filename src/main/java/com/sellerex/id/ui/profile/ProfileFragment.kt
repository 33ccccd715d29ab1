/*
 * Shows the user's own profile screen. It has a header with avatar, name, online status, message
 * and pass badges, and a two-tab pager for friends and connected games. Four shared-service
 * listeners are subscribed in onAttach and removed in onDetach; each one returns early while the
 * fragment has no view, and onActivityCreated applies the current states once. The add-friends
 * button animates in on the first tab and out on other tabs. In mobile landscape, tab selection is
 * shared with a landscape head fragment across onStart and onStop, and the enter and exit fades
 * are skipped. BackStackEntry sets the layout of the navigation, head and panel for each screen
 * class.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.storage.ShopData
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.CompletableDeferred
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.model.ClientState
import com.sellerex.id.model.IdFriends
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NavigationFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.isSortOfATablet
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.profileimageeditor.ProfileImageEditorFragment
import com.sellerex.id.ui.settings.SettingsFragment
import com.sellerex.id.util.Either
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.TabData
import com.sellerex.id.util.TabPagerAdapter
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.util.initTabButtons
import com.sellerex.id.util.jumpIcons
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.onAnimationEnd
import com.sellerex.id.util.setTabButtonSelection
import com.sellerex.id.util.springEntry
import com.sellerex.id.util.updateTabButtons
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.view.EdgeAntialiasingImageView
import com.sellerex.id.view.MyAvatarView
import com.sellerex.id.view.WidthAdjustingMultilineTextView

/**
 * Counts season-pass inventory items that apply to at least one game listed in the SHOW_GAME_PASS
 * remote configuration. For example, two season passes, one of which is for a listed game, give 1.
 * A missing configuration, a shop error or an absent inventory gives 0.
 */
fun ShopData.countPasses(): Int {
    val showGamePass = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_PASS) ?: emptyList()
    return shopItems.left?.inventory?.count {
        it.type == IdShopItem.Type.SEASON_PASS && it.applications.any { it.game in showGamePass }
    } ?: 0
}

class ProfileFragment: BaseFragment() {
	companion object {
		private const val SELECTED_TAB = "selectedTab"

		/**
		 * Order matters: the page-change listener treats index 0 as the friends tab, where the
		 * add-friends button is shown.
		 */
		val tabData = listOf(
			TabData("account_friends_tab", "tab_icon_face_blue.png", "tab_icon_face_red.png", "tab_icon_face_disabled.png", "tab_icon_face_disabled.png", FriendsFragment::class.java),
			TabData("account_games_tab", "tab_icon_star.png", "tab_icon_sword.png", "tab_icon_star_disabled.png", "tab_icon_sword_disabled.png", ConnectedGamesFragment::class.java)
		)
	}

	/**
	 * Updated on every page change and written to the saved state under SELECTED_TAB.
	 */
	private var currentItem: Int = 0
	private val onProfileChange: (ProfileData?) -> Unit = change@{ profileData ->
		// The listeners stay subscribed while the fragment is detached under a pushed screen,
		// without a view; onActivityCreated applies the state again.
		if (view == null) return@change
		val profile = profileData?.profile
        // The content is shown only for a loaded profile that has finished onboarding; a null
        // profile, or one that needs onboarding, shows the progress bar.
        if (profile != null && !profile.needsOnboarding) {
            requireView().findViewById<View>(R.id.profile_content)?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.profile_progress_bar)?.visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.profile_content)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.profile_progress_bar)?.visibility = View.VISIBLE
        }

        // A null profile leaves the indicator enabled but hides the status text; a forced-offline
        // profile disables the indicator and hides the text.
        requireView().findViewById<ImageView>(R.id.online_status_indicator)?.isEnabled = !(profile?.forcedOfflineStatus ?: false)
        requireView().findViewById<TextView>(R.id.online_status_text)?.visibility = if (profile == null || profile.forcedOfflineStatus) View.GONE else View.VISIBLE
        requireView().findViewById<MyAvatarView>(R.id.profile_image)?.setProfileImage(profile?.image)
        // With no profile name, the account email is shown.
        requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.profile_name)?.text = profile?.name ?: SupercellId.sharedServices.email
		updateUnseenIngameFriendsCount()
	}

	/**
	 * Friend changes can alter both received invites and unseen in-game friends, so both badges
	 * are refreshed.
	 */
	private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = {
		updateMessagesCount()
		updateUnseenIngameFriendsCount()
	}

	private val onClientStateChanged: (ClientState?) -> Unit = {
		updateUnseenIngameFriendsCount()
	}

	private val onShopChanged: (ShopData?) -> Unit = change@{ shopData ->
		if (view == null) return@change // see onProfileChange
		requireView().findViewById<View>(R.id.tabMyGames)?.findViewById<TextView>(R.id.tab_indicator)?.let { tabIndicator ->
            val passCount = shopData?.countPasses() ?: 0
            if (passCount > 0) {
                tabIndicator.visibility = View.VISIBLE
                tabIndicator.text = if (passCount > 99) "99+" else passCount.toString()
            }
            else {
                tabIndicator.visibility = View.GONE
            }
		}
		// shop state is affected by messages (donations), so update messages indicator here
		updateMessagesCount()
	}

	private fun updateMessagesCount() {
        // Sums received friend invites and received donations; for example, 2 invites and 3
        // donations show 5. A missing state or an error counts as 0, and a total of 0 hides the
        // badge.
        val messageCount = (SupercellId.sharedServices.friends.state?.left?.receivedInvites?.size ?: 0) + (SupercellId.sharedServices.shop.state?.shopItems?.left?.donationsReceived?.size ?: 0)

		if (view == null) return // see onProfileChange
		requireView().findViewById<TextView>(R.id.profile_messages_indicator)?.let { indicator ->
			indicator.visibility = if (messageCount <= 0) View.GONE else View.VISIBLE
            indicator.text = messageCount.toString()
		}
	}

	private fun updateUnseenIngameFriendsCount() {
		// Returns early until a profile state exists, or while the fragment is not added.
		SupercellId.sharedServices.profile.state ?: return
		if (!isAdded) {
			return
		}

		val unseenCount = SupercellId.sharedServices.unseenInGameFriendsCount
		// With no unseen friends, the plus sign shows; otherwise the notification badge shows the
		// count, for example 4.
		requireView().findViewById<ImageView>(R.id.addFriendsButtonPlusSign)?.visibility = if (unseenCount > 0) View.GONE else View.VISIBLE
		requireView().findViewById<TextView>(R.id.addFriendsButtonNotification)?.visibility = if (unseenCount > 0) View.VISIBLE else View.GONE
		requireView().findViewById<TextView>(R.id.addFriendsButtonNotification)?.text = unseenCount.toString()
	}

	override fun animateIn(view: View, animation: BaseFragment.EnterTransition, animated: Boolean) {
		super.animateIn(view, animation, animated)

		// Mobile landscape keeps only the base class animation.
		if (resources.isMobileLandscape()) {
			return
		}

		when (animation) {
			// The avatar, status dot and status text all fade in over 175 ms after a 175 ms delay.
			BaseFragment.EnterTransition.SLIDE_IN-> {
                listOfNotNull(requireView().findViewById<FrameLayout>(R.id.profile_image_container), requireView().findViewById<ImageView>(R.id.online_status_indicator), requireView().findViewById<TextView>(R.id.online_status_text)).forEach {
					it.alpha = 0f
					it.animate().alpha(1f).setStartDelay(175).setDuration(175).setInterpolator(bezierEaseInOut).start()
				}
			}
			BaseFragment.EnterTransition.FADE_IN-> {
                // The avatar springs in after 175 ms, and the status views fade in after 475 ms.
                requireView().findViewById<FrameLayout>(R.id.profile_image_container)?.springEntry(175)
                listOfNotNull(requireView().findViewById<ImageView>(R.id.online_status_indicator), requireView().findViewById<TextView>(R.id.online_status_text)).forEach {
					it.alpha = 0f
					it.animate().alpha(1f).setStartDelay(475).setDuration(175).setInterpolator(bezierEaseInOut).start()
				}
			}
			BaseFragment.EnterTransition.ENTER -> {
                // As with FADE_IN, but later: the spring starts at 300 ms and the fade at 600 ms.
                requireView().findViewById<FrameLayout>(R.id.profile_image_container)?.springEntry(300)
                listOfNotNull(requireView().findViewById<ImageView>(R.id.online_status_indicator), requireView().findViewById<TextView>(R.id.online_status_text)).forEach {
					it.alpha = 0f
					it.animate().alpha(1f).setStartDelay(600).setDuration(175).setInterpolator(bezierEaseInOut).start()
				}
			}
			else -> {
			}
		}
	}

	override fun animateOut(view: View, animation: BaseFragment.ExitTransition, animated: Boolean, result: CompletableDeferred<Boolean>) {
		if (resources.isMobileLandscape()) {
			super.animateOut(view, animation, animated, result)
			return
		}

		// Only SLIDE_OUT fades the header views; every path still ends in the base animateOut with
		// the same result.
		if (animation == BaseFragment.ExitTransition.SLIDE_OUT) {
            listOfNotNull(requireView().findViewById<FrameLayout>(R.id.profile_image_container), requireView().findViewById<ImageView>(R.id.online_status_indicator), requireView().findViewById<TextView>(R.id.online_status_text)).forEach {
				it.alpha = 1f
				it.animate().alpha(0f).setStartDelay(0).setDuration(175).setInterpolator(bezierEaseInOut).start()
			}
		}
		super.animateOut(view, animation, animated, result)
	}

	/**
	 * Wires the buttons, the tab pager, the add-friends button animation and the tab buttons, then
	 * applies the current service states, because the listeners only run on later changes.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		requireView().findViewById<ImageButton>(R.id.profile_settings_button)?.setOnClickListener {
			mainActivity?.push(SettingsFragment.BackStackEntry())
		}
		requireView().findViewById<ImageButton>(R.id.profile_messages_button)?.setOnClickListener {
			mainActivity?.push(MessagesFragment.BackStackEntry())
		}
		requireView().findViewById<MyAvatarView>(R.id.profile_image)?.setOnClickListener {
			mainActivity?.push(ProfileImageEditorFragment.BackStackEntry())
		}

		requireView().findViewById<FlowPager>(R.id.tab_pager).adapter = TabPagerAdapter(childFragmentManager, tabData)

		requireView().findViewById<View>(R.id.addFriendsButton).let { addFriendsButton ->
			addFriendsButton.setOnClickListener {
				mainActivity?.push(InviteFriendsFragment.BackStackEntry())
			}
			requireView().findViewById<FlowPager>(R.id.tab_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
				override fun onPageSelected(position: Int) {
					currentItem = position
					// The button is disabled during the 200 ms animation and made visible first,
					// so it can scale and fade back in from a hidden state.
					addFriendsButton.isEnabled = false
					addFriendsButton.visibility = View.VISIBLE
					// The add friends button is only shown on the first (friends) tab
					val target = if (position == 0) 1f else 0f
					addFriendsButton.animate()
						.setDuration(200)
						.setInterpolator(bezierEaseInOut)
						.alpha(target)
						.scaleX(target)
						.scaleY(target)
						.onAnimationEnd {
							// At the end, the button is enabled only on the friends tab; elsewhere
							// it becomes INVISIBLE, so it keeps its layout space.
							addFriendsButton.isEnabled = position == 0
							if (position != 0) {
								addFriendsButton.visibility = View.INVISIBLE
							}
						}
						.start()
				}
			})
		}

		requireView().findViewById<LinearLayout>(R.id.tabs)?.let { tabs ->
			val tabButtons = (0 until tabs.childCount).mapNotNull { tabs.getChildAt(it) }
			updateTabButtons(context, tabButtons, tabData)
			// Tapping another tab switches the page; tapping the current tab plays the tab sound
			// and bounces its icons.
			initTabButtons(context, tabButtons, TabDataProvider, requireView().findViewById<FlowPager>(R.id.tab_pager)) { tabView: View, index: Int ->
				if (requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem != index) {
					requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem = index
				} else {
					SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.TAB_SWITCH)
					jumpIcons(tabView.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left), tabView.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right))
				}
			}
		}

		onProfileChange(SupercellId.sharedServices.profile.state)
		onFriendsChange(SupercellId.sharedServices.friends.state)
		onShopChanged(SupercellId.sharedServices.shop.state)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Each listener is a val, so the same instance is passed here and to unsubscribeOnNext in
		// onDetach.
		SupercellId.sharedServices.profile.onNextUi(onProfileChange)
		SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
		SupercellId.sharedServices.clientState.onNextUi(onClientStateChanged)
		SupercellId.sharedServices.shop.onNextUi(onShopChanged)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_profile, container, false)
	}

	/**
	 * Removes the four listeners added in onAttach.
	 */
	override fun onDetach() {
		SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
		SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
		SupercellId.sharedServices.clientState.unsubscribeOnNext(onClientStateChanged)
		SupercellId.sharedServices.shop.unsubscribeOnNext(onShopChanged)
		super.onDetach()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putInt(SELECTED_TAB, currentItem)
		super.onSaveInstanceState(outState)
	}

	override fun onStart() {
		super.onStart()

		// Finds the landscape head fragment in the head container; in other layouts this finds
		// nothing.
		val headFragment = fragmentManager?.fragments
			?.filter { it.id == R.id.head }
			?.filterIsInstance<ProfileLandscapeHeadFragment>()
			?.firstOrNull()
		headFragment?.let { head ->
			head.pendingTabSelection?.takeIf { it >= 0 }?.let {
				requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem = it
			}
			head.pendingTabSelection = null
			head.initTabButtons(requireView().findViewById<FlowPager>(R.id.tab_pager))
			head.setTabButtonSelection(requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem)
		}

		// Syncs the in-body tab buttons with the pager page, which may have been restored or set
		// by the head.
		requireView().findViewById<LinearLayout>(R.id.tabs)?.let { tabs ->
			val tabButtons = (0 until tabs.childCount).mapNotNull { tabs.getChildAt(it) }
			setTabButtonSelection(context, tabButtons, tabData, requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem)
		}
	}

	override fun onStop() {
		val headFragment = fragmentManager?.fragments
			?.filter { it.id == R.id.head }
			?.filterIsInstance<ProfileLandscapeHeadFragment>()
			?.firstOrNull()
		// Unbinds the head's tab buttons from this fragment's pager while it is stopped.
		headFragment?.initTabButtons(null)
		super.onStop()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		if (!resources.isMobileLandscape()) {
			// Outside mobile landscape, the view is pulled up by the overdraw size and the same
			// amount is added to its top padding, so the content stays in place while the
			// background extends under the head; abs makes the sign of the dimension irrelevant.
			val overdraw = Math.abs(resources.getDimensionPixelSize(R.dimen.body_overdraw))
			view.marginLayoutParams?.topMargin = -overdraw
			view.setPadding(view.paddingLeft, view.paddingTop + overdraw, view.paddingRight, view.paddingBottom)
		}

		// The status dot is sized from the avatar, so the fragment waits until the avatar has its
		// laid-out size.
		requireView().findViewById<MyAvatarView>(R.id.profile_image)?.afterLaidOut { imageView ->
			requireView().findViewById<ImageView>(R.id.online_status_indicator)?.let {
				IndicatorUtil.updateSize(it, imageView)
			}
		}
	}

	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)
		// Restores the tab saved in onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_TAB)) {
			requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem = savedInstanceState.getInt(SELECTED_TAB)
		}
	}

	/**
	 * Head used outside mobile landscape; it only inflates its layout.
	 */
	class HeadFragment : BaseFragment() {
		override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
			return inflater.inflate(R.layout.fragment_profile_head, container, false)
		}
	}

	/**
	 * Back-stack entry for this screen; it holds no state, so the parcel methods write and read
	 * nothing.
	 */
	class BackStackEntry() : BackStack.Entry(), KParcelable {
		override val bodyFragmentClass: Class<out BaseFragment> = ProfileFragment::class.java

		override val slideOnEnter: Boolean = false

		override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> {
			// Mobile landscape uses the landscape close navigation and the landscape head; other
			// layouts use the standard navigation and head, and only those show the blue gradient.
			return if (mainActivity.resources.isMobileLandscape()) LandscapeCloseNavigationFragment::class.java else NavigationFragment::class.java
		}

		override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> {
			return when {
				mainActivity.resources.isMobileLandscape() -> ProfileLandscapeHeadFragment::class.java
				else -> HeadFragment::class.java
			}
		}

		override fun shouldHeadShowBlueGradient(mainActivity: MainActivity): Boolean {
			return !mainActivity.resources.isMobileLandscape()
		}

		/**
		 * Panel and head widths come from ProfileLandscapeHeadFragment for every screen class.
		 */
		override fun panelLeftMargin(mainActivity: MainActivity, width: Int, offset: Int, height: Int): Int {
			return ProfileLandscapeHeadFragment.panelLeftMargin(width, offset, height)
		}

		/**
		 * Small screens put the panel at the top; otherwise it is moved down by the difference
		 * between the shared wide head height and this entry's 87 dp, plus the offset.
		 */
		override fun panelTopMargin(mainActivity: MainActivity, width: Int, offset: Int, height: Int): Int {
			return when {
				mainActivity.resources.isSmallScreen() -> 0
				else -> HeadFragments.wideHeight.roundToInt() + offset - wideHeight.roundToInt()
			}
		}

		override fun headWidth(mainActivity: MainActivity, width: Int, offset: Int, height: Int): Int {
			return ProfileLandscapeHeadFragment.headWidth(width, offset, height)
		}

		override fun headHeight(mainActivity: MainActivity, width: Int, offset: Int, height: Int): Int {
			// Small screens use 80 dp plus the offset, tablet-like screens use the shared wide
			// height plus the offset, and others use a fixed 87 dp with no offset.
			return when {
				mainActivity.resources.isSmallScreen() -> narrowHeight.roundToInt() + offset
				mainActivity.resources.isSortOfATablet() -> HeadFragments.wideHeight.roundToInt() + offset
				else -> wideHeight.roundToInt()
			}
		}

		override fun writeToParcel(dest: Parcel, flags: Int) {
		}

		constructor(parcel: Parcel) : this() {
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
				override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

				override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
			}

			private val wideHeight: Float
				get() = 87.dp

			val narrowHeight: Float
				get() = 80.dp
		}
	}

}
