/*
 * Lists incoming and outgoing friend requests in a RecyclerView fed by the shared friends service.
 * onViewCreated subscribes onFriendsChange and then triggers getFriends. Each result becomes rows:
 * received requests newest first and sent requests ordered by name, with dividers between
 * same-type rows and the groups joined by the pending-requests header. A single message row is
 * used when both are empty, a single error row on failure, and null while loading. setRows stores
 * the rows, toggles the list against the progress bar and passes them to FriendRequestsAdapter,
 * whose buttons call back into confirmInvite and declineInvite.
 */
package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row
import com.sellerex.id.util.SectionHeaderRow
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
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LightNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setTextKeyTimeAgo
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.MessageRow
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.getDp
import com.sellerex.id.util.join
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton
import kotlin.math.roundToInt

/**
 * Shared header row passed to join when the grouped list is built.
 */
private val pendingRequestsHeader = SectionHeaderRow("account_friends_pending_requests")

/**
 * A single instance is reused for every divider that addDividers inserts, in every list it builds.
 */
private val divider = DividerRow()


/**
 * Every row but the first gets a top margin, e.g. indexes 1 and 2 in a three-row list.
 */
internal fun shouldAddTopMargin(list: List<Row>, index: Int) = index != 0

/**
 * Every row but the last gets a bottom margin, so a one-row list (lastIndex 0) gets neither
 * margin.
 */
internal fun shouldAddBottomMargin(list: List<Row>, index: Int) = index != list.lastIndex

// Inserts a divider between consecutive rows of the same type
internal fun addDividers(list: List<Row>): List<Row> {
    val result = mutableListOf<Row>()
    for ((index, row) in list.withIndex()) {
        // Rows are matched by runtime class, so [received, received, sent] becomes [received,
        // divider, received, sent]. An empty input gives an empty result.
        if (index > 0 && list[index - 1]::class == row::class) {
            result += listOf(divider, row)
        } else {
            result += row
        }
    }
    return result
}

class IngameFriendRequestsFragment: BaseFragment() {
    override val toolbar: RelativeLayout get() = requireView().findViewById(R.id.toolbar_wrapper)
    override val recyclerView: RecyclerView get() = requireView().findViewById(R.id.invitesList)

    override val toolbarBackgroundFadeInScrollDistance: Float = getDp(20)
    override val toolbarBackgrounds: List<View> get() = listOf(requireView().findViewById(R.id.toolbar_background), requireView().findViewById(R.id.toolbar_shadow))

    /**
     * Holds the last rows produced, or null while nothing has loaded. As a fragment field it
     * outlives the view, so onViewCreated can restore the rows after the view is recreated.
     */
    private var rows: List<Row>? = null

    class FriendRequestsAdapter(
        fragment: IngameFriendRequestsFragment,
        rows: List<Row>
    ): FragmentRowAdapter<IngameFriendRequestsFragment>(fragment, rows) {
        /**
         * Each branch reads the adapter's data at the bound position to set margins and corner
         * rounding, so a card's look depends on where it sits in the list, not only on the row
         * itself.
         */
        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, row: Row) {
            val view = holder.containerView

            when (row) {
                is FriendRequestReceivedRow -> {
                    // The horizontal list padding is reused as vertical spacing between cards. A
                    // card that is the only row in the whole list gets 0 for both margins.
                    val topMargin = if (shouldAddTopMargin(data, position)) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    val bottomMargin = if (shouldAddBottomMargin(data, position)) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    view.findViewById<ConstraintLayout>(R.id.messageContainer).updateBackgroundAndShadow(data.roundTopCorners(position), data.roundBottomCorners(position), topMargin, bottomMargin)
                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(row.image)
                    view.findViewById<TextView>(R.id.friendNameLabel).text = row.name ?: row.tag
                    view.findViewById<TextView>(R.id.friendNameLabel).setTextColor(ContextCompat.getColor(view.context, if (row.name == null) R.color.gray40 else R.color.black))
                    view.findViewById<TextView>(R.id.requestStatusLabel).setTextKeyTimeAgo(row.timestamp)

                    // Views are recycled and a click disables its button, so both buttons are
                    // re-enabled on every bind. Otherwise a reused view could show disabled
                    // buttons for a different request.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true

                    view.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).setOnClickListener {
                        (it as? Button)?.isEnabled = false
                        fragment.confirmInvite(row)
                    }
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).setOnClickListener {
                        (it as? Button)?.isEnabled = false
                        fragment.declineInvite(row)
                    }

                    // Opens the sender's public profile. Received rows hold a plain account, so it
                    // is wrapped as IdSocialAccount.Scid, and the relationship and blocking flag
                    // are taken from the friend info.
                    view.findViewById<ConstraintLayout>(R.id.messageContainer).setOnClickListener {
                        getMainActivity(fragment)?.push(
                            PublicProfileFragment.BackStackEntry(
                                null,
                                IdSocialAccount.Scid(row.account),
                                row.name,
                                row.image,
                                row.friend.relationship,
                                row.friend.blockIncomingFriendRequests,
                                null
                            )
                        )
                    }
                }

