/*
 * Shows a list of friends and sent invites, switching between a progress bar, an error row and the
 * sorted rows. The friends and presences services push state into listeners that are registered in
 * onViewCreated and removed in onDestroyView. Both listeners go through updateRows, which picks
 * loading, the error row or updateFriends. updateFriends sorts and groups the rows and hands them
 * to setRows, which toggles visibility and updates FriendsAdapter. A presence change is stored
 * first and the rows are rebuilt, since online status decides the order. A refresh timer exists
 * only between onResume and onPause.
 */
package com.sellerex.id.ui.profile

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.VariantCache
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.originalPaddingTop
import com.sellerex.id.util.join
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.successUi
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import java.util.Timer
import kotlin.math.max

internal class FriendsFragment : ViewPagerPageFragment() {
    /**
     * Every new friends state, including null, goes through updateRows.
     */
    private val onFriendsChange = { state: Either<IdFriends, NormalizedError>? ->
        updateRows(state)
    }

    /**
     * Stores the new presence map, with null becoming empty, then rebuilds the rows from the
     * friends service's current state. It is only subscribed between onViewCreated and
     * onDestroyView, which matters because the presences setter calls requireView().
     */
    private val onPresenceChange = { presences: Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>? ->
        this.presences = presences ?: mapOf()

        val state = SupercellId.sharedServices.friends.state
        updateRows(state)
    }

    /**
     * Created in onResume when a refresh rate is configured; cancelled and cleared in onPause.
     */
    private var timer: Timer? = null

    /**
     * Last rows passed to setRows, where null means loading. It lives on the fragment, so
     * onViewCreated can restore it after the view is recreated.
     */
    private var rows: List<Row>? = null
    var presences: Map<AccountId, Map<IdAppAccount, IdPresenceStatus>> = mapOf()
        /**
         * Besides storing the map, calls notifyObservers on the list's FriendsAdapter if one is
         * attached. It needs an attached view, because requireView() throws otherwise.
         */
        private set(value) {
            field = value
            requireView().findViewById<RecyclerView>(R.id.friendsList)?.let {
                val adapter = it.adapter as? FriendsAdapter
                adapter?.notifyObservers()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_profile_friends, container, false)

        val friendsList = root.findViewById<RecyclerView>(R.id.friendsList)
        // Adds the vertical list padding to the recorded original top padding.
        friendsList.originalPaddingTop.let { originalPadding ->
            friendsList.originalPaddingTop = originalPadding + resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
        }

        return root
    }

    override fun onDestroyView() {
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        // Presences are subscribed beside friends in onViewCreated, and their listener reads
        // requireView().
        SupercellId.sharedServices.presences.unsubscribeOnNext(onPresenceChange)

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        timer?.cancel()
        timer = null
    }

    override fun onResume() {
        super.onResume()

        // A missing or zero refresh rate turns periodic refreshing off.
        val delay = SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_REFRESH_RATE) ?: 0L
        if (delay == 0L) {
            return
        }

        // Rates below 5000 ms are raised to 5000, so 2000 becomes 5000 while 30000 stays. The
        // first run also waits one full interval.
        val refreshInterval = max(delay, 5000L)
        // The timer thread is not a daemon, so it has to be cancelled in onPause.
        timer = java.util.Timer("profileRefresh", false).apply {
            scheduleAtFixedRate(FriendsFragmentOnResumeInlinedFixedRateTimerClosure(), refreshInterval, refreshInterval)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restores the loading or list visibility for rows kept from an earlier view. No adapter
        // is attached yet, so only visibility changes here.
        setRows(this.rows)

        view.findViewById<RecyclerView>(R.id.friendsList).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.friendsList).layoutManager = LinearLayoutManagerWrapper(context)
        // The adapter starts from the kept rows, or from an empty list while loading.
        view.findViewById<RecyclerView>(R.id.friendsList).adapter = FriendsAdapter(view.context, this, rows ?: listOf())

