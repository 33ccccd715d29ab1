/*
 * Shows one list that combines received donations from the shop service with incoming friend
 * requests from the friends service, each with accept and decline buttons. onViewCreated
 * subscribes to both services and asks them to load; each callback maps its result to rows and
 * stores it, and updateRows merges the two stored results once both have arrived. setRows then
 * switches between the progress bar and the list and pushes the rows into FriendsMessagesAdapter.
 * The adapter binds each row kind and sends button taps back to the fragment's accept, decline and
 * reload methods. The subscriptions and the header listener from onViewCreated are removed in
 * onDestroyView.
 */
package com.sellerex.id.ui.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.ConfirmDialogFragment
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyTimeAgo
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.MessageRow
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.SectionHeaderRow
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.mapLeft
import com.sellerex.id.util.originalPaddingTop
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.util.Locale

class MessagesTabFriendsFragment : ViewPagerPageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_messages_tab, container, false)
    }

    override fun onDestroyView() {
        // Unsubscribing here stops service updates from reaching setRows, which calls requireView
        // and would throw once the view is gone.
        SupercellId.sharedServices.shop.unsubscribeOnNext(onShopChange)
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        // The header belongs to the parent fragment and can outlive this view, so the listener,
        // which calls requireView, must be detached here.
        headerLayoutListener?.let { messagesFragment?.header?.removeOnLayoutChangeListener(it) }
        headerLayoutListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (resources.isMobileLandscape()) {
            val listPaddingVertical = resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
            // In mobile landscape the list's top padding follows the parent header's height, so
            // rows start below the header. For example, a 20px vertical padding and a 120px header
            // give 140px.
            val listener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                requireView().findViewById<RecyclerView>(R.id.messagesList)?.let {
                    val paddingTop = listPaddingVertical + v.height
                    // The padding is only reassigned when it changes, so repeated layout passes
                    // with the same header height do no work.
                    if (paddingTop != it.originalPaddingTop) {
                        // Posting runs the padding change after the current layout pass instead of
                        // inside the callback it triggered.
                        it.post {
                            // Keep the scroll position while the top padding changes
                            val state = it.layoutManager?.onSaveInstanceState()
                            it.originalPaddingTop = paddingTop
                            it.layoutManager?.onRestoreInstanceState(state)
                        }
                    }
                }
            }
            // If the parent is not a MessagesFragment, nothing is attached, but the listener is
            // still kept for onDestroyView.
            messagesFragment?.header?.addOnLayoutChangeListener(listener)
            headerLayoutListener = listener
        }

        // On first creation rows is null, so this shows the progress bar. The adapter is not set
        // yet, so its update is skipped. On a recreated view, rows kept by the fragment instance
        // are shown at once.
        setRows(rows)

        requireView().findViewById<RecyclerView>(R.id.messagesList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManagerWrapper(this@MessagesTabFriendsFragment.context)
            adapter = FriendsMessagesAdapter(this@MessagesTabFriendsFragment, this@MessagesTabFriendsFragment.rows ?: emptyList())
        }

        SupercellId.sharedServices.shop.onNextUi(onShopChange)
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
        loadContent()
    }

    /**
     * Null when the parent fragment is missing or of another type, so every use of it is
     * null-safe.
     */
    private val messagesFragment get() = parentFragment as? MessagesFragment

    private var headerLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * Only starts the requests; the results come back through onShopChange and onFriendsChange.
     */
    private fun loadContent() {
        SupercellId.sharedServices.shop.getShopItems()
        SupercellId.sharedServices.friends.getFriends()
    }

    /**
     * Null means the shop result has not arrived yet, and a null here keeps updateRows showing the
     * progress bar.
     */
    private var shopResult: Either<List<Row>, NormalizedError>? = null
    /**
     * Null shop data clears shopResult. On success each received donation becomes a
     * ReceivedDonationRow, sorted with the given comparator; an error is kept as it is.
     */
    private val onShopChange: (ShopData?) -> Unit = { shopData ->
        setShopResult(shopData?.shopItems?.mapLeft { donations ->
            donations.donationsReceived.map { ReceivedDonationRow(it) }
                    .sortedWith(MessagesTabFriendsFragmentOnShopChangeInvokeLambda2InlinedSortedByDescendingClosure1x1())
        })
    }

    private var friendsResult: Either<List<Row>, NormalizedError>? = null
    /**
     * Only received invites whose relationship is Acquaintance become rows; mapNotNull drops the
     * rest. For example, three invites with one other status give two rows.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { result ->
        setFriendsResult(result?.mapLeft { friends ->
            friends.receivedInvites.mapNotNull { invite ->
                val status = invite.relationship as? IdRelationshipStatus.Acquaintance
                status?.let { FriendRequestRow(invite, it) }
            }.sortedWith(MessagesTabFriendsFragmentOnFriendsChangeInvokeLambda3InlinedSortedByDescendingClosure1x1())
        })
    }

    private var rows: List<Row>? = null
    /**
     * The rows are stored on the fragment, not only in the adapter, so a recreated view and the
     * adapter constructor can reuse them.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows
        if (rows == null) {
            requireView().findViewById<RecyclerView>(R.id.messagesList)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.messagesList)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        (requireView().findViewById<RecyclerView>(R.id.messagesList)?.adapter as? FriendsMessagesAdapter)?.update(rows)
    }

    private fun setFriendsResult(result: Either<List<Row>, NormalizedError>?) {
        this.friendsResult = result
        updateRows()
    }

    private fun setShopResult(result: Either<List<Row>, NormalizedError>?) {
        this.shopResult = result
        updateRows()
    }

    /**
     * Local copies let the null checks and type checks below smart-cast the two mutable fields.
     */
    private fun updateRows() {
        val friendsResult = friendsResult
        val shopResult = shopResult

        val result =
                if (friendsResult == null || shopResult == null) {
                    null
                } else {
                    // One error row replaces the whole list, and a friends error takes precedence
                    // over a shop error when both fail.
                    val errorRow = when {
                        friendsResult is Either.Right -> ErrorRow(friendsResult.value)
                        shopResult is Either.Right -> ErrorRow(shopResult.value)
                        else -> null
                    }

                    if (errorRow != null) {
                        // The cast makes the list a List<Row>, so it matches the type of the other
                        // branch.
                        listOf(errorRow as Row)
                    } else {
                        val donationsLeft = shopResult.left
                        // Each section gets its header only when it has rows. For example, no
                        // donations and two invites give a header plus two rows, and no donations
                        // section at all.
                        val donations: List<Row> = if (!donationsLeft.isNullOrEmpty()) {
                            listOf(SectionHeaderRow("account_messages_donations_header")) + donationsLeft
                        } else {
                            emptyList()
                        }

                        val invitesLeft = friendsResult.left
                        val invites: List<Row> = if (!invitesLeft.isNullOrEmpty()) {
                            listOf(SectionHeaderRow("account_messages_friend_requests_header")) + invitesLeft
                        } else {
                            emptyList()
                        }

                        val messageRows = donations.plus(invites)
                        // With neither donations nor invites, a single no-new-messages row is
                        // shown instead of an empty list.
                        if (messageRows.isEmpty()) {
                            listOf(MessageRow("account_messages_no_new_messages"))
                        } else {
                            messageRows.addDividers()
                        }
                    }
                }

        setRows(result)
    }

    private fun confirmInvite(row: FriendRequestRow) {
        // Only errors are handled here, through the given handler; the updated invite list comes
        // back through onFriendsChange.
        SupercellId.sharedServices.friends.acceptRequest(row.account).failUiWith(this, ErrorPopupHandler1)
    }

    private fun declineInvite(row: FriendRequestRow) {
        SupercellId.sharedServices.friends.rejectRequest(row.account).failUiWith(this, ErrorPopupHandler2)
    }

    private fun confirmDonation(row: ReceivedDonationRow) {
        // As with invites, only failures are handled here; the refreshed donation state arrives
        // through onShopChange.
        SupercellId.sharedServices.shop.acceptDonation(row.shopItem).failUiWith(this, ErrorPopupHandler3)
    }

    private fun declineDonation(row: ReceivedDonationRow) {
        SupercellId.sharedServices.shop.rejectDonation(row.shopItem).failUiWith(this, ErrorPopupHandler4)
    }

    /**
     * Uses data, the adapter's current rows, to work out the corner rounding and outer margins of
     * each card from its position, so neighbouring message rows form one rounded group.
     */
    class FriendsMessagesAdapter(
            fragment: MessagesTabFriendsFragment,
            rows: List<Row>
    ) : FragmentRowAdapter<MessagesTabFriendsFragment>(fragment, rows) {
        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val view = holder.containerView

            when (item) {
                is FriendRequestRow -> {
                    // When a flag is set, that edge gets list_padding_horizontal as its margin;
                    // otherwise it gets 0.
                    val hasTopMargin = data.shouldAddTopMargin(position)
                    val hasBottomMargin = data.shouldAddBottomMargin(position)

                    view.findViewById<ConstraintLayout>(R.id.messageContainer).updateBackgroundAndShadow(
                            data.roundTopCorners(position),
                            data.roundBottomCorners(position),
                            if (hasTopMargin) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0,
                            if (hasBottomMargin) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    )

                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(item.image)
                    // When there is no name, the tag is shown in gray instead, which makes it look
                    // different from a real name.
                    view.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: item.tag
                    view.findViewById<TextView>(R.id.friendNameLabel)
                            .setTextColor(ContextCompat.getColor(
                                    view.context,
                                    when (item.name) {
                                        null -> R.color.gray40
                                        else -> R.color.black
                                    }))

                    view.findViewById<TextView>(R.id.friendRequestLabel).setTextKey("account_messages_friend_request")
                    view.findViewById<TextView>(R.id.requestStatusLabel).setTextKeyTimeAgo(item.timestamp)
                    // Views are recycled, and a tap disables its button, so both buttons are
                    // enabled again on every bind.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).setOnClickListener {
                        confirmInviteClick(item, it)
                    }
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).setOnClickListener {
                        declineInviteClick(item, it)
                    }
                    view.findViewById<ConstraintLayout>(R.id.messageContainer).setOnClickListener {
                        openProfileClick(item, it)
                    }
                }
                is ReceivedDonationRow
                -> {
                    val hasTopMargin = data.shouldAddTopMargin(position)
                    val hasBottomMargin = data.shouldAddBottomMargin(position)

                    // The game comes from the item's first application and the tier is lowercased
                    // with a fixed locale, so the asset and text keys do not depend on the device
                    // language.
                    val game = item.shopItem.applications.first().game
                    val tier = item.shopItem.tier.lowercase(Locale.ENGLISH)

                    view.findViewById<ConstraintLayout>(R.id.donation_message_container).updateBackgroundAndShadow(
                            data.roundTopCorners(position),
                            data.roundBottomCorners(position),
                            if (hasTopMargin) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0,
                            if (hasBottomMargin) view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                    )
                    view.findViewById<ShapeableImageView>(R.id.donation_friend_profile_image).setProfileImage(item.image)
                    view.findViewById<TextView>(R.id.donation_friend_name).text = item.name ?: item.tag
                    view.findViewById<TextView>(R.id.donation_friend_name)
                            .setTextColor(ContextCompat.getColor(
                                    view.context,
                                    when (item.name) {
                                        null -> R.color.gray40
                                        else -> R.color.black
                                    }))
                    view.findViewById<TextView>(R.id.donation_time).setTextKeyTimeAgo(item.timestamp)
                    // Image keys are listed tier-specific first, then game-only. For example, game
                    // g and tier "Gold" give "pass_g_gold.png" and "pass_g.png".
                    view.findViewById<ImageView>(R.id.donation_icon).setSrcKeys(listOf("pass_${game}_$tier.png", "pass_$game.png"))
                    view.findViewById<TextView>(R.id.donation_message).setTextKey("account_messages_donation_${game}_${tier}_season_pass", ExpressionReplacer)
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_accept_button).isEnabled = true
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_decline_button).isEnabled = true
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_accept_button).setOnClickListener {
                        onConfirmDonationClick(view, item, it)
                    }
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_decline_button).setOnClickListener {
                        showDeclineDonationDialog(view, item, it)
                    }
                    // Donation cards have no tap action, unlike friend requests, which open the
                    // sender's profile.
                    view.findViewById<ConstraintLayout>(R.id.donation_message_container).isEnabled = false
                    view.findViewById<ConstraintLayout>(R.id.donation_message_container).setOnClickListener(null)
                }
                is ErrorRow -> {
                    with (view.findViewById<LinearLayout>(R.id.errorContainer)) {
                        // The error container's top margin is forced to 0 in this list;
                        // requestLayout makes the new margin take effect.
                        getMarginLayoutParams()?.also { params ->
                            params.topMargin = 0
                        }
                        requestLayout()
                    }

                    view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        // Retry requests both sources again, and the new results replace the error
                        // through the subscriptions.
                        reloadClick(it)
                    }
                }
                is MessageRow -> {
                    view.findViewById<ImageView>(R.id.message_image).visibility = View.VISIBLE
                }
            }
        }

        /**
         * Only the tapped button is disabled, which blocks repeated taps until the row is bound
         * again.
         */
        private fun confirmInviteClick(item: Row, view: View) {
            (view as? Button)?.isEnabled = false
            fragment.confirmInvite(item as FriendRequestRow)
        }

        private fun declineInviteClick(item: Row, view: View) {
            (view as? Button)?.isEnabled = false
            fragment.declineInvite(item as FriendRequestRow)
        }

        private fun openProfileClick(item: Row, view: View) {
            val row = item as FriendRequestRow
            // Opens the sender's public profile, built from the invite's account, name, image,
            // relationship and its block-incoming-requests setting.
            fragment.getMainActivity()?.push(PublicProfileFragment.BackStackEntry(
                    null,
                    IdSocialAccount.Scid(row.account),
                    row.name,
                    row.image,
                    row.relationship,
                    row.friend.blockIncomingFriendRequests,
                    null))
        }

        /**
         * Both buttons are disabled so that a second action cannot be sent for the same donation
         * while this one is pending.
         */
        private fun onConfirmDonationClick(view: View, item: Row, it: View) {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_accept_button).isEnabled = false
            view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_decline_button).isEnabled = false
            fragment.confirmDonation(item as ReceivedDonationRow)
        }

        /**
         * Both buttons stay disabled while the confirmation dialog is open. Confirming sends the
         * decline, and cancelling enables them again.
         */
        private fun showDeclineDonationDialog(view: View, item: Row, it: View) {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_accept_button).isEnabled = false
            view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_decline_button).isEnabled = false

            fragment.getMainActivity()?.showPopupDialog(ConfirmDialogFragment.Builder(
                    "account_received_donation_confirm_decline_heading",
                    "account_received_donation_confirm_decline_btn_confirm",
                    "account_received_donation_confirm_decline_btn_cancel"
            )
                    .textKey("account_received_donation_confirm_decline_description")
                    .build()
                    .also { dialog ->
                        dialog.setOnConfirmListener {
                            fragment.declineDonation(item as ReceivedDonationRow)
                        }

                        dialog.setOnCancelListener {
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_accept_button).isEnabled = true
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.donation_decline_button).isEnabled = true
                        }
                    })
        }

        private fun reloadClick(view: View) {
            // Reload calls the fragment's loadContent, the same method onViewCreated uses.
            fragment.loadContent()
        }
    }
}
