/*
 * Shows the friend requests the user has received, with a loading spinner, a "no new requests"
 * message or an error row in their place. The shared friends service delivers each result to
 * `onFriendsChange`, which builds the row list. `setRows` keeps that list, switches between the
 * list and the progress bar, and hands the rows to `InviteMessagesAdapter`. The adapter binds each
 * row and routes confirm, decline and profile taps back to this fragment or the main activity.
 * `BackStackEntry` chooses the head and navigation fragments and the panel geometry for this
 * screen.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LightBackNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.isPhoneOrLandscape
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setTextKeyTimeAgo
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.MessageRow
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.getDp
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton
import kotlinx.android.synthetic.main.fragment_ingame_friend_requests.*
import kotlinx.android.synthetic.main.fragment_ingame_friend_requests_head.*
import kotlin.math.roundToInt

/**
 * One shared divider instance is placed between every pair of adjacent rows.
 */
private val divider = DividerRow()

/**
 * Builds a new list with a divider before every item except the first, so [a, b, c] becomes [a,
 * divider, b, divider, c]; an empty list stays empty and a single item gets no divider.
 */
internal fun addDividers(oldList: List<Row>): List<Row> =
    oldList.foldIndexed(ArrayList<Row>()) { index, accumulator, item ->
        if (index == 0) {
            accumulator.add(item)
        } else {
            accumulator.add(divider)
            accumulator.add(item)
        }

        accumulator
    }

class IngameFriendRequestsFragment : BaseFragment() {
    override val toolbar get() = toolbar_wrapper
    override val recyclerView get() = invitesList
    override val toolbarBackgroundFadeInScrollDistance: Float = 20.getDp()

    /**
     * A `Left` result holds the friends data and a `Right` result holds an error; any other value,
     * such as null, yields null rows, which `setRows` shows as the loading state.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { friends ->
        val rows = when (friends) {
            is Either.Left -> {
                // If invites exist but none passes the `Acquaintance` filter below, the result is
                // an empty list rather than the no-requests message.
                if (friends.value.receivedInvites.isNotEmpty()) {
                    friends.value.receivedInvites
                        .mapNotNull { f ->
                            val r = f.relationship
                            // Only invites whose relationship is `Acquaintance` become rows; the
                            // typed relationship is passed along with the invite.
                            if (r is IdRelationshipStatus.Acquaintance) FriendRow(f, r) else null
                        }
                        .sortedByDescending { it.timestamp }
                        .let(::addDividers)
                } else {
                    // Shown when there are no received invites at all.
                    listOf(MessageRow("ingame_friend_requests_no_new_requests"))
                }
            }
            is Either.Right -> listOf(ErrorRow(friends.value))
            else -> null
        }

        setRows(rows)
    }

    /**
     * The last rows given to `setRows`, kept on the fragment so a newly created view can start
     * from them; null means still loading.
     */
    private var rows: List<Row>? = null

    override val toolbarBackgrounds get() = listOf(toolbar_background, toolbar_shadow)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ingame_friend_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is not attached yet at this point, so this call only sets list and spinner
        // visibility from the stored rows.
        setRows(rows)

        invitesList.setHasFixedSize(true)
        invitesList.layoutManager = LinearLayoutManagerWrapper(context)
        // The adapter starts from the stored rows, or from an empty list while they are still
        // loading.
        invitesList.adapter = InviteMessagesAdapter(this, rows = rows.orEmpty())

