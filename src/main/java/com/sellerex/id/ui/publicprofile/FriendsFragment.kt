/*
 * Shows the friends of the account whose profile the parent PublicProfileFragment displays.
 * getFriends chains the parent's account promise into SocialAccountToFriendsFunction and hands it
 * to responseHandler, whose success callback turns each IdFriendInfo into a FriendRow for
 * updateFriends and whose failure callback shows an error row. Every display change goes through
 * setRows, which stores the rows, switches between the list and the progress bar (null meaning
 * loading) and pushes the rows into the adapter. Friend requests are applied to the list at once
 * and restored by FriendRelationshipUpdater on failure, while relationship changes reported by
 * FriendsStorage are merged into the current rows.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.storage.FriendsStorage
import com.sellerex.id.view.WidthAdjustingMultilineButton
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.thenAsync
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.originalPaddingTop
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.deferred
import com.sellerex.id.util.reject
import java.util.Date

/**
 * One DividerRow instance is reused for every gap between friend rows.
 */
private val divider = DividerRow()

// Puts a divider between consecutive friend rows
private fun List<FriendRow>.addDividers(): List<Row> = flatMapIndexed { index, friendRow ->
	if (index == 0) listOf(friendRow) else listOf(divider, friendRow)
}

/**
 * Listens to FriendsStorage from onViewCreated until onDestroyView, so relationship changes made
 * elsewhere reach the visible list.
 */
class FriendsFragment : ViewPagerPageFragment(), FriendsStorage.PublicProfileChangedListener {
    /**
     * Null when the fragment is not hosted by a PublicProfileFragment; then getFriends uses a
     * rejected promise and no header listener is attached.
     */
    private val publicProfileFragment: PublicProfileFragment?
        get() = parentFragment as? PublicProfileFragment
    /**
     * Rows currently shown, with null meaning loading. The field outlives the view, so
     * onViewCreated shows the last content again. FriendRelationshipUpdater and
     * publicProfileChanged read it.
     */
    internal var rows: List<Row>? = null
    /**
     * Set only in mobile landscape and kept so onDestroyView can detach it from the parent's
     * header.
     */
    private var profileHeaderLayoutListener: View.OnLayoutChangeListener? = null

    private val responseHandler = SwitchMapper<List<IdFriendInfo>>(
            { list ->
                updateFriends(list.map {
                    // Fields are passed by position, so their order must follow FriendRow's
                    // constructor.
                    FriendRow(
                            it.account,
                            it.name,
                            it.image,
                            it.relationship,
                            it.mutualFriends,
                            it.blockIncomingFriendRequests
                    )
                })
            },
            {
                // The error ends up as the single ErrorRow, whose retry button calls
                // reloadFriends.
                showError(NormalizedError.from(it))
            }
    )

    companion object {
        internal fun View.applyOriginalPaddingTop(originalPaddingTop: Int) {
            this.originalPaddingTop = originalPaddingTop
        }

        // Saves the layout manager state before the padding change and restores it afterwards, so
        // the visible scroll position survives. With no layout manager, both calls are skipped.
        internal fun RecyclerView.keepScrollWhenPaddingChanged(originalPaddingTop: Int) {
            val recyclerViewState = layoutManager?.onSaveInstanceState()
            applyOriginalPaddingTop(originalPaddingTop)
            layoutManager?.onRestoreInstanceState(recyclerViewState)
        }

        // Only the header's height and listPaddingVertical are used, and the other layout values
        // are ignored. Example: a 300 px header with 16 px list padding gives the progress bar 300
        // and the list 316 as top padding.
        internal fun FriendsFragment.onProfileHeaderLayoutChanged(
                listPaddingVertical: Int,
                profileHeader: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
        ) {
            // The comparison skips work when the height has not changed. The change is posted so
            // that it runs after the current layout pass instead of inside it.
            requireView().findViewById<View?>(R.id.progressBar)?.apply {
                val progressPadding = profileHeader.height
                if (progressPadding != originalPaddingTop) {
                    post { applyOriginalPaddingTop(progressPadding) }
                }
            }
            // The list gets the extra list padding on top of the header height, and its scroll
            // position is kept across the change.
            requireView().findViewById<RecyclerView?>(R.id.friendsList)?.apply {
                val listPadding = profileHeader.height + listPaddingVertical
                if (listPadding != originalPaddingTop) {
                    post { keepScrollWhenPaddingChanged(listPadding) }
                }
            }
        }
    }

