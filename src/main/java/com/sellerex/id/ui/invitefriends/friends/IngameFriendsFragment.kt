/*
 * Shows the in-game friends who are not yet friends or invited, with a button on each row and an
 * add-all button for sending or accepting friend requests. On first show, onViewCreated displays a
 * spinner and loads the list into responseHandler, which turns the results into FriendRow items
 * for updateFriends. updateFriends marks seen rows, sorts them, adds dividers and the quick-invite
 * rows, and passes the result to setRows, the only writer of rows, which also feeds
 * FriendsAdapter. Request actions remove rows at once and put failed ones back through
 * FriendsFailureHandler or FriendsSuccessHandler. Public-profile events keep the rows in step with
 * relationship changes while the view exists.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.SupercellId
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.Row
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.model.IdIngameFriendInfo
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdPublicProfilePartial
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.ConfirmDialogFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyBoldReplacements
import com.sellerex.id.ui.remoteassets.setUrlAvatarImage
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.IndicatorUtil
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.VariantCache
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.all
import com.sellerex.id.util.dp
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.mapFail
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.storage.ClientStateStorage
import com.sellerex.id.util.storage.FriendsStorage
import com.sellerex.id.util.successUiWith
import com.sellerex.id.util.then
import com.sellerex.id.util.thenAsync
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlin.math.roundToInt

/**
 * One shared divider instance goes between every pair of friend rows.
 */
private val divider = DividerRow()

/**
 * Builds the displayed list: friend rows separated by the divider, then the optional Facebook
 * warning row, then an AddAllRow built from the list size and enableAll. Example: three friends
 * give [f1, divider, f2, divider, f3, (FbWarningRow), AddAllRow(3, enableAll)]. An empty list
 * gives only AddAllRow(0, enableAll), since the warning needs at least one Facebook friend.
 */
internal fun List<FriendRow>.addDividersAndQuickInvite(enableAll: Boolean): List<Row> {
    val quickInvite = listOfNotNull(
        FbWarningRow.takeIf {
            // The warning is added only when at least one row is a Facebook friend and the remote
            // configuration flag is on.
            this.any { it.isFacebookFriend }
                    && SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED)
        },
        AddAllRow(size, enableAll)
    )
    return buildList<Row> {
        this@addDividersAndQuickInvite.forEachIndexed { i, item ->
            if (i == 0) {
                // The first item gets no divider before it.
                addAll(listOf(item))
            } else {
                addAll(listOf(divider, item))
            }
        }
    } + quickInvite
}

/**
 * Listens for public-profile changes from the friends storage. The listener is added in
 * onViewCreated and removed in onDestroyView.
 */
internal class IngameFriendsFragment : BaseFragment(), FriendsStorage.PublicProfileChangedListener {
    /**
     * A back-stack entry with no state. It picks the head, navigation and layout sizes from the
     * activity's screen class each time they are asked for.
     */
    class BackStackEntry : BackStack.Entry() {
        override val slideOnEnter = true
        override val bodyFragmentClass = IngameFriendsFragment::class.java
        override fun headFragmentClass(mainActivity: MainActivity) =
            when {
                mainActivity.resources.isMobileLandscape -> ProfileLandscapeHeadFragment::class.java
                mainActivity.resources.isSmallScreen -> LoggedInNarrowHeadFragment::class.java
                else -> LoggedInHeadFragment::class.java
            }
        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) = !mainActivity.resources.isMobileLandscape
        /**
         * Result is the narrow or wide head height, rounded to whole pixels, plus the right panel
         * margin. Example: a wide height of 120.4 and a margin of 16 give 136.
         */
        override fun headHeight(mainActivity: MainActivity, panelLeftMargin: Int, panelRightMargin: Int, panelWidth: Int): Int {
            val headHeight = if (mainActivity.resources.isSmallScreen)
                HeadFragments.narrowHeight.roundToInt()
            else
                HeadFragments.wideHeight.roundToInt()

            return headHeight + panelRightMargin
        }
        override fun headWidth(mainActivity: MainActivity, panelLeftMargin: Int, panelRightMargin: Int, panelWidth: Int): Int {
            return ProfileLandscapeHeadFragment.headWidth(panelLeftMargin, panelRightMargin, panelWidth)
        }
        override fun panelLeftMargin(mainActivity: MainActivity, panelLeftMargin: Int, panelRightMargin: Int, panelWidth: Int): Int {
            return ProfileLandscapeHeadFragment.panelLeftMargin(panelLeftMargin, panelRightMargin, panelWidth)
        }
        override fun navigationFragmentClass(mainActivity: MainActivity) = when {
            mainActivity.resources.isMobileLandscape -> LandscapeBackNavigationFragment::class.java
            else -> BackNavigationFragment::class.java
        }

