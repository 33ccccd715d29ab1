/*
 * A fragment that lists friends who are online in enabled games and lets the user invite one of
 * them, or all of them, to play. It owns a back stack entry carrying the invite type and payload,
 * which sendInvites forwards with the chosen accounts before dismissing. Friend and presence
 * streams from the shared services feed onFriendsChange. That function filters and sorts friends
 * into rows, and setRows pushes them into FriendsAdapter and updates the friend count.
 * Subscriptions are made in onViewCreated and removed in onDestroyView, and a refresh timer lives
 * only between onResume and onPause.
 */
package com.sellerex.id.ui.ingame.invite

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

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LightNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.is360pLandscape
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.getDp
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton

import java.util.Timer

import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.max

/**
 * Rows are null until the first friends result arrives, and a progress bar shows while they are
 * null. A friends error becomes a single error row.
 */
internal class IngameInviteToPlayFragment : BaseFragment() {
    // region BackStackEntry
    data class BackStackEntry(
        val type: String,
        val payload: String
    ) : BackStack.Entry(), KParcelable {
        /**
         * The back stack uses this class to create the body fragment for this entry.
         */
        override val bodyFragmentClass: Class<out BaseFragment> = IngameInviteToPlayFragment::class.java

        /**
         * Fields are read in the same order writeToParcel writes them, type then payload. A null
         * string fails the non-null assertion and throws.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> {
            // On a 360p landscape screen the close-style navigation replaces the light one, and no
            // head fragment is shown.
            return if (mainActivity.resources.is360pLandscape) LandscapeCloseNavigationFragment::class.java
            else LightNavigationFragment::class.java
        }

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return if (mainActivity.resources.is360pLandscape) NoneHeadFragment::class.java
            else HeadFragment::class.java
        }

        override fun headHeight(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // The head is 68dp tall plus the top inset, so the status bar area is added on top of
            // the fixed height.
            return getDp(68).roundToInt() + topInset
        }

        override fun headWidth(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // Zero is returned for every screen size.
            return 0
        }

        override fun panelTopMargin(
            mainActivity: MainActivity,
            height: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // The space usable by content is the height minus both insets.
            val contentHeight = height - topInset - bottomInset
            val minimumContentHeight = getDp(460).roundToInt()
            // The panel starts 30% down only when the content area is at least 460dp tall. For
            // example, if getDp(460) gives 1380 and height is 2000 with insets of 100, content is
            // 1800, so the margin is 600. Otherwise the panel starts at the top.
            return if (contentHeight >= minimumContentHeight) {
                (height * 0.3f).roundToInt()
            } else {
                0
            }
        }

        override fun panelLeftMargin(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // Delegates to the companion version so the same calculation can be called without a
            // MainActivity.
            return panelLeftMargin(width, topInset, bottomInset)
        }

        override val slideOnEnter: Boolean = false

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity): Boolean = false

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(type)
            writeString(payload)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }

            private val BODY_WIDTH_MIN
                get() = getDp(320)
            private val PANEL_LEFT_MARGIN_MIN
                get() = getDp(40)
            /**
             * The panel is the larger of the minimum body width plus the bottom inset and 55.6% of
             * the width. Whatever remains on the left becomes the margin.
             */
            fun panelLeftMargin(
                width: Int,
                topInset: Int,
                bottomInset: Int
            ): Int {
                // For example, with width 2400 and a minimum body width of 960 with no inset,
                // max(960, 1334.4) gives a panel of 1334 and a left margin of 1066.
                val panelWidth = max(BODY_WIDTH_MIN + bottomInset, width * 0.556f)
                val leftMargin = width - panelWidth.roundToInt()
                val totalLeftSide = leftMargin

                // If there is only enough space on left to have border, let panel fill width
                return if (totalLeftSide >= PANEL_LEFT_MARGIN_MIN.roundToInt() + topInset) leftMargin
                else 0
            }
        }
    }
    // endregion

    // region HeadFragment
    class HeadFragment : NavigationBaseFragment() {
        /**
         * This set lists the views shared with other screens during transitions, and it holds only
         * the head separator.
         */
        companion object {
            @JvmField
            val sharedElements = setOf(
                R.id.ingame_head_separator
            )
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_ingame_invite_to_play_head, container, false)
        }

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
        ) {
            // The title and separator are registered as transition views before the base
            // onViewCreated runs.
            setTransitionViews(listOf(
                this.view!!.findViewById<TextView>(R.id.ingame_head_title_text_view),
                this.view!!.findViewById<View>(R.id.ingame_head_separator)
            ))

            super.onViewCreated(view, savedInstanceState)
        }
    }
    // endregion

    // region Invites
    private fun sendInvites(friends: Collection<FriendRow>?) {
        // Both the back stack entry and the friend list must be present to send anything. In every
        // other case the screen is simply dismissed.
        val backStackEntry = backStackEntry() as BackStackEntry?
        if (backStackEntry != null && !friends.isNullOrEmpty()) {
            val accounts = friends.map { it.account }
            // The network result is observed on the UI tied to this fragment. Failures pass
            // through FailedInvitesFilter and are reported with the same account list.
            SupercellId.sharedServices.socialApi.inviteFriendsToPlay(
                accounts,
                backStackEntry.type,
                backStackEntry.payload
            ).subscribeUiWith(
                this,
                FailedInvitesFilter,
                InviteFailureReporter(accounts)
            )
            // Invited accounts are recorded and the screen is dismissed right away, without
            // waiting for the invite request to finish.
            SupercellId.invitedToPlay(accounts)
            SupercellId.dismiss()
        } else {
            // not inviting any players, just dismiss
            SupercellId.dismiss()
        }
    }

    private fun setFriendsCount(value: Int) {
        // Observers are notified only when the count changes, so repeated identical counts cause
        // no redraw.
        if (friendsCount != value) {
            friendsCount = value
            (view!!.findViewById<RecyclerView>(R.id.friendsList)?.adapter as? FriendsAdapter)?.notifyObservers()
        }
    }

    private fun setPresences(value: Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>?) {
        // A presence map equal to the current one is ignored. A changed map rebuilds the rows from
        // the friends state the service already holds.
        if (presences != value) {
            presences = value
            onFriendsChange(SupercellId.sharedServices.friends.state)
        }
    }

    private fun setRows(value: List<Row>?) {
        rows = value
        // A null list means data is still loading, so the list is hidden and the progress bar
        // shown. Any non-null list, even an empty or error one, shows the list.
        when (rows) {
            null -> {
                view!!.findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.INVISIBLE
                view!!.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
            }
            else -> {
                view!!.findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
            }
        }
        (view!!.findViewById<RecyclerView>(R.id.friendsList)?.adapter as? FriendsAdapter)?.update(rows)
        // Only FriendRow items are counted, so dividers and the add-all and error rows do not
        // raise the count. Null rows give zero.
        setFriendsCount(rows?.count { it is FriendRow } ?: 0)
    }
    // endregion

    // region Refresh timer
    private var timer: Timer? = null
    // endregion

    private var rows: List<Row>? = null
    /**
     * Maps a friend account to that friend's per-app accounts and their presence status.
     */
    private var presences: Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>?= null
    private var friendsCount = 0
    private val app = SupercellId.sharedServices.configuration.app
    /**
     * The remote list of cross-game titles plus the current game, as a set. The current game is
     * always included, even when the remote list is missing.
     */
    private val enabledGames by lazy {
        val currentGame = listOf(app.game)
        (SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.CROSS_GAME_INVITE_TO_PLAY_GAMES).orEmpty() + currentGame).toSet()
    }
    /**
     * True only when the remote list exists and contains the current game. A missing list turns
     * ranking off.
     */
    private val showRanking by lazy {
        SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_FRIENDS_RANKING)?.contains(app.game) == true
    }

    // region View
    override val recyclerView: RecyclerView
        get() = view!!.findViewById(R.id.friendsList)
    override val toolbar: View
        get() = view!!.findViewById<RelativeLayout>(R.id.toolbar_wrapper)
    override val toolbarBackgrounds: List<View>
        get() = listOf(
            view!!.findViewById(R.id.toolbar_background),
            view!!.findViewById(R.id.toolbar_shadow)
        )
    /**
     * The scroll distance, in pixels of 20dp, over which the toolbar background fades in.
     */
    override val toolbarBackgroundFadeInScrollDistance: Float = getDp(20)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ingame_invite_to_play, container, false)
    }

    /**
     * The observers are stored as vals, so the same lambda instances passed to onNextUi here are
     * the ones removed.
     */
    override fun onDestroyView() {
        // unregister from observing service
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        SupercellId.sharedServices.presences.unsubscribeOnNext(onPresenceChange)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The timer is cancelled and cleared on pause, and onResume builds a new one, so no
        // refresh runs while the screen is paused.
        timer?.cancel()
        timer = null
    }

    override fun onResume() {
        super.onResume()
        (SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_REFRESH_RATE) ?: 0L)
            .let {
                // A missing or zero refresh rate turns the timer off. Any other value is raised to
                // at least 5000 ms, so a setting of 2000 becomes 5000.
                if (it != 0L) {
                    val refreshRate = max(it, 5 * 1000L)
                    // A non-daemon timer runs the task first after one period and then once each
                    // period.
                    Timer("profileRefresh", false).also { timer ->
                        timer.scheduleAtFixedRate(IngameInviteToPlayFragmentOnResumeInlinedFixedRateTimerClosure(), refreshRate, refreshRate)
                        this.timer = timer
                    }
                }
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current rows to the progress bar and list visibility before the adapter
        // exists, so the adapter update here does nothing.
        setRows(rows)

        this.view!!.findViewById<RecyclerView>(R.id.friendsList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@IngameInviteToPlayFragment.context)
            // The adapter starts with the current rows, or an empty list while they are still
            // loading.
            adapter = FriendsAdapter(this@IngameInviteToPlayFragment, rows ?: listOf())
        }
        this.view!!.findViewById<View>(R.id.addFriendsButton).setOnClickListener() { _ ->
            mainActivity?.push(IngameAddFriendsFragment.BackStackEntry())
        }

        // Subscriptions are made after the adapter is attached, so the first callback has an
        // adapter to update.
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
        SupercellId.sharedServices.presences.onNextUi(onPresenceChange)
        // This property is read only for its effect and its result is discarded. The error row's
        // retry button does the same.
        SupercellId.sharedServices.friends.friends
    }

    class FriendsAdapter(
        fragment: IngameInviteToPlayFragment,
        data: List<Row>
    ) : FragmentRowAdapter<IngameInviteToPlayFragment>(
        fragment,
        data
    ) {
        /**
         * Caches the last digit count and its measured pixel width. The starting value (0, 0)
         * means zero digits give zero width without measuring.
         */
        private var cachedScoreWidth = Pair(0, 0)

        private fun getScoreMinWidth(textView: TextView, digits: Int): Int {
            // All rows in a list share one scoreDigits value, so measuring usually happens once.
            if (cachedScoreWidth.first == digits) return cachedScoreWidth.second
            val paint = textView.paint
            // A string of zeros as long as the digit count is measured. For example, 3 digits
            // measures "000", so every score in the list lines up to the same width.
            val str = (0 until digits).map { "0" }.joinToString("")
            val width = ceil(paint.measureText(str)).toInt()
            cachedScoreWidth = Pair(digits, width)
            return width
        }

        override fun onBindViewHolder(
            holder: RowAdapter.RowViewHolder,
            position: Int,
            item: Row
        ) {
            // Holders are reused, so every branch sets each optional view both visible and gone,
            // and replaces the click listeners. A reused view therefore keeps nothing from an
            // earlier row.
            with(holder.containerView) {
                when (item) {
                    is FriendRow -> {
                        // container
                        findViewById<LinearLayout>(R.id.friendContainer).updateBackgroundAndShadow(
                            data.roundTopCorners(position),
                            data.roundBottomCorners(position),
                            0,
                            0
                        )

                        // image
                        findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(
                            item.image
                        )

                        // name
                        findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: item.tag
                        // A friend without a name shows the tag in gray instead of the name in
                        // black.
                        findViewById<TextView>(R.id.friendNameLabel).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (item.name == null) R.color.gray40 else R.color.black
                            )
                        )

                        // The game icon and nickname appear only when the friend has a nickname in
                        // this app.
                        if (item.gameNickname != null) {
                            // game icon
                            findViewById<ImageView>(R.id.gameIconView).setSrcKey(
                                "AppIcon_${fragment.app.game}.png"
                            )

                            // game nick
                            findViewById<TextView>(R.id.friendPlayingNameLabel).clearPendingTextKey()
                            findViewById<TextView>(R.id.friendPlayingNameLabel).text =
                                item.gameNickname
                            findViewById<TextView>(R.id.friendPlayingNameLabel).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.gray60
                                )
                            )
                            findViewById<LinearLayout>(R.id.gameNameContainer).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.GONE
                        }

                        // score
                        if (item.score != null) {
                            findViewById<TextView>(R.id.scoreTextView).text = item.score.toString()
                            // The minimum width comes from the list-wide digit count, so scores of
                            // different lengths stay aligned.
                            findViewById<TextView>(R.id.scoreTextView).minimumWidth = getScoreMinWidth(
                                findViewById(R.id.scoreTextView),
                                item.scoreDigits
                            )
                            findViewById<ImageView>(R.id.scoreIconView).setSrcKey(
                                "score_icon_${fragment.app.game}.png"
                            )
                            findViewById<LinearLayout>(R.id.scoreContainer).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.GONE
                        }

                        // invite
                        findViewById<WidthAdjustingMultilineButton>(R.id.inviteButton).setOnClickListener { button ->
                            button.isEnabled = false
                            // The button disables itself before sending, so a second tap cannot
                            // send a duplicate invite. Only this one friend is invited.
                            fragment.sendInvites(listOf(item))
                        }

                        // open profile
                        findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener { _ ->
                            PublicProfileFragment.BackStackEntry(
                                null,
                                IdSocialAccount.Scid(item.account),
                                item.name,
                                item.image,
                                item.friend.relationship,
                                item.friend.blockIncomingFriendRequests,
                                null,
                                false
                            ).let {
                                // The fragment's mainActivity may be null, and then no profile is
                                // opened.
                                this@FriendsAdapter.fragment.mainActivity?.push(it)
                            }
                        }
                    }
                    is AddAllRow -> {
                        findViewById<LinearLayout>(R.id.invite_all_container).updateBackgroundAndShadow(
                            data.roundTopCorners(position),
                            data.roundBottomCorners(position),
                            0,
                            0
                        )
                        // The update closure reads friendsCount each time it runs, so the label
                        // and the button follow later count changes, not only the value at bind
                        // time.
                        holder.onUpdate = { _, _ ->
                            val count = fragment.friendsCount
                            findViewById<TextView>(R.id.online_friend_count_label)?.setTextKey(
                                "ingame_invite_to_play_online_count",
                                "count" to count.toString()
                            )
                            findViewById<Button>(R.id.invite_all_button).isEnabled = count > 0
                        }
                        // Runs the closure once right away so the freshly bound row shows the
                        // current count.
                        holder.onUpdate?.invoke(null, null)
                        findViewById<Button>(R.id.invite_all_button).setOnClickListener { button ->
                            button.isEnabled = false
                            // Invites every FriendRow in the current rows. Null rows pass null,
                            // and sendInvites then only dismisses the screen.
                            fragment.sendInvites(fragment.rows?.filterIsInstance<FriendRow>())
                        }
                    }
                    is ErrorRow -> {
                        // The top margin is set to zero and a layout is requested so the change
                        // takes effect.
                        findViewById<LinearLayout>(R.id.errorContainer).apply {
                            getMarginLayoutParams()?.topMargin = 0
                            requestLayout()
                        }
                        findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener { _ ->
                            // reload friends
                            SupercellId.sharedServices.friends.friends
                        }
                    }
                }
            }
        }
    }
    // endregion

    // region Service observers
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { value ->
        val rows = when (value) {
            is Either.Left -> {
                // A friend is kept only if at least one of their app accounts is online in an
                // enabled game. Friends with no such presence, or missing from the presence map,
                // are dropped.
                value.value.friends.mapNotNull { friendInfo ->
                    val presence = presences?.get(friendInfo.account)?.filter { (account, presence) ->
                        account.app.game in enabledGames && presence.online
                    }.orEmpty()
                    if (presence.isEmpty()) null
                    else friendInfo to presence
                }.let {
                    createFriendRows(it)
                }.addDividersAndQuickInvite()
            }
            is Either.Right -> {
                // An error replaces the whole list with a single retry row.
                listOf(ErrorRow(value.value))
            }
            else -> null
        }
        setRows(rows)
        updateFriendRequestsCount(value?.left)
    }
    /**
     * Presence updates go through setPresences, which skips unchanged maps.
     */
    private val onPresenceChange: (Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>?)-> Unit = { value ->
        setPresences(value)
    }

    private fun createFriendRows(friendInfoToPresence: List<Pair<IdFriendInfo, Map<IdAppAccount, IdPresenceStatus>>>): List<FriendRow> {
        val thisApp = SupercellId.sharedServices.configuration.app
        // When ranking is on, the digit count comes from the largest absolute score among this
        // app's presences. For example, 999 gives ceil(log10(1000)) = 3, while 1000 gives 4. A
        // score of 0 still gives 1. With ranking off, or no scores at all, the count is 0.
        val maxScoreDigits = if (showRanking) {
            friendInfoToPresence.flatMap {
                it.second.entries.filter { (appAccount, _) ->
                    appAccount.app == thisApp
                }.mapNotNull {
                    it.value.score?.toInt()?.absoluteValue
                }
            }.maxOrNull()?.let { maxScore ->
                max(1, ceil(log10(maxScore + 1.0)).toInt())
            }
        } else null
        // Each friend uses the presence for this app with the highest absolute score, or a score
        // of 0 when none exists. The nickname comes from that presence, and the score is shown
        // only when ranking is on.
        return friendInfoToPresence.map { (friendInfo, presence) ->
            val friendPresence  = presence.entries
                .filter { it.key.app == thisApp }
                .maxByOrNull { it.value.score?.toInt()?.absoluteValue ?: 0 }?.value
            // A friend whose online presence belongs only to other games gets a null nickname and
            // score, so only the name part of the row is shown.
            FriendRow(
                friendInfo,
                friendPresence?.username,
                if (!(friendPresence != null && showRanking)) null
                else friendPresence.score?.toInt(),
                maxScoreDigits ?: 0
            )
        }.sortedWith(
            IngameInviteToPlayFragmentCreateFriendRowsInlinedCompareByClosure(
                SupercellId.sharedServices.configuration.collator
            )
        ).sortedWith(
            Comparator { row1, row2 ->
                emptyStringsLast(row1.name, row2.name)
            }
        )
    }
    // endregion

    // region Other
    private fun updateFriendRequestsCount(friends: IdFriends?) {
        // A null friends value, as with an error or loading, counts as zero received invites.
        val receivedCount = friends?.receivedInvites?.size ?: 0

        // add friend btn
        view!!.findViewById<ImageView>(R.id.addFriendsButtonPlusSign)?.visibility =
            if (receivedCount > 0) View.GONE else View.VISIBLE


        // notification
        view!!.findViewById<TextView>(R.id.addFriendsButtonNotification)?.visibility =
            if (receivedCount > 0) View.VISIBLE else View.GONE
        // The plus sign and the badge swap visibility, so exactly one of them shows.
        view!!.findViewById<TextView>(R.id.addFriendsButtonNotification)?.text = receivedCount.toString()
    }
    // endregion
}