    /**
     * With no parent or no account promise, a promise rejected with ApiError("generic") goes
     * through the same handler, so the user sees the error row instead of endless loading.
     */
    private fun getFriends() {
        responseHandler.next(
                (publicProfileFragment?.accountPromise
                        ?: deferred<IdSocialAccount>().apply { reject(ApiError("generic")) })
                        .thenAsync(SocialAccountToFriendsFunction)
        )
    }

    /**
     * The row is first marked as RequestSent so the UI reacts at once. If createRequest fails,
     * FriendRelationshipUpdater puts friendRow's earlier relationship back. When rows is null,
     * only the request is sent.
     */
    private fun sendFriendRequest(friendRow: FriendRow) {
        // optimistic update
        rows?.also { rows ->
            val optimisticRows = rows.filterIsInstance<FriendRow>()
                    .map { row ->
                        if (row.isTheSame(friendRow)) {
                            // filterIsInstance drops dividers and error rows. updateFriends
                            // rebuilds the dividers and re-sorts, so the row may move to the
                            // non-stranger group.
                            row.copy(relationship = IdRelationshipStatus.Acquaintance.RequestSent(Date()))
                        } else {
                            row
                        }
                    }
            updateFriends(optimisticRows)
        }

        // The request is addressed by the row's account wrapped as a Scid.
        SupercellId.sharedServices.friends.run {
            createRequest(IdSocialAccount.Scid(friendRow.account))
        }.failUiWith(this, FriendRelationshipUpdater(friendRow))
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space while the progress bar shows. During
     * onViewCreated the adapter is not set yet, so the final update is skipped and the adapter is
     * built from the same rows afterwards.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows

        when (rows) {
            null -> {
                requireView().findViewById<RecyclerView?>(R.id.friendsList)?.visibility = View.INVISIBLE
                requireView().findViewById<View?>(R.id.progressBar)?.visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<RecyclerView?>(R.id.friendsList)?.visibility = View.VISIBLE
                requireView().findViewById<View?>(R.id.progressBar)?.visibility = View.INVISIBLE
            }
        }

        (requireView().findViewById<RecyclerView?>(R.id.friendsList)?.adapter as? FriendsAdapter)?.update(rows)
    }

    /**
     * Replaces the whole list, so afterwards rows holds no FriendRow and publicProfileChanged has
     * nothing to match.
     */
    private fun showError(error: NormalizedError) {
        setRows(listOf<Row>(
                ErrorRow(error)
        ))
    }

    private fun showLoading() = setRows(null)

    /**
     * Sorts by name with the configured collator, then applies a second stable sort, so rows it
     * rates equal keep collator order. Non-strangers come first and strangers after, empty groups
     * are dropped, and dividers are inserted only inside each group. Example: sorted [Al
     * (stranger), Bea (friend), Cid (friend)] becomes Bea, divider, Cid, Al.
     */
    internal fun updateFriends(friends: List<FriendRow>) {
        val collator = SupercellId.sharedServices.configuration.collator
        setRows(
                friends
                        .sortedWith(FriendsFragmentUpdateFriendsInlinedCompareByClosure(collator))
                        .sortedWith(Comparator { a, b -> emptyStringsLast(a.name, b.name) })
                        .groupBy { it.relationship is IdRelationshipStatus.Strangers }
                        .run { listOf(this[false].orEmpty(), this[true].orEmpty()).filter { it.isNotEmpty() } }
                        .map { it.addDividers() }
                        .flatten()
        )
    }

