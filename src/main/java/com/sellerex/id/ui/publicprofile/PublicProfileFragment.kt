/*
 * Shows another user's public profile and lets the viewer change their friendship with that user.
 * The screen starts from data carried by the back-stack entry and then asks the friends service
 * for the server profile. It also listens for profile and relationship changes, and every result
 * goes through updateProfile, which redraws the header, the status button, the online indicator
 * and the set of tabs. Friend actions first apply an optimistic LocalChange and then hand the
 * server call to a SwitchMapper; on error it shows a popup and restores the last non-local
 * profile. The nested BackStackEntry carries the navigation arguments through parcelling and picks
 * the head, navigation and panel layout, and an in-game head fragment sits alongside it.
 */
package com.sellerex.id.ui.publicprofile

import android.animation.TimeInterpolator
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ParcelCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.Deferred as Promise
import kotlinx.coroutines.CompletableDeferred
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.ConfirmDialogFragment
import com.sellerex.id.ui.Decision
import com.sellerex.id.ui.DecisionDialogFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LightBackNavigationFragment
import com.sellerex.id.ui.LightNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NavigationFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.ingameForcedView
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.ingame.friendrequests.IngameFriendRequestsFragment
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.SubPageTabData
import com.sellerex.id.util.SubPageTabPagerAdapter
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.springEntry
import com.sellerex.id.util.storage.FriendsStorage
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.SubPageTabLayout
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The fragment registers itself as a profile-change listener in onViewCreated and removes itself
 * in onDestroyView, so its publicProfileChanged overrides are only hooked up while a view exists.
 */
internal class PublicProfileFragment : BaseFragment(), FriendsStorage.PublicProfileChangedListener {

    /**
     * Read from the back-stack entry in onCreate and cleared the first time updateProfile runs
     * with non-null data, so the add or accept dialog opens at most once per fragment instance.
     */
    private var openAddFriendDialog: Boolean = false
    /**
     * Receives the server call of each friend action. The success handler does nothing because the
     * optimistic LocalChange is already on screen. The error handler shows the error and renders
     * profile?.previousNonLocal; if that is null, updateProfile falls back to the loading state.
     */
    private val localChangeSwitchMapper = SwitchMapper<Any>({ }, { exception ->
        mainActivity?.showErrorMessagePopup(exception)
        updateProfile(profile?.previousNonLocal)
    })
    /**
     * The last data that updateProfile accepted. While a friend action is pending it is a
     * LocalChange wrapping the earlier value. It is written only through updateProfile, so the
     * views and the tab set stay in step with it.
     */
    internal var profile: IdPublicProfileData? = null
        private set
    private var currentScrollView: NestedScrollView? = null
    private var currentRecyclerView: RecyclerView? = null

    /**
     * Completed with the first non-null account that updateProfile sees. A CompletableDeferred
     * ignores later completions, so accountPromise keeps that first account.
     */
    private val accountDeferred = CompletableDeferred<IdSocialAccount>()
    internal val accountPromise: Promise<IdSocialAccount> = accountDeferred

    /**
     * Every assignment is forwarded to the games child fragment, even an unchanged one, but the
     * online indicator is redrawn only when the map really differs.
     */
    internal var presence: Map<IdAppAccount, IdPresenceStatus>? = null
        private set(value) {
            getGamesFragment()?.presence = value
            if (field != value) {
                field = value

                updateOnlineStatus()
            }
        }

    /**
     * Looks up this profile's presences by scid. While the account has no scid, the assignment is
     * skipped and the previous presence stays.
     */
    internal val onPresenceChange: (Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>?) -> Unit = { presences ->
        this.account?.scid?.let { scid ->
            // An empty presence map counts as no presence information
            presence = presences?.get(scid)?.takeUnless { it.isEmpty() }
        }
    }

    companion object {
        private val gamesTab: SubPageTabData =
            SubPageTabData("account_friend_profile_games_tab", GamesFragment::class.java)
        private val friendsTab: SubPageTabData =
            SubPageTabData("account_friend_profile_friends_tab", FriendsFragment::class.java)

        /**
         * The friends tab appears only for non-local data whose relationship is Friends. A pending
         * LocalChange never counts, so after accepting a request the tab is added only once entry
         * or server data report Friends. For example, LocalChange(…, Friends) gives [gamesTab]
         * alone.
         */
        private fun tabData(data: IdPublicProfileData?): List<SubPageTabData> {
            val isFriends = data != null && data !is IdPublicProfileData.LocalChange &&
                    data.relationship is IdRelationshipStatus.Acquaintance.Friends

            return if (isFriends) {
                listOf(gamesTab, friendsTab)
            } else {
                listOf(gamesTab)
            }
        }
    }