                is FriendRequestSentRow -> {
                    val topMargin = if (shouldAddTopMargin(data, position)) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    val bottomMargin = if (shouldAddBottomMargin(data, position)) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    // Uses the same margin and corner logic as received rows, applied to
                    // friendContainer. This branch binds no action buttons.
                    view.findViewById<LinearLayout>(R.id.friendContainer).updateBackgroundAndShadow(data.roundTopCorners(position), data.roundBottomCorners(position), topMargin, bottomMargin)
                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(row.image)
                    view.findViewById<TextView>(R.id.friendNameLabel).text = row.name ?: row.tag
                    view.findViewById<TextView>(R.id.friendNameLabel).setTextColor(ContextCompat.getColor(view.context, if (row.name == null) R.color.gray40 else R.color.black))

                    view.findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener {
                        getMainActivity(fragment)?.push(
                            PublicProfileFragment.BackStackEntry(
                                null,
                                row.account,
                                row.name,
                                row.image,
                                row.relationship,
                                row.blockIncomingFriendRequests,
                                null
                            )
                        )
                    }
                }

                is ErrorRow -> {
                    // The top margin is cleared and requestLayout is called so that the changed
                    // layout params take effect.
                    view.findViewById<LinearLayout>(R.id.errorContainer).apply {
                        marginLayoutParams?.topMargin = 0
                        requestLayout()
                    }
                    // Retrying only triggers another fetch. The new result reaches the list
                    // through onFriendsChange while the view exists.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener { SupercellId.sharedServices.friends.getFriends() }
                }

                is MessageRow -> {
                    view.findViewById<ImageView>(R.id.message_image).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Carries no state: writeToParcel writes nothing and the Parcel constructor ignores its
     * source, so a restored entry is a fresh one.
     */
    class BackStackEntry: com.sellerex.id.ui.BackStack.Entry, KParcelable {
        constructor() : super()

        constructor(parcel: Parcel) : this()

        override val bodyFragmentClass: Class<out BaseFragment> get() { return IngameFriendRequestsFragment::class.java }

        override val slideOnEnter: Boolean get() { return true }
        /**
         * Landscape uses the close navigation with no head, while portrait uses the light
         * navigation with HeadFragment.
         */
        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> = if (activity.resources.isLandscape) LandscapeCloseNavigationFragment::class.java else LightNavigationFragment::class.java

        override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> = if (activity.resources.isLandscape) NoneHeadFragment::class.java else HeadFragment::class.java

        /**
         * Head height in pixels is getDp(68) rounded, plus the top inset, so the head grows with
         * the inset area.
         */
        override fun headHeight(mainActivity: MainActivity, windowWidth: Int, topInset: Int, systemBarsInset: Int) =
            getDp(68).roundToInt() + topInset

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) = false

        override fun panelLeftMargin(mainActivity: MainActivity, windowWidth: Int, leftInset: Int, rightInset: Int) =
            panelLeftMargin(windowWidth, leftInset, rightInset)

        override fun panelTopMargin(mainActivity: MainActivity, windowWidth: Int, defaultTopMargin: Int, systemBarsInset: Int) =
            panelTopMargin(windowWidth, defaultTopMargin, systemBarsInset)

        override fun headWidth(mainActivity: MainActivity, windowWidth: Int, panelWidth: Int, panelMargin: Int): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }

            /**
             * These are declared with getters, so the dp-based minimums are recomputed on each
             * access rather than fixed once.
             */
            private val BODY_WIDTH_MIN get() = getDp(320)
            private val bodyToPanelRatio = 0.556f
            private val PANEL_LEFT_MARGIN_MIN get() = getDp(40)

            /**
             * Body width is the larger of the minimum plus the right inset and 55.6% of the
             * window, and the rest is the left margin. If the minimum were 640 px, a 2000 px
             * window with no insets gives max(640, 1112) = 1112 and a margin of 888.
             */
            fun panelLeftMargin(windowWidth: Int, leftInset: Int, rightInset: Int): Int {
                val bodyWidth = Math.max(BODY_WIDTH_MIN + rightInset, windowWidth * bodyToPanelRatio)

                val leftMargin = windowWidth - bodyWidth.roundToInt()

                // The panel is only offset when enough room is left beside the body
                return if (leftMargin < PANEL_LEFT_MARGIN_MIN.roundToInt() + leftInset) {
                    // With that 640 px minimum, a 900 px window gives a body width of max(640,
                    // 500.4) = 640 and a leftover of 260. The leftover drops to 0 if it is below
                    // the minimum margin plus the left inset.
                    0
                } else {
                    leftMargin
                }
            }