    /**
     * The view is not attached here because the fragment manager attaches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_public_profile_friends, container, false)

    /**
     * Undoes both registrations made in onViewCreated before the view is torn down.
     */
    override fun onDestroyView() {
        SupercellId.sharedServices.friends.removePublicProfileChangedListener(this)
        profileHeaderLayoutListener?.let { publicProfileFragment?.profileHeader?.removeOnLayoutChangeListener(it) }
        profileHeaderLayoutListener = null
        super.onDestroyView()
    }

    /**
     * Order matters: setRows runs before the adapter exists, the adapter starts from the same
     * rows, the storage listener is added, and only then is fetching started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (resources.isMobileLandscape) {
            resources.getDimensionPixelSize(R.dimen.list_padding_vertical).let { listPadding ->
                publicProfileFragment?.profileHeader
                        ?.addOnLayoutChangeListener(View.OnLayoutChangeListener { currentView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                            onProfileHeaderLayoutChanged(
                                    listPadding,
                                    currentView,
                                    left,
                                    top,
                                    right,
                                    bottom,
                                    oldLeft,
                                    oldTop,
                                    oldRight,
                                    oldBottom
                            )
                        }.also { profileHeaderLayoutListener = it })
            }
        }

        // On first creation rows is null, so this shows the loading state.
        setRows(rows)

        requireView().findViewById<RecyclerView>(R.id.friendsList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@FriendsFragment.context)
            adapter = FriendsAdapter(this@FriendsFragment, rows.orEmpty())
        }

        // Events that arrive while rows is still null are ignored by publicProfileChanged.
        SupercellId.sharedServices.friends.addPublicProfileChangedListener(this)

        getFriends()
    }

    /**
     * Matches rows by account scid, and every matching row is updated. mapNotNull drops dividers
     * and error rows, and updateFriends restores the dividers. If no row matches, the list is not
     * rebuilt.
     */
    override fun publicProfileChanged(account: IdSocialAccount, relationship: IdRelationshipStatus) {
        val rows = rows ?: return
        var isRemoteUpdate = false

        val updatedRows = rows.mapNotNull { row ->
            when (row) {
                is FriendRow -> {
                    if (row.account == account.scid) {
                        isRemoteUpdate = true
                        row.copy(relationship = relationship)
                    } else row
                }
                else -> null
            }
        }

        if (isRemoteUpdate) updateFriends(updatedRows)
    }

    /**
     * A full profile update is reduced to its account and relationship.
     */
    override fun publicProfileChanged(profile: IdPublicProfile) {
        publicProfileChanged(profile.account, profile.relationship)
    }