        override fun describeContents() = 0

        // The entry carries no state, so nothing is written
        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        /**
         * Recreates the entry without reading from the parcel, matching the empty writeToParcel.
         */
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry {
                return BackStackEntry()
            }

            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Looked up on every access through requireView, so reading these without a view throws
     * IllegalStateException.
     */
    override val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.friendsList)
    override val toolbar get() = requireView().findViewById<RelativeLayout>(R.id.toolbar_wrapper)
    override val toolbarBackgrounds: List<View>
        get() = listOf(
            requireView().findViewById(R.id.toolbar_background),
            requireView().findViewById(R.id.toolbar_shadow)
        )
    override val toolbarBackgroundFadeInScrollDistance = 20.dp

    /**
     * The rows currently shown; null means loading. The field lives on the fragment rather than
     * the view, so a recreated view restores it instead of loading again.
     */
    internal var rows: List<Row>? = null
    /**
     * App accounts of every friend ever passed to updateFriends, in insertion order; onDetach
     * reports them to client state.
     */
    private val friendsToSee = LinkedHashSet<String>()

    /**
     * Receives each friends load started by getFriends. On success every friend info becomes a
     * FriendRow for updateFriends; on failure an error row replaces the list.
     */
    private val responseHandler = SwitchMapper<List<IdIngameFriendInfo>>(
        { friends ->
            val friendRows = friends.map {
                FriendRow(it.appAccount, it.username, it.realname, it.imageUrl, it.isFacebookFriend, it.profile)
            }

            updateFriends(friendRows)
        },
        {
            it.message
            showError(NormalizedError.from(it))
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ingame_friends, container, false)
    }

    override fun onDetach() {
        // Sends every account collected in friendsToSee to client state as a SawIngameFriends
        // action before the fragment detaches.
        SupercellId.sharedServices.clientState.action(ClientStateStorage.Action.SawIngameFriends(friendsToSee))
        super.onDetach()
    }

    override fun onDestroyView() {
        // Removes the listener so profile events stop arriving once the view is gone; setRows
        // needs requireView and would throw without a view.
        SupercellId.sharedServices.friends.removePublicProfileChangedListener(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The reference is weak so the asynchronous localized-name callback does not keep the
        // fragment alive.
        val f = WeakReference(this)
        SupercellId.sharedServices.configuration.gameLocalizedName(TitleUpdater(f))

        // On first show this displays the spinner. Otherwise the kept rows are applied again, but
        // the adapter is not attached yet, so only visibility changes here; the adapter below gets
        // the rows through its constructor.
        if (rows == null) showLoading()
        else setRows(rows)

        requireView().findViewById<RecyclerView>(R.id.friendsList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@IngameFriendsFragment.context)
            adapter = FriendsAdapter(view.context, this@IngameFriendsFragment, rows ?: emptyList())
        }

        SupercellId.sharedServices.friends.addPublicProfileChangedListener(this)

        // Loads only when there are no kept rows; a recreated view reuses the existing list.
        if (rows == null) getFriends()
    }

    /**
     * Replaces the whole list with one error row, whose retry button leads to onRetryClicked.
     */
    private fun showError(error: NormalizedError) {
        setRows(listOf<Row>(ErrorRow(error)))
    }

    private fun showLoading() {
        setRows(null)
    }

    /**
     * Waits for the friends data, then IngameFriendsLoader asks for info on the in-game friends;
     * the chained promise goes to responseHandler.
     */
    private fun getFriends() {
        responseHandler.next(
            SupercellId.sharedServices.friends.friends.thenAsync(IngameFriendsLoader)
        )
    }

    /**
     * Passing null shows the spinner and hides the list; any list, even an empty one, does the
     * reverse. The adapter is updated only when one is attached.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows

        if (rows == null) {
            requireView().findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
        }

        (requireView().findViewById<RecyclerView>(R.id.friendsList)?.adapter as? FriendsAdapter)?.update(rows)
    }


    /**
     * Removes the row at once. If this person already sent a request, it accepts that request by
     * scid; otherwise it creates a new request. On failure FriendsFailureHandler adds the row
     * back; on success the row stays removed.
     */
    private fun sendFriendRequest(row: FriendRow) {
        // Remove the friend from list
        rows?.let {
            // Keeps only FriendRow items, because updateFriends rebuilds the dividers and
            // quick-invite rows itself.
            val withoutRetried = it.filterIsInstance<FriendRow>().filter { item -> !item.isTheSame(row) }
            updateFriends(withoutRetried)
        }

        val promise = if (row.profile.relationship is IdRelationshipStatus.Acquaintance.RequestReceived) {
            // A received request from an account with no scid yields a null promise, so nothing is
            // sent and the row stays removed.
            row.account.scid?.let { SupercellId.sharedServices.friends.acceptRequest(it) }
        }
        else {
            SupercellId.sharedServices.friends.createRequest(row.account)
        }

        promise?.failUiWith(this, FriendsFailureHandler(row))
    }

    /**
     * The path for every list change. It records the accounts in friendsToSee, reads the seen
     * accounts from client state (an empty set when there is no state) and rebuilds the rows
     * against the previous ones.
     */
    internal fun updateFriends(friends: List<FriendRow>) {
        val seenFriends =  SupercellId.sharedServices.clientState.state?.seenInGameFriends ?: emptySet()

        friendsToSee.addAll(friends.map { it.appAccount })

        setRows(getRows(friends, rows, seenFriends))
    }

    /**
     * previousRows is used only to carry over whether friends ever existed, which picks between
     * the "all added" and "none to add" titles on the add-all row.
     */
    private fun getRows(
        friends: List<FriendRow>,
        previousRows: List<Row>?,
        seenFriends: Set<String>
    ): List<Row> {
        // With no friends, the flag comes from the previous AddAllRow's friendsDidExist. After
        // add-all empties a list, the previous add-all row had friends, so the flag stays true. On
        // a first load that returns nothing, previousRows is null and the flag is false.
        val existsBefore = if (friends.isEmpty()) {
            previousRows?.firstOrNull { it is AddAllRow }?.let { it as AddAllRow }?.friendsDidExist == true
        }
        else {
            true
        }

        val seenFriendRows = friends.map {
            if (seenFriends.contains(it.appAccount)) it.copy(seen = true) else it
        }

        val collator = SupercellId.sharedServices.configuration.collator
        // Each sortedWith is stable, so the last comparator is the primary key. Unseen rows come
        // first, then the order set by emptyStringsLast on names, then collator order, with a null
        // name compared as empty. Example: seen Ann and unseen Bob give [Bob, Ann].
        val sortedFriends = seenFriendRows.sortedWith(IngameFriendsFragmentGetRowsInlinedCompareByClosure<FriendRow>(collator))
            .sortedWith(Comparator { first, second -> emptyStringsLast(first.name, second.name) })
            .sortedWith(Comparator { first, second ->
                if (first.seen && !second.seen) 1 else if (!first.seen && second.seen) -1 else 0
            })

        val dividerAndQuickInviteRows = sortedFriends.addDividersAndQuickInvite(existsBefore)

        return dividerAndQuickInviteRows
    }

    /**
     * Splits the rows into received requests, which are accepted by scid, and the rest, which get
     * new requests. Each group maps its outcome to app account → exception; a failed call marks
     * the whole group. all waits for both groups before FriendsSuccessHandler puts back only the
     * failed rows.
     */
    private fun sendFriendRequestToAll() {
        val rows = rows ?: return
        val sourceRows = rows.filterIsInstance<FriendRow>()

        // Clearing first leaves an AddAllRow with a count of 0 while the requests run, so the
        // add-all row switches to its finished state.
        updateFriends(emptyList())

        val partitionedRows = sourceRows.groupBy { row ->
            row.profile.relationship is IdRelationshipStatus.Acquaintance.RequestReceived
        }

        val requestReceivedFriends = partitionedRows[true]
        val strangerFriends = partitionedRows[false]

        val req1 = requestReceivedFriends?.let {
            // Rows without an scid are left out of the accept call. Unless the whole call fails,
            // they never get an error entry and are not put back.
            val scids = it.mapNotNull { friend -> friend.account.scid }
            SupercellId.sharedServices.friends.acceptRequests(scids).then(ResponseRowMapper(it)).mapFail(ErrorToAccountMapper(it))
        } ?: CompletableDeferred(emptyMap())
        val req2 = strangerFriends?.let {
            SupercellId.sharedServices.friends.createRequests(it.map { friend -> friend.account }).then(ScidResponseMapper(it)).mapFail(ErrorToAppAccountMapper(it))
        } ?: CompletableDeferred(emptyMap())
        val promise = all(req1, req2)

        promise.successUiWith(this, FriendsSuccessHandler(sourceRows))
    }

    override fun publicProfileChanged(account: IdSocialAccount, relationship: IdRelationshipStatus) {
        // A change to stranger or received request updates that row's relationship in place; any
        // other relationship removes the row.
        if (relationship is IdRelationshipStatus.Strangers || relationship is IdRelationshipStatus.Acquaintance.RequestReceived) {
            // Nothing happens while loading, because rows is null. If rows holds only an error
            // row, the filtered list is empty and the error is replaced by the empty add-all
            // state.
            rows?.let {
                val mappedRows = it.filterIsInstance<FriendRow>().map {
                    if (it.account == account) {
                        it.copy(
                            profile = it.profile.copy(
                                relationship = relationship
                            )
                        )
                    }
                    else {
                        it
                    }
                }

                updateFriends(mappedRows)
            }
        }
        else {
            rows?.let {
                val withoutAccount = it.filterIsInstance<FriendRow>().filter { it.account != account }

                updateFriends(withoutAccount)
            }
        }
    }

    override fun publicProfileChanged(profile: IdPublicProfile) {
        publicProfileChanged(profile.account, profile.relationship)
    }

    /**
     * Binds each row type to its views and sends button clicks back to the owning fragment through
     * the adapter's fragment.
     */
    class FriendsAdapter(
        context: Context,
        fragment: IngameFriendsFragment,
        data: List<Row>
    ) : FragmentRowAdapter<IngameFriendsFragment>(fragment, data) {

        internal val weakContext = WeakReference<Context>(context)
        val isMobileLandscape: Boolean = context.resources.isMobileLandscape
        /**
         * Supplies game-icon drawables by asset key through VariantCache. Its loader fetches the
         * drawable from local assets and passes it to ProfilesLoadMapper together with the
         * callback.
         */
        private val systemImageCache = VariantCache<BitmapDrawable> { key, callback ->
            SupercellId.sharedServices.localAssets.getDrawable(key, ProfilesLoadMapper(this, callback))
        }

        /**
         * Extra layout hooks are attached once per holder, and only when its layout holds the
         * views they need, so the same code serves every row type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)

            if (holder.containerView.findViewById<ImageView?>(R.id.newFriendIndicator) != null &&
                holder.containerView.findViewById<ShapeableImageView?>(R.id.friendImageView) != null
            ) {
                holder.containerView.afterLaidOut(NewFriendIndicatorSizer(holder))
            }

            if (holder.containerView.findViewById<ImageView?>(R.id.fbExclamationMark) != null &&
                holder.containerView.findViewById<ImageView?>(R.id.fbIcon) != null
            ) {
                holder.containerView.afterLaidOut(FbIconRadiusUpdater(holder))
            }

            if (holder.containerView.findViewById<ConstraintLayout?>(R.id.friendFbIconContainer) != null &&
                holder.containerView.findViewById<ImageView?>(R.id.friendFbExclamationMark) != null &&
                holder.containerView.findViewById<ImageView?>(R.id.friendFbIcon) != null
            ) {
                // Uses a layout listener instead of afterLaidOut, so the radius is recalculated on
                // every layout of the container. The update is posted to run after the current
                // layout pass.
                holder.containerView.findViewById<ConstraintLayout>(R.id.friendFbIconContainer).addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                    v.post {
                        IndicatorUtil.updateRadius(
                            holder.containerView.findViewById<ImageView>(R.id.friendFbExclamationMark),
                            holder.containerView.findViewById<ImageView>(R.id.friendFbIcon)
                        )
                    }
                }
            }

            return holder
        }

        /**
         * Every field is set again on each bind, because holders are recycled across rows of the
         * same type.
         */
        override fun onBindViewHolder(holder: RowViewHolder, position: Int, item: Row) {
            val view = holder.containerView

            if (item is FriendRow) {
                view.findViewById<LinearLayout>(R.id.friendContainer).apply {
                    // roundTopCorners and roundBottomCorners choose the corner rounding from the
                    // row's position within data.
                    updateBackgroundAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        0,
                        0
                    )
                }

                val profile = item.profile

                // Accounts with an scid show their profile image; the others fall back to the
                // avatar URL.
                if (profile.account.scid != null) {
                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(profile.image)
                } else {
                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setUrlAvatarImage(item.imageUrl)
                }

                view.findViewById<TextView>(R.id.friendNameLabel).apply {
                    // The label falls back from name to tag to app account; only a real name is
                    // drawn in black, and any fallback is gray.
                    text = item.name ?: item.tag ?: item.appAccount
                    val color = ContextCompat.getColor(context, if (item.name != null) R.color.black else R.color.gray40)
                    setTextColor(color)
                }

                if (item.gameNickname != null) {
                    val holder2 = WeakReference<RowAdapter.RowViewHolder>(holder)
                    // The icon arrives asynchronously. The callback holds the holder weakly and
                    // checks that it still shows this item before touching the view.
                    systemImageCache.get("AppIcon_${SupercellId.sharedServices.configuration.game}.png", FriendPlayingDrawableCallback(holder2, item, view))

                    view.findViewById<TextView>(R.id.friendPlayingNameLabel).apply {
                        text = item.gameNickname
                        visibility = View.VISIBLE
                    }
                } else {
                    view.findViewById<TextView>(R.id.friendPlayingNameLabel).apply {
                        visibility = View.GONE
                    }
                }

                view.findViewById<Button>(R.id.addButton).apply {
                    // Enabled again on every bind, because onAddFriendClicked disables the button
                    // that was pressed.
                    isEnabled = true

                    // Dimmed only when the person blocks incoming requests and has not sent one;
                    // the button stays clickable either way.
                    alpha = if(profile.relationship is IdRelationshipStatus.Acquaintance.RequestReceived || !profile.blockIncomingFriendRequests) 1f else 0.4f

                    setOnClickListener { onAddFriendClicked(item, it) }
                }

                view.findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener { openPublicProfile(item, profile) }

                view.findViewById<ImageView>(R.id.friendFbExclamationMark).apply {
                    setImageDrawable(PathDrawable.newExclamationMark(view.context))
                }

                view.findViewById<ConstraintLayout>(R.id.friendFbIconContainer).apply {
                    visibility =
                        if (item.isFacebookFriend && SupercellId.getRemoteConfigurationBoolean(
                                RemoteConfigurationKey.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED
                            )
                        )
                            View.VISIBLE
                        else
                            View.GONE
                }

                view.findViewById<ImageView>(R.id.newFriendIndicator).apply {
                    visibility = if (item.seen) View.GONE else View.VISIBLE
                }
            } else if (item is AddAllRow) {
                val friendsCount = item.friendsCount

                // A positive count shows the add-all button with the count in the title. Zero
                // shows the sent icon with a title chosen by friendsDidExist.
                if (friendsCount > 0) {
                    view.findViewById<WidthAdjustingMultilineButton?>(R.id.addAllFriendsButton)?.let { addAllButton ->
                        addAllButton.visibility = View.VISIBLE
                        addAllButton.setOnClickListener { onAddAllClicked() }
                    }

                    view.findViewById<ImageView?>(R.id.allSentIconView)?.let { allSentIcon ->
                        allSentIcon.visibility = View.INVISIBLE
                    }

                    view.findViewById<TextView?>(R.id.friendsToAddView)?.let { friendsToAdd ->
                        friendsToAdd.setTextKey("account_ingame_friend_add_all_title", "count" to friendsCount.toString())
                    }
                }
                else {
                    view.findViewById<WidthAdjustingMultilineButton?>(R.id.addAllFriendsButton)?.let { addAllButton ->
                        addAllButton.visibility = View.GONE
                    }

                    view.findViewById<ImageView?>(R.id.allSentIconView)?.let { allSentIcon ->
                        allSentIcon.visibility = View.VISIBLE
                    }

                    view.findViewById<TextView?>(R.id.friendsToAddView)?.let { friendsToAdd ->
                        val key = if (item.friendsDidExist) {
                            "account_ingame_friend_all_added_title"
                        }
                        else {
                            "account_ingame_friend_none_to_add_title"
                        }

                        friendsToAdd.setTextKey(key)
                    }
                }
            } else if (item == FbWarningRow) {
                view.findViewById<ImageView>(R.id.fbExclamationMark).apply {
                    setImageDrawable(PathDrawable.newExclamationMark(view.context))
                }

                view.findViewById<TextView>(R.id.messageTextView).setTextKeyBoldReplacements("account_ingame_friend_fb_${SupercellId.sharedServices.configuration.game}")
            } else if (item is ErrorRow) {
                // Clears the error container's top margin and asks for a new layout so the change
                // takes effect.
                val errorContainer = view.findViewById<LinearLayout>(R.id.errorContainer)
                val params = errorContainer.getMarginLayoutParams()
                params?.topMargin = 0
                errorContainer.requestLayout()
                view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton)
                    .setOnClickListener { onRetryClicked() }
            }
        }

        /**
         * Builds a confirm dialog whose title includes the instant game's localized name;
         * confirming runs sendFriendRequestToAll on the fragment.
         */
        private fun openAddAllDialog(mainActivity: MainActivity) {
            val instantGameLocalizedName = SupercellId.sharedServices.configuration.instantGameLocalizedName

            ConfirmDialogFragment.Builder(
                "account_ingame_friend_dialog_add_all_heading",
                "account_ingame_friend_dialog_add_all_ok",
                "account_ingame_friend_dialog_add_all_cancel"
            )
            .titleReplacement("game" to instantGameLocalizedName)
            .build().also {
                it.setOnConfirmListener { fragment.sendFriendRequestToAll() }
            }.also {
                mainActivity.showPopupDialog(it)
            }
        }

        private fun onAddAllClicked() {
            fragment.getMainActivity()?.let { openAddAllDialog(it) }
        }

        private fun onRetryClicked() {
            // showLoading sets rows to null, so the spinner shows until the new load reaches
            // responseHandler.
            fragment.showLoading()
            fragment.getFriends()
        }

        /**
         * The row is removed before the pressed button is disabled; a later bind of the recycled
         * holder enables the button again.
         */
        private fun onAddFriendClicked(item: Row, view: View) {
            fragment.sendFriendRequest(item as FriendRow)
            view.isEnabled = false
        }

        /**
         * Opens the public profile using the partial profile's name, image, relationship and
         * request-blocking flag.
         */
        private fun openPublicProfile(item: Row, profile: IdPublicProfilePartial) {
            fragment.getMainActivity()?.push(
                PublicProfileFragment.BackStackEntry(
                    null,
                    (item as FriendRow).account,
                    profile.name,
                    profile.image,
                    profile.relationship,
                    profile.blockIncomingFriendRequests,
                    null
                )
            )
        }
    }
}