    /**
     * The toolbar container inside this fragment's own view; it throws if no view exists.
     */
    val profileHeader: View
        get() = requireView().findViewById<FrameLayout>(R.id.toolbar_container)

    override val toolbar: View
        get() = requireView().findViewById<RelativeLayout>(R.id.toolbar_wrapper)

    /**
     * Both scroll targets come from the pager page currently shown and are set in the adapter
     * callback in onViewCreated.
     */
    override val nestedScrollView: NestedScrollView?
        get() = currentScrollView

    override val recyclerView: RecyclerView?
        get() = currentRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null entry leaves the flag false.
        val entry = backStackEntry() as BackStackEntry?
        openAddFriendDialog = entry?.openAddFriendDialog ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_public_profile, container, false)
    }

    override fun onDestroyView() {
        SupercellId.sharedServices.friends.removePublicProfileChangedListener(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs whenever a page is attached as the current one. The page becomes the scroll view if
        // it is a NestedScrollView. Listeners on the old recycler are cleared before it is
        // replaced, and scrollViewChanged then lets the base class rebind to the new targets.
        val adapter = SubPageTabPagerAdapter(childFragmentManager, tabData(profile)) { page ->
            currentScrollView = page as? NestedScrollView
            currentRecyclerView?.clearOnScrollListeners()
            // Only the page's direct children are searched, so a RecyclerView nested deeper leaves
            // currentRecyclerView null.
            val recyclerView = (page as? ViewGroup)?.let { group ->
                (0 until group.childCount).mapNotNull { group.getChildAt(it) }.firstOrNull { it is RecyclerView }
            }
            currentRecyclerView = recyclerView as? RecyclerView
            scrollViewChanged()
        }
        // On the first view creation profile is still null, so the pager starts with the games tab
        // alone. A recreated view uses the kept profile instead, and updateProfile swaps the tabs
        // later when they change.
        getPager()?.adapter = adapter

        requireView().findViewById<SubPageTabLayout>(R.id.tabs)?.apply {
            this.getTitleKey = adapter::getTitleKey
            setupWithViewPager(getPager(), true)
        }

        // abs makes the sign of the dimension irrelevant. The view moves up by offsetAbs and its
        // content moves down by the same amount, so the net content position is unchanged. For
        // example, a dimension of -24px gives topMargin -24 and paddingTop +24.
        if (!resources.isMobileLandscape) {
            val offsetAbs = abs(resources.getDimensionPixelSize(R.dimen.profile_margin_top))
            view.getMarginLayoutParams()?.topMargin = -offsetAbs
            view.setPadding(
                view.paddingLeft, view.paddingTop + offsetAbs, view.paddingRight, view.paddingBottom
            )
        }

        // The in-game view uses a fixed 20dp top margin. The params are assigned back to the view
        // so the changed margin is applied.
        if (mainActivity?.ingameForcedView == true) {
            requireView().findViewById<View>(R.id.profile_container)?.layoutParams =
                requireView().findViewById<View>(R.id.profile_container)
                    ?.getMarginLayoutParams()
                    ?.apply {
                        topMargin = 20.dp.roundToInt()
                    }
        }

        // A kept profile survives view recreation. Otherwise the screen is seeded from the entry,
        // or gets null, which shows the progress bar.
        updateProfile(profile ?: getInitialProfile())

        // The first updateProfile has already run by this point, so account, and with it the scid
        // that onPresenceChange needs, can resolve from the new profile or from the entry.
        SupercellId.sharedServices.friends.addPublicProfileChangedListener(this)
        SupercellId.sharedServices.presences.onNextUi(onPresenceChange)

        // The fetch runs even when the entry seeded the profile, and its result replaces the entry
        // data.
        getPublicProfile()

        // The indicator is sized from the image only after layout, when the image's measured size
        // exists.
        requireView().findViewById<ShapeableImageView>(R.id.profile_image).afterLaidOut { imageView ->
            requireView().findViewById<ImageView>(R.id.online_status_indicator)?.let { indicator ->
                IndicatorUtil.updateSize(indicator, imageView)
            }
        }
    }

    /**
     * The tab strip is shown only when there is more than one tab, which happens only for friends.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val data = tabData(profile)
        requireView().findViewById<SubPageTabLayout>(R.id.tabs)?.isVisible = data.size > 1
    }

    /**
     * Returns before storing data when there is no view. A call made before onViewCreated or after
     * onDestroyView therefore leaves profile unchanged as well as the views.
     */
    private fun updateProfile(data: IdPublicProfileData?) {
        if (view == null) return

        // Taken before profile is replaced, so the tab sets can be compared near the end of this
        // method.
        val oldTabData = tabData(profile)
        profile = data

        if (data != null) {
            requireView().findViewById<FrameLayout>(R.id.tab_container)?.isVisible = true
            requireView().findViewById<View>(R.id.profile_container_shadow)?.isVisible = true
            requireView().findViewById<View>(R.id.profile_container_background)?.isVisible = true
            requireView().findViewById<View>(R.id.profile_container)?.isVisible = true
            requireView().findViewById<RelativeLayout>(R.id.public_profile_content)?.isVisible = true
            requireView().findViewById<FrameLayout>(R.id.public_profile_progress_bar).isVisible = false
        } else {
            requireView().findViewById<FrameLayout>(R.id.tab_container)?.isVisible = false
            requireView().findViewById<View>(R.id.profile_container_shadow)?.isVisible = false
            requireView().findViewById<View>(R.id.profile_container_background)?.isVisible = false
            requireView().findViewById<View>(R.id.profile_container)?.isVisible = false
            requireView().findViewById<RelativeLayout>(R.id.public_profile_content)?.isVisible = false
            requireView().findViewById<FrameLayout>(R.id.public_profile_progress_bar).isVisible = true
        }

        // notUpdated means the account has a scid but no name yet. In that case the tag is shown
        // in gray in the name slot, and the tag line shows the localized "not updated" key.
        val notUpdated = data?.account?.scid != null && data.name == null
        requireView().findViewById<TextView>(R.id.profile_name)?.apply {
            if (notUpdated) {
                this.text = data?.tag
                this.setTextColor(ContextCompat.getColor(this.context, R.color.gray40))
            } else {
                this.text = data?.name
                this.setTextColor(ContextCompat.getColor(this.context, R.color.black))
            }
        }

        requireView().findViewById<TextView>(R.id.profile_tag)?.apply {
            if (notUpdated) {
                this.setTextKey("account_friend_not_updated")
            } else {
                // Drops any text key set by an earlier notUpdated render before the plain tag text
                // is written.
                this.clearPendingTextKey()
                this.text = data?.tag
            }
        }

        requireView().findViewById<ShapeableImageView>(R.id.profile_image)
            ?.setProfileImage(data?.image)

        updateOnlineStatus(data)

        // The image, name and tag all open the actions dropdown anchored to the tag view. Each
        // listener captures this call's data, and every updateProfile replaces the listeners.
        requireView().findViewById<TextView>(R.id.profile_tag)?.let { anchorView ->
            listOfNotNull(
                requireView().findViewById<ShapeableImageView>(R.id.profile_image),
                requireView().findViewById<TextView>(R.id.profile_name),
                requireView().findViewById<TextView>(R.id.profile_tag)
            ).forEach { view ->
                view.setOnClickListener {
                    val profileData = data ?: return@setOnClickListener
                    // The dropdown opens only when there is something to show: a scid with a name
                    // or a real image, or a QR code URL, or a universal link.
                    val hasDetails = profileData.account?.scid != null &&
                            (profileData.name != null || profileData.image is ProfileImage.Image)
                    if (hasDetails || profileData.qrCodeUrl != null || profileData.universalLink != null) {
                        mainActivity?.let { mainActivity ->
                            openReportDropDown(
                                mainActivity,
                                anchorView,
                                profileData.account,
                                profileData.name,
                                (profileData.image as? ProfileImage.Image)?.url,
                                profileData.qrCodeUrl,
                                profileData.universalLink
                            )
                        }
                    }
                }
            }
        }

        requireView().findViewById<FrameLayout>(R.id.profile_status_button)?.apply {
            this.setOnClickListener {
                // A stranger is sent a request at once with no confirmation; every other
                // relationship goes through a confirm dialog first. A null relationship does
                // nothing.
                when (data?.relationship) {
                    is IdRelationshipStatus.Strangers -> {
                        sendFriendRequest()
                    }
                    is IdRelationshipStatus.Acquaintance.RequestSent -> {
                        mainActivity?.let { openCancelPendingRequestDialog(it) }
                    }
                    is IdRelationshipStatus.Acquaintance.Friends -> {
                        mainActivity?.let { openRemoveFriendDialog(it) }
                    }
                    is IdRelationshipStatus.Acquaintance.RequestReceived -> {
                        mainActivity?.let { openAcceptFriendRequestDialog(it) }
                    }
                    else -> {
                    }
                }
            }
        }

        // The when is used as an expression with no else, so the compiler requires it to cover
        // every relationship subtype. A null relationship leaves the current drawable and
        // background in place.
        requireView().findViewById<ImageView>(R.id.profile_status_indicator)?.apply {
            data?.relationship?.let { relationship ->
                val drawable = when (relationship) {
                    is IdRelationshipStatus.Strangers -> {
                        PathDrawable.newIconFriendStatusAdd(this.context)
                    }
                    is IdRelationshipStatus.Acquaintance.RequestSent -> {
                        PathDrawable.newIconFriendStatusPending(this.context)
                    }
                    is IdRelationshipStatus.Acquaintance.Friends -> {
                        PathDrawable.newIconFriendStatus(this.context)
                    }
                    is IdRelationshipStatus.Acquaintance.RequestReceived -> {
                        PathDrawable.newIconFriendStatusReceived(this.context)
                    }
                }
                this.setImageDrawable(drawable)
                val backgroundRes = if (relationship is IdRelationshipStatus.Acquaintance.RequestReceived) {
                    R.drawable.friend_status_received_indicator_background
                } else {
                    R.drawable.friend_status_indicator_background
                }
                ViewCompat.setBackground(this, ContextCompat.getDrawable(this.context, backgroundRes))
            }
        }

        // The button and its text are dimmed to 40% only when the user is a stranger who blocks
        // incoming requests. The click handler above is unchanged in that case.
        if (data?.relationship is IdRelationshipStatus.Strangers && data.blockIncomingFriendRequests) {
            requireView().findViewById<TextView>(R.id.profile_status_text)?.alpha = 0.4f
            requireView().findViewById<FrameLayout>(R.id.profile_status_button)?.alpha = 0.4f
        } else {
            requireView().findViewById<TextView>(R.id.profile_status_text)?.alpha = 1f
            requireView().findViewById<FrameLayout>(R.id.profile_status_button)?.alpha = 1f
        }

        requireView().findViewById<ImageView>(R.id.profile_status_image)?.apply {
            // The colour face is used for friends and the grayscale face for any other
            // relationship. A null relationship clears the image.
            val statusImage = data?.relationship?.let { relationship ->
                when (relationship) {
                    is IdRelationshipStatus.Acquaintance.Friends -> {
                        "friend_face_icon.png"
                    }
                    else -> {
                        "friend_face_icon_grayscale.png"
                    }
                }
            }

            if (statusImage != null) {
                this.setSrcKey(statusImage)
            } else {
                this.setImageDrawable(null)
            }
        }

        requireView().findViewById<TextView>(R.id.profile_status_text)?.apply {
            val statusTextKey = data?.relationship?.let { relationship ->
                when (relationship) {
                    is IdRelationshipStatus.Strangers -> {
                        "account_friend_profile_status_add"
                    }
                    is IdRelationshipStatus.Acquaintance.RequestSent -> {
                        "account_friend_profile_status_pending_invite_sent"
                    }
                    is IdRelationshipStatus.Acquaintance.Friends -> {
                        "account_friend_profile_status_friend"
                    }
                    is IdRelationshipStatus.Acquaintance.RequestReceived -> {
                        "account_friend_profile_status_pending_invite_received"
                    }
                }
            }

            // A null key clears the text rather than leaving the previous status.
            if (statusTextKey != null) {
                this.setTextKey(statusTextKey)
            } else {
                this.text = null
            }
        }

        // The pager is rebuilt only when the tab set changes. It is reset to page 0 because the
        // page it was on, the friends tab, may no longer exist.
        val newTabData = tabData(data)
        if (oldTabData != newTabData) {
            requireView().findViewById<SubPageTabLayout>(R.id.tabs)?.isVisible = newTabData.size > 1
            getPager()?.let { pager ->
                (pager.adapter as? SubPageTabPagerAdapter)?.tabs = newTabData
                pager.currentItem = 0
            }
        }

        // The games child fragment is refreshed with every new profile, including local changes
        // and null.
        getGamesFragment()?.updateSystems(data)

        // Waits for the first non-null data. The flag is cleared even when the relationship is
        // neither Strangers nor RequestReceived, and in that case no dialog opens.
        if (openAddFriendDialog) {
            if (data != null) {
                openAddFriendDialog = false

                data.relationship.let { relationship ->
                    when (relationship) {
                        IdRelationshipStatus.Strangers -> {
                            mainActivity?.let { mainActivity ->
                                openSendRequestDialog(mainActivity, data.name ?: data.tag.orEmpty())
                            }
                        }
                        is IdRelationshipStatus.Acquaintance.RequestReceived -> {
                            mainActivity?.let { mainActivity ->
                                openAcceptFriendRequestDialog(mainActivity)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // Any data carrying an account completes the deferred, whether it is a local change or
        // server data; only the first completion takes effect.
        data?.account?.let { account ->
            accountDeferred.complete(account)
        }
    }

    /**
     * Extra motion runs only outside mobile landscape. A fresh slide-in fades the image and status
     * in over 175ms after a 175ms delay. A plain enter springs the image and fades the status in
     * after 600ms.
     */
    override fun animateIn(content: View, animation: EnterTransition, onBackStack: Boolean) {
        super.animateIn(content, animation, onBackStack)

        if (!resources.isMobileLandscape) {
            if (animation == EnterTransition.SLIDE_IN && !onBackStack) {
                listOf(
                    requireView().findViewById<View>(R.id.profile_image_container),
                    requireView().findViewById<View>(R.id.online_status_indicator),
                    requireView().findViewById<View>(R.id.online_status_text)
                ).forEach {
                    it?.alpha = 0f
                    it?.animate()
                        ?.alpha(1f)
                        ?.setStartDelay(175)
                        ?.setDuration(175)
                        ?.setInterpolator(bezierEaseInOut as TimeInterpolator)?.start()
                }
            } else if (animation == EnterTransition.ENTER) {
                requireView().findViewById<View>(R.id.profile_image_container)?.apply {
                    this.springEntry(300)
                }

                listOf(
                    requireView().findViewById<View>(R.id.online_status_indicator),
                    requireView().findViewById<View>(R.id.online_status_text)
                ).forEach {
                    it?.alpha = 0f
                    it?.animate()
                        ?.alpha(1f)
                        ?.setStartDelay(600)
                        ?.setDuration(175)
                        ?.setInterpolator(bezierEaseInOut as TimeInterpolator)?.start()
                }
            }
        }
    }
    /**
     * When the screen slides out onto the back stack, the image and status fade to transparent
     * over 175ms. This animation starts before super runs, so it plays alongside the base exit.
     */
    override fun animateOut(
        content: View,
        animation: ExitTransition,
        onBackStack: Boolean,
        result: CompletableDeferred<Boolean>
    ) {
        if (!resources.isMobileLandscape && animation == ExitTransition.SLIDE_OUT && onBackStack) {
            listOf(
                requireView().findViewById<View>(R.id.profile_image_container),
                requireView().findViewById<View>(R.id.online_status_indicator),
                requireView().findViewById<View>(R.id.online_status_text)
            ).forEach {
                it?.alpha = 1f
                it?.animate()
                    ?.alpha(0f)
                    ?.setStartDelay(0)
                    ?.setDuration(175)
                    ?.setInterpolator(bezierEaseInOut as TimeInterpolator)?.start()
            }
        }
        super.animateOut(content, animation, onBackStack, result)
    }

    /**
     * Each friend action needs the current account, or its scid, and a profile, and silently does
     * nothing without them. It first renders the expected relationship and then passes the server
     * call to the SwitchMapper, which rolls back on failure.
     */
    private fun removeFriend() {
        val serverId = this.account?.scid ?: return
        val data = profile ?: return

        updateProfile(IdPublicProfileData.LocalChange(data, IdRelationshipStatus.Strangers))
        localChangeSwitchMapper.next(SupercellId.sharedServices.friends.removeFriend(serverId))
    }

    /**
     * Cancelling and sending a request pass the whole account; remove, accept and decline pass
     * only the scid.
     */
    private fun cancelFriendRequest() {
        val account = this.account ?: return
        val data = profile ?: return

        updateProfile(IdPublicProfileData.LocalChange(data, IdRelationshipStatus.Strangers))
        localChangeSwitchMapper.next(SupercellId.sharedServices.friends.cancelRequest(account))
    }

    private fun acceptFriendRequest() {
        val serverId = this.account?.scid ?: return
        val data = profile ?: return

        // The new Friends status is stamped with the current time until the server reports its
        // own.
        updateProfile(
            IdPublicProfileData.LocalChange(
                data, IdRelationshipStatus.Acquaintance.Friends(Date())
            )
        )
        localChangeSwitchMapper.next(SupercellId.sharedServices.friends.acceptRequest(serverId))
    }

    private fun declineFriendRequest() {
        val serverId = this.account?.scid ?: return
        val data = profile ?: return

        updateProfile(IdPublicProfileData.LocalChange(data, IdRelationshipStatus.Strangers))
        localChangeSwitchMapper.next(SupercellId.sharedServices.friends.rejectRequest(serverId))
    }

    private fun sendFriendRequest() {
        val account = this.account ?: return
        val data = profile ?: return

        updateProfile(
            IdPublicProfileData.LocalChange(
                data,
                IdRelationshipStatus.Acquaintance.RequestSent(Date())
            )
        )
        // The source URL from the back-stack entry, if any, goes along with the request.
        localChangeSwitchMapper.next(SupercellId.sharedServices.friends.createRequest(account, getSourceUrl()))
    }

    /**
     * Changes for other accounts are ignored. The new relationship is applied to previousNonLocal,
     * so any pending LocalChange is replaced. For example, LocalChange(FromServer(Friends),
     * Strangers) receiving Strangers becomes FromServer(…, Strangers). Base data that is neither
     * FromEntry nor FromServer is left untouched.
     */
    override fun publicProfileChanged(account: IdSocialAccount, relationship: IdRelationshipStatus) {
        if (this.account != account) return

        val data = profile?.previousNonLocal ?: return
        val newData = when (data) {
            is IdPublicProfileData.FromEntry -> {
                data.copy(relationship = relationship)
            }
            is IdPublicProfileData.FromServer -> {
                data.copy(relationship = relationship)
            }
            else -> {
                return
            }
        }

        updateProfile(newData)
    }

    /**
     * A full server profile for this account replaces whatever is shown, including a pending local
     * change.
     */
    override fun publicProfileChanged(profile: IdPublicProfile) {
        if (this.account != profile.account) return

        updateProfile(IdPublicProfileData.FromServer(profile))
    }

    /**
     * Fetches by account when one is known. Otherwise, or when getProfile yields null (the elvis
     * applies to the whole if), it fetches by the entry's profile id, falling back to an empty
     * string when there is none.
     */
    private fun getPublicProfile() {
        val account = this.account
        val promise = if (account != null) {
            SupercellId.sharedServices.friends.getProfile(account)
        } else {
            null
        } ?: SupercellId.sharedServices.friends.getProfileWithProfileId(getInitialProfileId().orEmpty())

        // Errors only raise a popup; the current view, possibly still the progress bar, stays as
        // it is.
        promise.subscribeUiWith(this, { result ->
            updateProfile(IdPublicProfileData.FromServer(result))
        }, { error ->
            mainActivity?.showErrorMessagePopup(error)
        })
    }

    /**
     * The name fills the "name" placeholder in the dialog title.
     */
    private fun openSendRequestDialog(activity: MainActivity, name: String) {
        val dialog = ConfirmDialogFragment.Builder(
            "account_friend_profile_dialog_send_request_heading",
            "account_friend_profile_dialog_send_request_ok",
            "account_friend_profile_dialog_send_request_cancel"
        ).titleReplacement(Pair("name", name)).build()

        dialog.setOnConfirmListener { sendFriendRequest() }
        activity.showPopupDialog(dialog)
    }

    private fun openCancelPendingRequestDialog(activity: MainActivity) {
        val dialog = ConfirmDialogFragment.Builder(
            "account_friend_profile_dialog_pending_sent_heading",
            "account_friend_profile_dialog_pending_sent_ok",
            "account_friend_profile_dialog_pending_sent_cancel"
        ).build()

        dialog.setOnConfirmListener { cancelFriendRequest() }
        activity.showPopupDialog(dialog)
    }

    private fun openRemoveFriendDialog(activity: MainActivity) {
        val dialog = ConfirmDialogFragment.Builder(
            "account_friend_profile_dialog_remove_heading",
            "account_friend_profile_dialog_remove_ok",
            "account_friend_profile_dialog_remove_cancel"
        ).build()

        dialog.setOnConfirmListener { removeFriend() }
        activity.showPopupDialog(dialog)
    }

    /**
     * A negative decision declines and a positive one accepts; any other decision does nothing.
     */
    private fun openAcceptFriendRequestDialog(activity: MainActivity) {
        val dialog = DecisionDialogFragment.Builder(
            "account_friend_profile_dialog_pending_received_heading",
            "account_friend_profile_dialog_pending_received_ok",
            "account_friend_profile_dialog_pending_received_cancel"
        ).build()

        dialog.setOnDecisionListener { _, decision ->
            when (decision) {
                Decision.NEGATIVE -> declineFriendRequest()
                Decision.POSITIVE -> acceptFriendRequest()
                else -> {
                }
            }
        }
        activity.showPopupDialog(dialog)
    }

    private fun openReportDropDown(
        activity: MainActivity,
        anchor: View,
        account: IdSocialAccount?,
        name: String?,
        imageUrl: String?,
        qrCodeUrl: String?,
        universalLink: String?
    ) {
        // The dropdown is positioned from the anchor's frame on screen.
        val dropdown = ProfileActionsDropDownFragment.newInstance(
            anchor.getFrameOnScreen(),
            account,
            name,
            imageUrl,
            qrCodeUrl,
            universalLink
        )
        activity.showPopupDialog(dropdown)
    }

    /**
     * Prefers the account in the current profile and falls back to the entry's account. It is null
     * when neither has one.
     */
    internal val account: IdSocialAccount?
        get() {
            val data = profile
            if (data != null) {
                val account = data.account
                if (account != null) {
                    return account
                }
            }

            return (backStackEntry() as BackStackEntry?)?.account
        }

    /**
     * The entry seeds a profile only when it has both an account and a relationship; otherwise the
     * screen shows the progress bar until the server answers.
     */
    private fun getInitialProfile(): IdPublicProfileData.FromEntry? {
        val entry = backStackEntry() as BackStackEntry?

        return if (entry != null && entry.account != null && entry.relationship != null) {
            IdPublicProfileData.FromEntry(
                entry.account,
                entry.nickname,
                entry.image,
                entry.relationship,
                entry.blockIncomingFriendRequests
            )
        } else {
            null
        }
    }

    internal fun getInitialProfileId(): String? {
        val entry = backStackEntry() as BackStackEntry?

        return entry?.profileId
    }

    private fun getSourceUrl(): String? {
        val entry = backStackEntry() as BackStackEntry?

        return entry?.sourceUrl
    }

    /**
     * The pager in the layout is a FlowPager, returned here as its ViewPager base type.
     */
    private fun getPager(): ViewPager? {
        return requireView().findViewById<FlowPager>(R.id.tab_pager)
    }

    /**
     * Takes the last GamesFragment among the child fragments. An IllegalStateException from
     * childFragmentManager, which happens while the fragment is not attached, yields null.
     */
    private fun getGamesFragment(): GamesFragment? {
        return try {
            childFragmentManager.fragments.mapNotNull { it as? GamesFragment }.lastOrNull()
        } catch (_: IllegalStateException) {
            null
        }
    }

    /**
     * The default argument is evaluated at call time. The indicator is visible for friends and
     * enabled when any app account is online. The text shows only for a friend who is online. For
     * example, a friend with no one online gets a visible but disabled indicator and no text.
     */
    fun updateOnlineStatus(data: IdPublicProfileData? = profile ?: getInitialProfile()) {
        val presences = presence
        val onlineAccount = presences?.entries?.find { it.value.online }

        requireView().findViewById<ImageView>(R.id.online_status_indicator)?.isEnabled = onlineAccount != null
        requireView().findViewById<ImageView>(R.id.online_status_indicator)?.isVisible =
            data?.relationship is IdRelationshipStatus.Acquaintance.Friends
        requireView().findViewById<TextView>(R.id.online_status_text)?.isGone =
            (!data?.relationship.let { it is IdRelationshipStatus.Acquaintance.Friends } ||
                    onlineAccount == null)
    }

    /**
     * Navigation arguments for this screen. The parcel constructor and writeToParcel must keep the
     * same field order.
     */
    internal data class BackStackEntry(
        val profileId: String?,
        val account: IdSocialAccount?,
        val nickname: String?,
        val image: ProfileImage,
        val relationship: IdRelationshipStatus?,
        val blockIncomingFriendRequests: Boolean,
        val sourceUrl: String?,
        val openAddFriendDialog: Boolean = false
    ) : BackStack.Entry(), KParcelable {

        override val slideOnEnter: Boolean = true
        override val bodyFragmentClass: Class<out BaseFragment> = PublicProfileFragment::class.java

        /**
         * Tags the body fragment by profile id and by scid, or the app account when there is no
         * scid, so different profiles get distinct fragment tags.
         */
        override val bodyFragmentTag: String get() = "${super.bodyFragmentTag}/$profileId-${account?.scid ?: account?.appAccount?.appAndAppAccount}"

        /**
         * Reads in the same order writeToParcel writes. A missing image becomes
         * ProfileImage.Empty.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(IdSocialAccount::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(ProfileImage::class.java.classLoader) ?: ProfileImage.Empty,
            parcel.readParcelable(IdRelationshipStatus::class.java.classLoader),
            ParcelCompat.readBoolean(parcel),
            parcel.readString(),
            ParcelCompat.readBoolean(parcel)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(profileId)
            dest.writeParcelable(account, flags)
            dest.writeString(nickname)
            dest.writeParcelable(image, flags)
            dest.writeParcelable(relationship, flags)
            ParcelCompat.writeBoolean(dest, blockIncomingFriendRequests)
            dest.writeString(sourceUrl)
            ParcelCompat.writeBoolean(dest, openAddFriendDialog)
        }

        /**
         * Mobile landscape reuses the head of the root list screen, or none. The in-game view uses
         * the in-game head. Otherwise the narrow or wide logged-in head is chosen by screen size.
         */
        override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> {
            return when {
                activity.resources.isMobileLandscape -> {
                    findRootEntry(activity)?.headFragmentClass(activity) ?: NoneHeadFragment::class.java
                }
                activity.ingameForcedView -> {
                    IngamePublicProfileHeadFragment::class.java
                }
                else -> {
                    if (activity.resources.isSmallScreen) {
                        LoggedInNarrowHeadFragment::class.java
                    } else {
                        LoggedInHeadFragment::class.java
                    }
                }
            }
        }

        override fun shouldHeadShowBlueGradient(activity: MainActivity): Boolean {
            return !activity.resources.isMobileLandscape && !activity.ingameForcedView
        }

        override fun shouldHeadShowIconRain(activity: MainActivity): Boolean {
            return false
        }

        /**
         * Width follows the root list entry, or 0 when there is none.
         */
        override fun headWidth(activity: MainActivity, screenWidth: Int, navigationWidth: Int, borderWidth: Int): Int {
            return findRootEntry(activity)?.headWidth(activity, screenWidth, navigationWidth, borderWidth) ?: 0
        }

        /**
         * The head space is 68dp in-game, 80dp on small screens and the wide height otherwise,
         * plus the navigation height. For example, a small screen at density 1 with a 56px
         * navigation gives 80 + 56 = 136.
         */
        override fun headHeight(activity: MainActivity, screenHeight: Int, navigationHeight: Int, navigationPadding: Int): Int {
            val space = if (activity.ingameForcedView) {
                68.dp.roundToInt()
            } else {
                if (activity.resources.isSmallScreen) {
                    80.dp.roundToInt()
                } else {
                    HeadFragments.wideHeight.roundToInt()
                }
            }
            return space + navigationHeight
        }

        /**
         * A back control is offered whenever this entry is not the last one on the stack.
         * Landscape is checked before in-game, and in-game before the default.
         */
        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> {
            val shouldShowGoBack = activity.backStackEntries.lastOrNull() != this

            return if (activity.resources.isMobileLandscape && shouldShowGoBack) {
                LandscapeBackNavigationFragment::class.java
            } else if (activity.resources.isMobileLandscape) {
                LandscapeCloseNavigationFragment::class.java
            } else if (activity.ingameForcedView && shouldShowGoBack) {
                LightBackNavigationFragment::class.java
            } else if (activity.ingameForcedView) {
                LightNavigationFragment::class.java
            } else if (shouldShowGoBack) {
                BackNavigationFragment::class.java
            } else {
                NavigationFragment::class.java
            }
        }

        /**
         * Follows the root list entry, otherwise the in-game friend-requests layout.
         */
        override fun panelLeftMargin(activity: MainActivity, screenWidth: Int, navigationWidth: Int, borderWidth: Int): Int {
            return findRootEntry(activity)?.panelLeftMargin(activity, screenWidth, navigationWidth, borderWidth)
                ?: IngameFriendRequestsFragment.BackStackEntry.panelLeftMargin(screenWidth, navigationWidth, borderWidth)
        }

        /**
         * A top margin applies only in the in-game view; elsewhere it is 0.
         */
        override fun panelTopMargin(activity: MainActivity, screenHeight: Int, navigationHeight: Int, navigationPadding: Int): Int {
            return if (activity.ingameForcedView) {
                findRootEntry(activity)?.panelTopMargin(activity, screenHeight, navigationHeight, navigationPadding)
                    ?: IngameFriendRequestsFragment.BackStackEntry.panelTopMargin(screenHeight, navigationHeight, navigationPadding)
            } else {
                0
            }
        }

        /**
         * The most recent entry of any of the listed list screens, which this profile was
         * presumably opened from. Its layout values are reused above.
         */
        private fun findRootEntry(activity: MainActivity): BackStack.Entry? {
            return activity.backStackEntries.findLast {
                it is ProfileFragment.BackStackEntry
                        || it is InviteFriendsFragment.BackStackEntry
                        || it is IngameAddFriendsFragment.BackStackEntry
                        || it is IngameFriendRequestsFragment.BackStackEntry
                        || it is IngameInviteToPlayFragment.BackStackEntry
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The separator is registered as a transition view before super.onViewCreated runs, and
     * sharedElements lists the same id.
     */
    internal class IngamePublicProfileHeadFragment : NavigationBaseFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_ingame_public_profile_head, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            setTransitionViews(listOfNotNull(requireView().findViewById<View>(R.id.ingame_head_separator)))

            super.onViewCreated(view, savedInstanceState)
        }

        companion object {
            @JvmField
            val sharedElements: Set<Int> = setOf(R.id.ingame_head_separator)
        }

    }
}