    /**
     * Binds friend and error rows and forwards their clicks to the fragment's private methods.
     */
    class FriendsAdapter(
            fragment: FriendsFragment,
            data: List<Row>
    ) : FragmentRowAdapter<FriendsFragment>(fragment, data) {
        /**
         * The cast holds because only FriendRow bindings install this click listener. Name, image
         * and relationship are passed along so the pushed profile can show them before loading.
         */
        internal fun openFriendProfile(row: Row) {
            fragment.getMainActivity()?.push(
                    PublicProfileFragment.BackStackEntry(
                            null,
                            IdSocialAccount.Scid((row as FriendRow).account),
                            row.name,
                            row.image,
                            row.relationship,
                            row.blockIncomingFriendRequests,
                            null
                    )
            )
        }

        internal fun sendFriendRequestClick(row: Row) {
            fragment.sendFriendRequest(row as FriendRow)
        }

        /**
         * Shows the progress bar first, then starts a new fetch.
         */
        internal fun reloadFriends() {
            fragment.showLoading()
            fragment.getFriends()
        }

        /**
         * 0 and 1 have their own texts, and any other count, negatives included, uses the plural
         * text with the number filled in. Example: 3 fills "number" with "3".
         */
        private fun setMutualFriendsTextKey(textView: TextView, mutualFriends: Int) {
            when (mutualFriends) {
                0 -> textView.setTextKey(
                        "account_friend_profile_friend_status_no_mutual_friends"
                )
                1 -> textView.setTextKey(
                        "account_friend_profile_friend_status_single_mutual_friend"
                )
                else -> textView.setTextKey(
                        "account_friend_profile_friend_status_more_than_one_mutual_friends",
                        "number" to mutualFriends.toString()
                )
            }
        }

        override fun onBindViewHolder(viewHolder: RowAdapter.RowViewHolder, position: Int, row: Row) {
            val itemView = viewHolder.containerView

            when (row) {
                is FriendRow -> {
                    // Positions count dividers too. Only the last row of the whole list gets no
                    // bottom space.
                    val bottomSpace =
                            if (position == data.size - 1) 0 else itemView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                    itemView.findViewById<LinearLayout>(R.id.friendContainer).updateBackgroundAndShadow(
                            data.roundTopCorners(position),
                            data.roundBottomCorners(position),
                            0,
                            bottomSpace
                    )

                    itemView.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(row.image)

                    // With no name, the row falls back to tag and greys the label.
                    itemView.findViewById<TextView>(R.id.friendNameLabel).text =
                            row.name ?: row.tag
                    itemView.findViewById<TextView>(R.id.friendNameLabel).setTextColor(
                            ContextCompat.getColor(
                                    itemView.context,
                                    if (row.name == null) R.color.gray40 else R.color.black
                            )
                    )

                    // Strangers show the mutual friend count, and the other states show a fixed
                    // status text.
                    when (row.relationship) {
                        is IdRelationshipStatus.Strangers -> setMutualFriendsTextKey(
                                itemView.findViewById(R.id.friendStatusLabel),
                                row.mutualFriends
                        )
                        is IdRelationshipStatus.Acquaintance.RequestSent -> itemView.findViewById<TextView>(R.id.friendStatusLabel)
                                .setTextKey("account_friend_profile_friend_status_invite_sent")
                        is IdRelationshipStatus.Acquaintance.RequestReceived -> itemView.findViewById<TextView>(R.id.friendStatusLabel)
                                .setTextKey("account_friend_profile_friend_status_invite_received")
                        is IdRelationshipStatus.Acquaintance.Friends -> itemView.findViewById<TextView>(R.id.friendStatusLabel)
                                .setTextKey("account_friend_profile_friend_status_friend")
                    }

                    // Strangers get the separator and add button without the arrow, and every
                    // other relationship gets the reverse.
                    itemView.findViewById<ImageView>(R.id.arrowImageView).visibility =
                            if (row.relationship is IdRelationshipStatus.Strangers) View.GONE else View.VISIBLE

                    itemView.findViewById<View>(R.id.buttonSeparator).visibility =
                            if (row.relationship is IdRelationshipStatus.Strangers) View.VISIBLE else View.GONE

                    itemView.findViewById<Button>(R.id.addButton).visibility =
                            if (row.relationship !is IdRelationshipStatus.Strangers) View.GONE else View.VISIBLE

                    // Only dims the button, and its click listener below stays attached.
                    itemView.findViewById<Button>(R.id.addButton).alpha =
                            if (row.blockIncomingFriendRequests) 0.4f else 1.0f

                    // The whole container opens the profile for every relationship, strangers
                    // included.
                    itemView.findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener {
                        openFriendProfile(row)
                    }

                    itemView.findViewById<Button>(R.id.addButton).setOnClickListener {
                        sendFriendRequestClick(row)
                    }
                }

                is ErrorRow -> {
                    // The error row's top margin is zeroed inside this list, and requestLayout
                    // applies the changed parameters.
                    itemView.findViewById<LinearLayout>(R.id.errorContainer).also {
                        it.marginLayoutParams?.topMargin = 0
                        it.requestLayout()
                    }
                    itemView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        reloadFriends()
                    }
                }
            }
        }
    }
}