        // The listeners are registered after the adapter exists, because their updates reach it
        // through setRows.
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
        SupercellId.sharedServices.presences.onNextUi(onPresenceChange)
        // The value of this read is discarded. It is the same access the error row's retry button
        // makes.
        SupercellId.sharedServices.friends.friends
    }

    private fun setRows(rows: List<Row>?) {
        this.rows = rows

        // Null rows mean loading, so the list is hidden and the progress bar shown. Any list, even
        // a lone error row, shows the list instead.
        if (rows == null) {
            requireView().findViewById<View>(R.id.friendsList)?.let { view -> view.visibility = View.INVISIBLE }
            requireView().findViewById<View>(R.id.progressBar)?.let { view -> view.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<View>(R.id.friendsList)?.let { view -> view.visibility = View.VISIBLE }
            requireView().findViewById<View>(R.id.progressBar)?.let { view -> view.visibility = View.INVISIBLE }
        }

        // Before onViewCreated attaches an adapter, only the stored rows change.
        val adapter = requireView().findViewById<RecyclerView>(R.id.friendsList)?.adapter as? FriendsAdapter
        adapter?.update(rows)
    }

    private fun showError(e: NormalizedError) {
        setRows(listOf(ErrorRow(e)))
    }

    private fun showLoading() {
        setRows(null)
    }

    private fun updateFriends(friends: IdFriends) {
        // Copied to a local, so every comparison in this pass uses one presence map. Each
        // sortedWith is stable, so the last comparator is the primary key and earlier ones only
        // break ties. For example, offline "Bob", online "Zed" and an offline empty name end up as
        // Zed, Bob, then the empty name.
        val presences = this.presences

        // Stable sorts: online friends first, then empty names last, then by name
        val friendRows = friends.friends
                .map { FriendRow(it) }
                .sortedWith(FriendsFragmentUpdateFriendsInlinedCompareByClosure(SupercellId.sharedServices.configuration.collator))
                .sortedWith { row1, row2 -> emptyStringsLast(row1.name, row2.name) }
                .sortedWith { row1, row2 ->
                    compareByOnline(presences, row1, row2)
                }

        // Sent invites get the same name ordering but no online ordering.
        val inviteRows = friends.sentInvites
                .map { FriendRow(it) }
                .sortedWith(FriendsFragmentUpdateFriendsInlinedCompareByClosure2(SupercellId.sharedServices.configuration.collator))
                .sortedWith { row1, row2 -> emptyStringsLast(row1.name, row2.name) }

        // With no friends, an AddFriends row takes the friend group's place, so that group is
        // never empty; the invite group can be empty.
        val groups = listOf(if (friendRows.isEmpty()) listOf(AddFriends) else friendRows, inviteRows)

        // Empty groups are dropped before dividers are added and the groups joined with
        // PendingRequestsHeader, so an empty invite group never reaches the join.
        val rows = groups
                .filter { rows -> rows.isNotEmpty() }
                .map { rows -> rows.addDividers() }
                .join(PendingRequestsHeader)

        setRows(rows)
    }

    /**
     * A row is online when it has an scid and any of that account's per-app statuses is online. A
     * null scid or a missing presence entry counts as offline.
     */
    private fun isOnline(presences: Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>, row: FriendRow): Boolean {
        return row.account.scid?.let { scid ->
            presences[scid]?.values?.any { status -> status.online }
        } ?: false
    }

    private fun compareByOnline(presences: Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>, row1: FriendRow, row2: FriendRow): Int {
        val row1Online = isOnline(presences, row1)
        val row2Online = isOnline(presences, row2)
        // Online rows sort before offline ones. Equal status returns 0, so the stable sort keeps
        // the earlier name order.
        return if (row1Online && !row2Online) -1
        else if (!row1Online && row2Online) 1
        else 0
    }

    /**
     * Left carries the friends, Right an error, and null means no state yet, which shows loading.
     */
    private fun updateRows(state: Either<IdFriends, NormalizedError>?) {
        when (state) {
            is Either.Left -> updateFriends(state.value)
            is Either.Right -> showError(state.value)
            else -> showLoading()
        }
    }

    class FriendsAdapter(
            context: Context,
            fragment: FriendsFragment,
            data: List<Row>
    ) : FragmentRowAdapter<FriendsFragment>(fragment, data) {
        /**
         * Held weakly, so the adapter does not keep the context from being collected.
         */
        internal val weakContext = WeakReference(context)

        /**
         * Loads drawables by key from the local assets service, passing each one through a
         * GameIconSizer built with this adapter and the cache's callback.
         */
        internal val systemImageCache = VariantCache<BitmapDrawable>(
                { key, callback -> SupercellId.sharedServices.localAssets.getDrawable(key, GameIconSizer(this, callback)) }
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowAdapter.RowViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)

            // Only layouts with both an online indicator and a friend image get an
            // IndicatorSizeUpdater after layout. Other row layouts are returned unchanged.
            holder.containerView.findViewById<ImageView>(R.id.onlineStatusIndicator)?.let {
                holder.containerView.findViewById<ShapeableImageView>(R.id.friendImageView)?.let {
                    holder.containerView.afterLaidOut(IndicatorSizeUpdater(holder))
                }
            }

            return holder
        }

        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val view = holder.containerView

            when (item) {
                is FriendRow -> {
                    // Each margin is either the horizontal list padding or 0, and the row list
                    // decides which per position. Corner rounding is decided per position the same
                    // way.
                    val topMargin = if (this.data.shouldAddTopMargin(position)) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    val bottomMargin = if (this.data.shouldAddBottomMargin(position)) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    view.findViewById<LinearLayout>(R.id.friendContainer).updateBackgroundAndShadow(
                            this.data.roundTopCorners(position),
                            this.data.roundBottomCorners(position),
                            topMargin,
                            bottomMargin)

                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(item.image)

                    // Rows without a name show the tag instead, in gray40 rather than black.
                    view.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: item.tag
                    view.findViewById<TextView>(R.id.friendNameLabel).setTextColor(ContextCompat.getColor(view.context, if (item.name == null) R.color.gray40 else R.color.black))

                    // Pending rows show a fixed pending status and hide the playing label and the
                    // online indicator.
                    if (item.pending) {
                        view.findViewById<TextView>(R.id.friendStatusLabel).run {
                            setTextKey("account_friend_status_pending")
                            setTextColor(ContextCompat.getColor(view.context, R.color.gray60))
                        }
                        view.findViewById<TextView>(R.id.friendPlayingNameLabel).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.onlineStatusIndicator).visibility = View.GONE
                    } else {
                        // Other rows store a FriendStatusBinder as the holder's onUpdate and run
                        // it once now, with null arguments, so the status is filled in at bind
                        // time.
                        holder.onUpdate = FriendStatusBinder(item, this, holder, view)
                        holder.onUpdate?.invoke(null, null)
                    }

                    // The system click sound is off because the handler plays BUTTON_01 itself.
                    // The sound plays even when no main activity is found.
                    view.isSoundEffectsEnabled = false
                    view.setOnClickListener {
                        // Opens the public profile with the row's account, name, image,
                        // relationship and incoming-request blocking flag.
                        fragment.getMainActivity()?.let { activity ->
                            activity.push(PublicProfileFragment.BackStackEntry(
                                    null,
                                    item.account,
                                    item.name,
                                    item.image,
                                    item.relationship,
                                    item.blockIncomingFriendRequests,
                                    null))
                        }
                        SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.BUTTON_01)
                    }
                }
                AddFriends -> {
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.addFriendsButton).setOnClickListener {
                        // Nothing happens if no main activity is available.
                        fragment.getMainActivity()?.push(InviteFriendsFragment.BackStackEntry())
                    }

                    // Hands an AddFriendsVisibilityUpdater for this row's view to successUi on the
                    // friends value.
                    SupercellId.sharedServices.friends.friends.successUi(AddFriendsVisibilityUpdater(view))
                }
                is ErrorRow -> {
                    // Retry repeats the friends property read that onViewCreated makes.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        SupercellId.sharedServices.friends.friends
                    }
                }
            }
        }
    }
}