            /**
             * Returns 0 below the 600 dp pixel threshold and otherwise 10% of the first argument,
             * e.g. 1500 gives 150 when 1500 is above the threshold.
             */
            fun panelTopMargin(windowHeight: Int, @Suppress("UNUSED_PARAMETER") defaultTopMargin: Int, @Suppress("UNUSED_PARAMETER") systemBarsInset: Int) =
                if (windowHeight < getDp(600).roundToInt()) {
                    0
                } else {
                    (windowHeight * 0.1f).roundToInt()
                }
        }
    }

    class HeadFragment: NavigationBaseFragment() {
        companion object {
            /**
             * The separator is listed as a shared element and is also one of the transition views
             * set below.
             */
            @JvmField val sharedElements: Set<Int> = setOf(
                    R.id.ingame_head_separator,
            )
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_ingame_friend_requests_head, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Assigned before super.onViewCreated, so the list is already in place when the base
            // implementation runs.
            transitionViews = listOf(
                requireView().findViewById<TextView>(R.id.ingame_head_title_text_view),
                requireView().findViewById<View>(R.id.ingame_head_separator),
            )
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ingame_friend_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // No adapter is attached yet, so this call only sets list and progress visibility from the
        // stored rows. The adapter below is built from the same rows.
        setRows(rows)

        // Adapter updates do not change the RecyclerView's own size, which lets it skip measuring
        // itself again on each change.
        requireView().findViewById<RecyclerView>(R.id.invitesList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.invitesList).layoutManager = LinearLayoutManagerWrapper(context)
        requireView().findViewById<RecyclerView>(R.id.invitesList).adapter = FriendRequestsAdapter(this, rows ?: emptyList())

        // Subscribing before calling getFriends lets the result of that fetch reach
        // onFriendsChange.
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
        SupercellId.sharedServices.friends.getFriends()
    }

    // The listener subscribed above reads requireView(), so it goes with the view (a pushed public
    // profile leaves this fragment without one).
    override fun onDestroyView() {
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        super.onDestroyView()
    }

    /**
     * Only failures are handled here, by showing a popup. After a tap the confirm button stays
     * disabled until the row is bound again.
     */
    private fun confirmInvite(row: FriendRequestReceivedRow) {
        SupercellId.sharedServices.friends.acceptRequest(row.account)
            .failUiWith(this, ErrorPopupHandler)
    }

    /**
     * Works like confirmInvite but rejects the request, and failures are shown through
     * ErrorPopupDisplay.
     */
    private fun declineInvite(row: FriendRequestReceivedRow) {
        SupercellId.sharedServices.friends.rejectRequest(row.account)
            .failUiWith(this, ErrorPopupDisplay)
    }

    /**
     * Kept in a property so the same function instance goes to onNextUi and unsubscribeOnNext; a
     * fresh lambda would not match the subscription. A null result maps to null rows, which shows
     * the progress bar.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { result ->
        setRows(when (result) {
            is Either.Left -> {
                val collator = SupercellId.sharedServices.configuration.collator
                // The newest request comes first, e.g. one sent at 12:00 is listed before one sent
                // at 10:00.
                val receivedRows: List<Row> = result.value.receivedInvites.map(::FriendRequestReceivedRow)
                    .sortedByDescending { it.timestamp }
                val sentRowsGame: List<FriendRequestSentRow> = result.value.sentInvites.map(::FriendRequestSentRow)
                val sentRowsApp: List<FriendRequestSentRow> = result.value.sentInvitesToAppAccount.map(::FriendRequestSentRow)
                // App-account and game requests are merged and ordered by the configured collator
                // on the name, or on the tag when the name is null. The second sort is stable, so
                // rows that emptyStringsLast reports as equal keep the collator order.
                val sentRows: List<Row> = (sentRowsApp + sentRowsGame).sortedWith(compareBy(collator) { it.name ?: it.tag }).sortedWith(Comparator { lhs, rhs -> emptyStringsLast(lhs.name, rhs.name) })

                // When both lists are empty, a single message row takes the place of the header
                // and groups.
                if (receivedRows.isEmpty() && sentRows.isEmpty()) {
                    listOf(MessageRow("ingame_friend_requests_no_new_requests"))
                } else {
                    // Empty groups are dropped first, so with only sent requests a single group
                    // with its dividers is passed to join.
                    listOf(receivedRows, sentRows)
                            .filter(List<Row>::isNotEmpty)
                            .map(::addDividers)
                            .join(pendingRequestsHeader)
                }
            }

            is Either.Right -> listOf(ErrorRow(result.value))

            else -> null
        })
    }

    /**
     * Stores the rows so the view can be rebuilt later, then swaps the list and progress bar: null
     * shows progress and anything else shows the list. The adapter update is skipped when no
     * FriendRequestsAdapter is attached yet.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows

        if (rows == null) {
            requireView().findViewById<RecyclerView>(R.id.invitesList)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.invitesList)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
        }

        (requireView().findViewById<RecyclerView>(R.id.invitesList)?.adapter as? FriendRequestsAdapter)?.update(rows)
    }
}
