/*
 * Shows an onboarding page that lists in-game friends, lets the user tick some of them, and on
 * continue accepts pending requests from them or sends them new friend requests before moving to
 * the next page. Two fields hold the page state: rows, where null means loading, and
 * selectedFriends, keyed by app account. Data flows from getFriends through responseHandler into
 * updateFriends or showError, then setRows, which refreshes the counters and the adapter. A scroll
 * listener feeds updateStickyHeader, which scales the header's corner radius, side margins and
 * width as the list scrolls.
 */
package com.sellerex.id.ui.onboarding

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdIngameFriendInfo
import com.sellerex.id.model.IdPublicProfilePartial
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setUrlAvatarImage
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.VariantCache
import com.sellerex.id.util.all
import com.sellerex.id.util.dp
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.estimatedScrollY
import com.sellerex.id.util.mapFail
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.originalPaddingTop
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.setInsetUpdater
import com.sellerex.id.util.storage.ClientStateStorage
import com.sellerex.id.util.successUiWith
import com.sellerex.id.util.then
import com.sellerex.id.util.thenAsync
import com.sellerex.id.util.updateBackgroundWithBorderAndShadow
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred

class OnboardingInviteFriendsPageFragment : OnboardingFlowPageFragment() {
    /**
     * The name is the profile name when the account has an scid, otherwise realname, then
     * username. For example, with no scid, realname null and username "Bob", name is "Bob" and
     * gameNickname is null. Row identity is the appAccount, and content equality compares only
     * name and gameNickname, so an image change alone does not count as changed content.
     */
    data class FriendRow(val appAccount: String, val username: String?, val realname: String?, val imageUrl: String?, val profile: IdPublicProfilePartial, val seen: Boolean = false) : Row {
        val account = profile.account
        val name = if(profile.account.scid != null) profile.name else realname ?: username
        val gameNickname = if(name == username) null else username
        val tag get() = profile.account.tag
        override val layoutResId = R.layout.fragment_onboarding_friends_list_item_friend
        override fun areContentsTheSame(other: Row): Boolean {
            return other is FriendRow && name == other.name && gameNickname == other.gameNickname
        }

        override fun isTheSame(other: Row): Boolean {
            return other is FriendRow && other.appAccount == appAccount
        }
    }
    /**
     * A single instance is inserted between every pair of friend rows by addDividers.
     */
    private val divider = DividerRow(R.layout.fragment_onboarding_friends_list_item_divider)