        // Registers the row builder for later results and then reads the `friends` property, the
        // same read that the error row's retry button performs.
        with(SupercellId.sharedServices.friends) {
            onNextUi(onFriendsChange)
            friends
        }
    }

    /**
     * The synthetic view lookups can be null when the fragment has no view, so the `?.` calls then
     * do nothing while the field is still updated.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows

        if (rows == null) {
            invitesList?.visibility = View.INVISIBLE
            progressBar?.visibility = View.VISIBLE
        } else {
            invitesList?.visibility = View.VISIBLE
            progressBar?.visibility = View.INVISIBLE
        }

        (invitesList?.adapter as? InviteMessagesAdapter)?.update(rows)
    }

    /**
     * Only failure is handled here, by showing an error popup; success has no handler in this
     * method.
     */
    private fun confirmInvite(item: FriendRow) {
        SupercellId.sharedServices.friends.acceptRequest(item.account).failUiWith(this) { nre ->
            mainActivity?.showErrorMessagePopup(nre)
        }
    }

    /**
     * Same as `confirmInvite`, but calls `rejectRequest`.
     */
    private fun declineInvite(item: FriendRow) {
        SupercellId.sharedServices.friends.rejectRequest(item.account).failUiWith(this) { nre ->
            mainActivity?.showErrorMessagePopup(nre)
        }
    }

    class HeadFragment : NavigationBaseFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fragment_ingame_friend_requests_head, container, false)
        }

        /**
         * The title and separator are registered as transition views before the base
         * `onViewCreated` runs.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            setTransitionViews(listOf(ingame_head_title_text_view, ingame_head_separator))
            super.onViewCreated(view, savedInstanceState)
        }

        companion object {
            @JvmField
            val sharedElements = setOf(R.id.ingame_head_separator)
        }
    }

    /**
     * Binds rows by their type; other row types get no extra setup here.
     */
    class InviteMessagesAdapter(
        fragment: IngameFriendRequestsFragment, rows: List<Row>
    ) : FragmentRowAdapter<IngameFriendRequestsFragment>(fragment, rows) {
        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val containerView = holder.containerView

            if (item is FriendRow) {
                // Whether the top and bottom corners are rounded depends on this row's position in
                // the adapter's data.
                containerView.findViewById<ConstraintLayout>(R.id.messageContainer).updateBackgroundAndShadow(
                    data.roundTopCorners(position),
                    data.roundBottomCorners(position),
                    0,
                    0
                )

                containerView.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(item.image)
                // When the name is null, the tag is shown in gray40 instead of black.
                containerView.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: item.tag
                containerView.findViewById<TextView>(R.id.friendNameLabel).setTextColor(
                    ContextCompat.getColor(
                        containerView.context,
                        if (item.name == null) R.color.gray40 else R.color.black
                    )
                )
                containerView.findViewById<TextView>(R.id.requestStatusLabel).setTextKeyTimeAgo(item.timestamp)

                // Both buttons are re-enabled on every bind because a recycled view may still be
                // disabled from an earlier tap.
                containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
                containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true
                containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).setOnClickListener { btn ->
                    (btn as? Button)?.isEnabled = false
                    fragment.confirmInvite(item)
                }

                containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).setOnClickListener { btn ->
                    (btn as? Button)?.isEnabled = false
                    fragment.declineInvite(item)
                }

                // Tapping the card opens the public profile of the requesting account, passing its
                // name, image, relationship and incoming-request setting.
                containerView.findViewById<ConstraintLayout>(R.id.messageContainer).setOnClickListener {
                    fragment.mainActivity?.push(
                        PublicProfileFragment.BackStackEntry(
                            null,
                            IdSocialAccount.Scid(item.account),
                            item.name,
                            item.image,
                            item.relationship,
                            item.friend.blockIncomingFriendRequests,
                            null
                        )
                    )
                }
            } else if (item is ErrorRow) {
                // Removes the error container's top margin, and `requestLayout` applies the
                // change.
                containerView.findViewById<LinearLayout>(R.id.errorContainer).getMarginLayoutParams()?.topMargin = 0
                containerView.findViewById<LinearLayout>(R.id.errorContainer).requestLayout()
                // Retry repeats the read of the `friends` property; any new result reaches
                // `onFriendsChange` through the listener registered in `onViewCreated`.
                containerView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                    SupercellId.sharedServices.friends.friends
                }
            } else if (item is MessageRow) {
                // Makes the message row's image visible.
                containerView.findViewById<ImageView>(R.id.message_image).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Holds no state: `writeToParcel` writes nothing, and `createFromParcel` returns a new, empty
     * entry.
     */
    class BackStackEntry : BackStack.Entry() {
        override val bodyFragmentClass: Class<out BaseFragment>
            get() = IngameFriendRequestsFragment::class.java

        override val slideOnEnter: Boolean
            get() = true

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity): Boolean {
            return false
        }

        override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> {
            val mainActivity = activity

            // On phones or in landscape the profile landscape head is used; otherwise this
            // screen's own `HeadFragment` is used.
            return if (mainActivity.isPhoneOrLandscape()) {
                ProfileLandscapeHeadFragment::class.java
            } else {
                HeadFragment::class.java
            }
        }

        /**
         * With a density of 2 and a top inset of 48 px, this returns 48 + 136 = 184 px.
         */
        override fun headHeight(
            mainActivity: MainActivity,
            availableHeight: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // The head is 68 dp tall plus the top inset.
            return topInset + 68.getDp().roundToInt()
        }

        override fun headWidth(
            mainActivity: MainActivity,
            availableWidth: Int,
            availableHeight: Int,
            systemStatusBarHeight: Int
        ): Int {
            // Width is delegated to the profile landscape head's calculation, so both screens
            // share the same head width.
            return ProfileLandscapeHeadFragment.headWidth(
                availableWidth, availableHeight, systemStatusBarHeight
            )
        }

        override fun panelTopMargin(
            mainActivity: MainActivity,
            availableWidth: Int,
            availableHeight: Int,
            systemStatusBarHeight: Int
        ): Int {
            // A width of at least 600 dp gets a top margin of 10% of the width; at density 2, 1600
            // px gives 160 and 1000 px gives 0.
            return if (availableWidth >= 600.getDp().roundToInt()) {
                (availableWidth * 0.1f).roundToInt()
            } else
                0
        }

        override fun panelLeftMargin(
            mainActivity: MainActivity,
            availableWidth: Int,
            availableHeight: Int,
            systemStatusBarHeight: Int
        ): Int {
            return ProfileLandscapeHeadFragment.panelLeftMargin(
                availableWidth, availableHeight, systemStatusBarHeight
            )
        }

        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> {
            // The navigation style follows the same phone-or-landscape test as the head fragment
            // choice.
            return if (activity.isPhoneOrLandscape()) {
                LandscapeBackNavigationFragment::class.java
            } else {
                LightBackNavigationFragment::class.java
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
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