    private val isMobileLandscape by lazy { resources.isMobileLandscape() }
    private val friendsHorizontalMargin by lazy { resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) }
    private val friendsMaxWidth by lazy { resources.getDimensionPixelSize(R.dimen.onboarding_friends_max_width) }

    /**
     * Holds app accounts. setRows never clears it, so it can hold ids that are not in the current
     * rows; the counts and the continue action use only ids present in rows.
     */
    internal val selectedFriends = mutableSetOf<String>()

    /**
     * Null means loading: the list and header are hidden and the progress bar is shown. It may
     * also hold a single ErrorRow.
     */
    private var rows: List<Row>? = null

    /**
     * On success each friend info becomes a FriendRow, with seen left at its default false, and
     * goes to updateFriends. On failure the error is normalized and shown as an error row.
     */
    private val responseHandler = SwitchMapper<List<IdIngameFriendInfo>>({ friends ->
        updateFriends(friends.map { friend ->
            FriendRow(friend.appAccount, friend.username, friend.realname, friend.imageUrl, friend.profile)
        })
    }) { showError(NormalizedError.from(it)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboarding_invite_friends_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup profile continue button
        view.findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button)?.setOnClickListener {
            // Only selected ids that are still present as FriendRows are acted on.
            val potentialFriends = rows?.filterIsInstance<FriendRow>()?.filter {
                selectedFriends.contains(it.appAccount)
            }
            if (!potentialFriends.isNullOrEmpty()) {
                // Friends who already sent a request go into requests; all others go into
                // existing. A group with no members comes back null from the map and falls through
                // to an empty completed map below.
                val (requests, existing) = potentialFriends.groupBy { row -> row.profile.relationship is IdRelationshipStatus.Acquaintance.RequestReceived }.let {
                    it[true] to it[false]
                }

                // Received requests get accepted, everyone else gets a new request
                val resolveRequests = requests?.let { requests ->
                    (SupercellId.sharedServices.friends.acceptRequests(requests.mapNotNull { it.account.scid }) then { response ->
                        val appAccounts = requests.associate { it.profile.account to it.appAccount }
                        // Keeps only the failed entries, those where right is set, keyed back to
                        // appAccount through the Scid account. Rows without an scid are dropped by
                        // mapNotNull above, so they are never sent.
                        response.mapNotNull { (scid, result) ->
                            result.right?.let { e ->
                                appAccounts[IdSocialAccount.Scid(scid)]?.let { it to e }
                            }
                        }.toMap()
                    }).mapFail { error ->
                        requests.associate { it.appAccount to error }
                    }
                } ?: CompletableDeferred(mapOf<String, Exception>())

                // If the whole call fails, mapFail assigns that one error to every appAccount in
                // the group.
                val resolveInvites = existing?.let { existing ->
                    (SupercellId.sharedServices.friends.createRequests(existing.map { it.account }) then { response ->
                        val appAccounts = existing.associate { it.profile.account to it.appAccount }
                        response.mapNotNull { (account, result) ->
                            result.right?.let { e ->
                                appAccounts[account]?.let { it to e }
                            }
                        }.toMap()
                    }).mapFail { error ->
                        existing.associate { it.appAccount to error }
                    }
                } ?: CompletableDeferred(mapOf<String, Exception>())

                // Both maps of appAccount to error are combined and handed to InviteResultHandler
                // on the UI side, with this fragment.
                all(resolveRequests, resolveInvites).successUiWith(this, InviteResultHandler)
            }
            // Runs without waiting for the requests, and also when nothing is selected, which is
            // the skip case.
            onboardingFlowFragment?.moveToNext()
        }

        // rows outlives the view, so a recreated view restores the loaded or loading state right
        // away.
        if(rows == null) {
            view.findViewById<View>(R.id.sticky_header_container).visibility = View.INVISIBLE
            view.findViewById<RecyclerView>(R.id.friends_list).visibility = View.INVISIBLE
            view.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.sticky_header_container).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.friends_list).visibility = View.VISIBLE
            view.findViewById<View>(R.id.progress_bar).visibility = View.INVISIBLE
        }
        view.findViewById<RecyclerView>(R.id.friends_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@OnboardingInviteFriendsPageFragment.context)
            // The adapter is seeded with any cached rows. getFriends below still fetches again
            // each time the view is created.
            adapter = FriendsAdapter(view.context, this@OnboardingInviteFriendsPageFragment, rows ?: emptyList())
        }
        setupStickyHeader()
        getFriends()
        updateSelectedFriendsUI()

        view.findViewById<WidthAdjustingMultilineButton>(R.id.all_friends_button).setOnClickListener { selectAllClicked() }

        // A weak reference keeps the title callback from holding the fragment alive.
        SupercellId.sharedServices.configuration.gameLocalizedName(InviteTitleUpdater(WeakReference(this)))
    }

    private fun friendClicked(appAccount: String, value: Boolean) {
        if(value) {
            selectedFriends += appAccount
        } else {
            selectedFriends -= appAccount
        }

        updateSelectedFriendsUI()
    }

    /**
     * The friends list is chained into UninvitedIngameFriendsQuery, and the combined result goes
     * to responseHandler.
     */
    private fun getFriends() {
        responseHandler.next(
                SupercellId.sharedServices.friends.getFriends().thenAsync(UninvitedIngameFriendsQuery)
        )
    }

    private fun showError(error: NormalizedError) {
        setRows(listOf(ErrorRow(error)))
    }

    private fun showLoading() {
        setRows(null)
    }

    private fun updateFriends(friends: List<FriendRow>) {
        // Every fetched app account is recorded as seen in client state before the rows are shown.
        SupercellId.sharedServices.clientState action ClientStateStorage.Action.SawIngameFriends(friends.map { it.appAccount })
        val collator = SupercellId.sharedServices.configuration.collator
        // sortedWith is stable, so the second sort moves rows by name emptiness, and ties there
        // keep the collator order from the first sort.
        setRows(friends
                .sortedWith(OnboardingInviteFriendsPageFragmentUpdateFriendsInlinedCompareByClosure(collator))
                .sortedWith(Comparator { first, second -> emptyStringsLast(first.name, second.name) })
                .addDividers())
    }

    /**
     * With 5 friend rows and 2 selected ids, the label reads "2/5", the button offers select all,
     * and continue reads confirm. With no friend rows, 0 equals 0, so it shows deselect all and
     * skip.
     */
    private fun updateSelectedFriendsUI() {
        val potentialIds = rows?.mapNotNull { (it as? FriendRow)?.appAccount } ?: emptyList()
        val nTotal = potentialIds.size
        val nSelected = potentialIds.count { it in selectedFriends }

        val selectedTextView = view?.findViewById<TextView>(R.id.friends_selected_text_view)
        selectedTextView?.apply { setTextKey("onboarding_invite_friends_selected", "count" to "$nSelected/$nTotal") }

        val selectAllButton = view?.findViewById<WidthAdjustingMultilineButton>(R.id.all_friends_button)
        selectAllButton?.apply { setTextKey(if(nSelected == nTotal) "onboarding_invite_friends_deselect_all" else "onboarding_invite_friends_select_all") }

        val continueButton = view?.findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button)
        continueButton?.apply { setTextKey(if(nSelected == 0) "onboarding_skip" else "onboarding_confirm") }
    }

    /**
     * rows is assigned before updateSelectedFriendsUI so the counters use the new list.
     */
    private fun setRows(newRows: List<Row>?) {
        val newVisibility = if(newRows == null) View.INVISIBLE else View.VISIBLE
        view?.findViewById<View>(R.id.sticky_header_container)?.visibility = newVisibility
        view?.findViewById<RecyclerView>(R.id.friends_list)?.visibility = newVisibility

        view?.findViewById<View>(R.id.progress_bar)?.visibility = if(newRows == null) View.VISIBLE else View.INVISIBLE

        rows = newRows
        updateSelectedFriendsUI()

        val recycler = view?.findViewById<RecyclerView>(R.id.friends_list)?.adapter
        (recycler as? FriendsAdapter)?.update(newRows)
    }

    /**
     * If rows is null, nothing is added. If every visible friend is already selected, which
     * includes an empty list, the whole set is cleared, including ids that are not in rows.
     */
    private fun selectAllClicked() {
        val visibleFriends = rows?.mapNotNull { (it as? FriendRow)?.appAccount }
        val shouldDeselectAll = visibleFriends != null && visibleFriends.all { it in selectedFriends }
        if(shouldDeselectAll) {
            selectedFriends.clear()
        } else {
            selectedFriends += visibleFriends ?: emptyList()
        }

        (view?.findViewById<RecyclerView>(R.id.friends_list)?.adapter as? FriendsAdapter)?.notifyObservers()
        updateSelectedFriendsUI()
    }

    /**
     * Must run after the view exists because it dereferences view with !!. It is called from
     * onViewCreated.
     */
    private fun setupStickyHeader() {
        val stickyHeaderContainer = view!!.findViewById<View>(R.id.sticky_header_container)
        val headerContainer = view!!.findViewById<View>(R.id.friends_header_container)
        val endInsetGuide = view!!.findViewById<FrameLayout>(R.id.end_system_inset_guide)
        val topMargin = stickyHeaderContainer.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
        // Watch changes to the layout to keep the list's top padding below the header container.
        stickyHeaderContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val recyclerView = view?.findViewById<RecyclerView>(R.id.friends_list)
            if (recyclerView != null) {
                // The list's top padding tracks the header's bottom edge plus one list margin, so
                // the first row starts below the header.
                val newTopPadding = headerContainer.bottom + topMargin
                if (newTopPadding != recyclerView.originalPaddingTop) {
                    // The change is posted so it runs outside the current layout callback. Saving
                    // and restoring the layout manager state stops the padding change from moving
                    // the scroll position.
                    recyclerView.post {
                        // Keep the scroll position while the padding changes
                        val state = recyclerView.layoutManager?.onSaveInstanceState()
                        recyclerView.originalPaddingTop = newTopPadding
                        recyclerView.layoutManager?.onRestoreInstanceState(state)
                    }
                }
            }
        }

        // Starts at a 12dp radius. updateStickyHeader scales it from 12dp down to 0.
        val ring = RingDrawable(headerContainer.context)
        ring.radius = 12.dp
        ViewCompat.setBackground(headerContainer, ring)
        headerContainer.addDropShadow()

        view!!.findViewById<RecyclerView>(R.id.friends_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val fragment = this@OnboardingInviteFriendsPageFragment
                // The estimated scroll offset and this frame's delta drive the header's position.
                val itemY = recyclerView.run { estimatedScrollY(0) }
                fragment.updateStickyHeader(stickyHeaderContainer, headerContainer, endInsetGuide, ring, itemY, dy)
            }
        })

        stickyHeaderContainer.setInsetUpdater(OnboardingInviteFriendsPageFragmentSetupStickyHeaderClosure1x3(WeakReference(this), ring))
    }

    /**
     * Used only in mobile landscape. It is set true only when the header ended the last update
     * fully visible.
     */
    private var selectAllCollapsed = true
    /**
     * Computes topBound, how far appBar is shifted up, and a visibility factor from 0 to 1 that
     * scales the radius, margins and width. Outside landscape, with topMargin 40 and scrollY 10,
     * topBound is 10, the factor is 0.25, visibility is 0.75 and the radius is 9dp. With scrollY
     * 60, topBound is capped at 40 and visibility is 0.
     */
    internal fun updateStickyHeader(appBar: View, headerContainer: View, endInsetGuide: View?, drawable: RingDrawable, scrollY: Int, scrollDY: Int) {
        var visibilityFactorY = 0f

        val topMargin = headerContainer.top
        val topBound = if(isMobileLandscape) {
            val height = appBar.height
            if (selectAllCollapsed) {
                // In this state visibility is all or nothing: 1 while scrollY is at most the
                // header's bottom, otherwise 0.
                scrollY.coerceAtMost(height)
            } else {
                // The current shift plus this frame's delta, clamped to the range from topMargin
                // to height, and never more than scrollY.
                val translationY = -appBar.translationY.roundToInt() + scrollDY
                val correctedTranslationY = when {
                    translationY < topMargin -> topMargin
                    translationY > height -> height
                    else -> translationY
                }

                correctedTranslationY.coerceAtMost(scrollY)
            }.also {
                if(selectAllCollapsed) {
                    if(scrollY <= headerContainer.bottom) {
                        visibilityFactorY = 1f
                    }
                } else {
                    // With topMargin 16, header height 100 and scrollY 66, the factor is 0.5 and
                    // visibility is 0.5. The value is clamped to the range 0 to 1.
                    val factor = (scrollY - topMargin).toFloat() / headerContainer.height
                    visibilityFactorY = (1 - factor).coerceIn(0f, 1f)
                }

                selectAllCollapsed = visibilityFactorY == 1f
            }
        } else {
            val topBound = scrollY.coerceAtMost(topMargin)
            // max(topMargin, 1) avoids dividing by zero when the header sits at the top.
            val factor = (topBound / Math.max(topMargin, 1).toFloat())
            visibilityFactorY = (1 - factor).coerceIn(0f, 1f)
            topBound
        }

        drawable.radius = 12.dp * visibilityFactorY

        // The end inset only widens the margin on the side where the inset guide sits
        val endInsetWidth = endInsetGuide?.width ?: 0
        // In RTL layouts the end side is the left, so the inset guide's width goes to the left
        // margin.
        val leftInset = if (ViewCompat.getLayoutDirection(headerContainer) == ViewCompat.LAYOUT_DIRECTION_RTL) endInsetWidth else 0
        val rightInset = if (ViewCompat.getLayoutDirection(headerContainer) == ViewCompat.LAYOUT_DIRECTION_RTL) 0 else endInsetWidth

        // With a list margin of 16, an end inset of 24 and visibility 0.5, the end margin is 20
        // and the other margin is 8.
        val leftMargin = ((friendsHorizontalMargin + leftInset) * visibilityFactorY).roundToInt()
        val rightMargin = ((friendsHorizontalMargin + rightInset) * visibilityFactorY).roundToInt()
        if(isMobileLandscape) {
            headerContainer.getConstraintLayoutParams()?.also {
                it.leftMargin = leftMargin
                it.rightMargin = rightMargin
                // The max width moves from appBar's width at visibility 0 to friendsMaxWidth at
                // visibility 1.
                it.matchConstraintMaxWidth = ((friendsMaxWidth - appBar.width) * visibilityFactorY + appBar.width).roundToInt()
                headerContainer.layoutParams = it
            }
        } else {
            headerContainer.marginLayoutParams?.also {
                it.leftMargin = leftMargin
                it.rightMargin = rightMargin
                headerContainer.layoutParams = it
            }

        }

        // A negative translation moves the app bar up by topBound.
        appBar.translationY = -topBound.toFloat()
    }

    /**
     * Three friends give friend, divider, friend, divider, friend. An empty list stays empty.
     */
    private fun List<FriendRow>.addDividers(): List<Row> {
        return withIndex().flatMap { (i, row) ->
            when(i) {
                0 -> listOf(row)
                else -> listOf(divider, row)
            }
        }
    }

    class FriendsAdapter(context: Context, fragment: OnboardingInviteFriendsPageFragment, data: List<Row>) : FragmentRowAdapter<OnboardingInviteFriendsPageFragment>(fragment, data) {
        /**
         * Holds the context weakly so the adapter does not keep it alive.
         */
        internal val weakContext = WeakReference(context)
        /**
         * Loads local drawables by key through SystemImageCallback, with the cache keyed by image
         * name.
         */
        private val systemImageCache = VariantCache<BitmapDrawable> { key, callback ->
            SupercellId.sharedServices.localAssets.getDrawable(key, SystemImageCallback(this, callback))
        }

        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val containerView = holder.containerView
            if(item is FriendRow) {
                val container = containerView.findViewById<LinearLayout>(R.id.friend_container)
                // Corner rounding comes from the row's position in data, so cards round only at
                // the edges of a group.
                container.updateBackgroundWithBorderAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        0,
                        0
                )

                containerView.findViewById<ShapeableImageView>(R.id.friend_image_view).apply {
                    // Accounts with an scid show their profile image; others fall back to the
                    // image URL from the game.
                    if (item.profile.account.scid != null) {
                        setProfileImage(item.profile.image)
                    } else {
                        setUrlAvatarImage(item.imageUrl)
                    }
                }

                containerView.findViewById<TextView>(R.id.friend_name_label).apply {
                    // Falls back to the tag, then to the app account, and shows the text in grey
                    // whenever no name exists.
                    text = item.name ?: item.tag ?: item.appAccount
                    setTextColor(ContextCompat.getColor(containerView.context, if(item.name != null) R.color.black else R.color.gray40))
                }
                containerView.findViewById<Checkbox>(R.id.select_friend).setChecked(item.appAccount in fragment.selectedFriends, false, false)

                // The checkbox is toggled first, then its new state is reported, so the selection
                // set follows what is on screen.
                container.setOnClickListener {
                    containerView.findViewById<Checkbox>(R.id.select_friend).toggle()
                    fragment.friendClicked(item.appAccount, containerView.findViewById<Checkbox>(R.id.select_friend).isChecked)
                }

                holder.onUpdate = FriendSelectionBinder(containerView, this, item)

                item.gameNickname?.also {
                    containerView.findViewById<TextView>(R.id.friend_playing_name_label).apply {
                        // The game's app icon is requested only when a nickname is shown. The
                        // callback holds the holder weakly.
                        systemImageCache.get("AppIcon_${SupercellId.sharedServices.configuration.game}.png", FriendAvatarCallback(WeakReference(holder), item, containerView))
                        text = it
                        visibility = View.VISIBLE
                    }
                } ?: run {
                    // Hidden explicitly because recycled views may still show an earlier nickname.
                    containerView.findViewById<TextView>(R.id.friend_playing_name_label).visibility = View.GONE
                }
            } else if(item is ErrorRow) {
                // Retry returns the page to loading, then fetches again.
                containerView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                    fragment.showLoading()
                    fragment.getFriends()
                }
            }
        }
    }
}
