/*
 * Shows the chat messages of one feed, identified by the feedId carried in the back stack entry,
 * lets the user send new ones, and polls for updates while the view exists. onViewCreated sets up
 * the list and starts loadContent, which fetches messages and schedules itself again every 500 ms.
 * Results travel through onMessagesChange, setMessagesResult, updateRows and setRows into
 * ChatMessagesAdapter. The rows and messagesResult fields hold the latest state, and
 * pollingPromise is cancelled in onDestroyView to end the chain.
 */
package com.sellerex.id.ui.ingamechat

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_chat_messages_chat_page.view.*
import kotlinx.coroutines.Deferred

import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdChatMessages
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LightNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.MessageRow
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.dp
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.ofDelay
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.thenUi
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton

import kotlin.math.max
import kotlin.math.roundToInt

internal class ChatFragment : BaseFragment() {

    /**
     * Back stack entry for this screen; the feedId it carries is the only state that survives
     * parceling, and onViewCreated reads it to pick the feed.
     */
    data class BackStackEntry(
        val feedId: String
    ) : BackStack.Entry(), KParcelable {

        /**
         * Reads back exactly the single string that writeToParcel writes, so the two must stay in
         * the same order; a null string would throw here.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!)

        override val bodyFragmentClass: Class<out BaseFragment> = ChatFragment::class.java
        override fun headFragmentClass(mainActivity: MainActivity) = NoneHeadFragment::class.java

        /**
         * Fixed 68 dp rounded to pixels, plus the top bar height; the safe area inset is not
         * added.
         */
        override fun headHeight(mainActivity: MainActivity, screenWidth: Int, topBarHeight: Int, safeAreaInsetTop: Int): Int {
            return 68.dp.roundToInt() + topBarHeight
        }

        /**
         * The panel is pushed down by 30% of screenWidth only when at least 460 dp of space is
         * left after the top bar and inset. For example, at density 3 with screenWidth 2000,
         * topBar 100 and inset 50: 1850 is at least 1380, so the margin is 600; otherwise it is 0.
         */
        override fun panelTopMargin(mainActivity: MainActivity, screenWidth: Int, topBarHeight: Int, safeAreaInsetTop: Int): Int {
            val freeVerticalSpace = screenWidth - topBarHeight - safeAreaInsetTop

            return if (freeVerticalSpace >= 460.dp.roundToInt()) {
                (screenWidth * 0.3f).roundToInt()
            } else {
                0
            }
        }

        override fun panelLeftMargin(mainActivity: MainActivity, screenWidth: Int, minMargin: Int, safeAreaInsetLeft: Int): Int {
            return IngameInviteToPlayFragment.BackStackEntry.panelLeftMargin(screenWidth, minMargin, safeAreaInsetLeft)
        }

        /**
         * Zero width pairs with NoneHeadFragment, so no head area takes horizontal room.
         */
        override fun headWidth(mainActivity: MainActivity, screenWidth: Int, topBarHeight: Int, safeAreaInsetTop: Int) = 0

        override val slideOnEnter = true
        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) = false

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> {
            return if (mainActivity.resources.isLandscape) {
                LandscapeCloseNavigationFragment::class.java
            } else {
                LightNavigationFragment::class.java
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(feedId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel) = BackStackEntry(source)
                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }

    override val toolbar
        get() = requireView().toolbar_wrapper

    override val recyclerView
        get() = currentRecyclerView

    /**
     * Handle to the delay of the next poll; cancelling it stops the loadContent chain.
     */
    private var pollingPromise: Deferred<Unit>? = null
    private lateinit var feedId: String
    private var currentRecyclerView: RecyclerView? = null
    /**
     * Last rows passed to the adapter; null means still loading.
     */
    private var rows: List<Row>? = null
    /**
     * Last fetch outcome: row list on success, error on failure, or null before any result.
     */
    private var messagesResult: Either<List<Row>, NormalizedError>? = null

    /**
     * Each call starts one fetch and one 500 ms delay independently, so a slow request can overlap
     * later ones. The fetch result is dropped when the view is gone.
     */
    fun loadContent() {
        SupercellId.sharedServices.socialApi.getChatMessages(feedId).thenUi { result ->
            if (view != null) onMessagesChange(Either.Left(result))
        }

        // Polls by re-running loadContent every 500 ms, so each call schedules the next and the
        // chain runs until this handle is cancelled. Only the latest handle is kept; the retry
        // button cancels it before starting again, so only one chain runs.
        pollingPromise = ofDelay(500).thenUi {
            loadContent()
        }
    }

    /**
     * Turns a raw fetch result into either rows or an error, and passes it on to
     * setMessagesResult; a null result maps to null, which shows the progress bar again.
     */
    private val onMessagesChange: (Either<IdChatMessages, NormalizedError>?) -> Unit = { result ->
        setMessagesResult(when (result) {
            is Either.Left -> {
                val data = result.value

                // Joins each message to its sender by senderId; a message whose sender is not
                // among data.members is dropped rather than shown.
                val rows = data.messages.mapNotNull { message ->
                    val member = data.members.firstOrNull { member -> member.senderId == message.senderId }
                    member?.let { ChatMessageRow(message, it) }
                }

                Either.Left(rows)
            }
            is Either.Right -> {
                Either.Right(result.value)
            }
            null -> null
        })
    }

    private fun setMessagesResult(messagesResult: Either<List<Row>, NormalizedError>?) {
        this.messagesResult = messagesResult
        updateRows()
    }

    /**
     * A null list hides the messages list and shows the progress bar; any non-null list, including
     * one with only an error row, swaps them back.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows
        if (rows == null) {
            requireView().messagesList?.visibility = View.INVISIBLE
            requireView().progressBar?.visibility = View.VISIBLE
        } else {
            requireView().messagesList?.visibility = View.VISIBLE
            requireView().progressBar?.visibility = View.INVISIBLE
        }
        (requireView().messagesList?.adapter as? ChatMessagesAdapter)?.update(rows)
    }

    private fun updateRows() {
        var rows = messagesResult?.let { result ->
            when (result) {
                is Either.Left -> {
                    // An empty success becomes one MessageRow with the "no new messages" key, so
                    // the list never shows blank after a successful load; non-empty lists go
                    // through addDividers.
                    val newRows = result.value.ifEmpty { emptyList() }

                    if (newRows.isEmpty()) {
                        listOf(MessageRow("account_messages_no_new_messages"))
                    } else {
                        addDividers(newRows)
                    }
                }
                is Either.Right -> listOf(ErrorRow(result.value))
            }
        }

        setRows(rows)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the window for the soft keyboard and asks for it to be shown, so the message
        // input stays above the keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat_messages_chat_page, container, false)
    }

    override fun onDestroyView() {
        // Cancelled before super so no further poll is scheduled once the view is torn down.
        pollingPromise?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an entry of this type there is no feedId to load, so the whole UI is dismissed
        // instead.
        val backStackEntry = backStackEntry() as BackStackEntry?

        if (backStackEntry == null) {
            SupercellId.dismiss()
            return
        } else {
            feedId = backStackEntry.feedId
            requireView().messagesList.setHasFixedSize(true)
            // stackFromEnd makes the list fill from the bottom, where the newest messages sit.
            requireView().messagesList.layoutManager = LinearLayoutManagerWrapper(context).apply {
                stackFromEnd = true
            }
            // Shared by the insert observer and the scroll listener; starts true so the first load
            // scrolls to the end.
            var isBottom = true
            requireView().messagesList.adapter = ChatMessagesAdapter(this, emptyList()).apply {
                registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        // Scroll to the bottom of the list if user is already there
                        if (isBottom) {
                            requireView().messagesList.smoothScrollToPosition(this@apply.itemCount - 1)
                        }
                    }
                })
            }
            requireView().messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(1) is false only when the list cannot move further down,
                    // meaning the user is at the bottom.
                    isBottom = !recyclerView.canScrollVertically(1)
                }
            })
            requireView().sendMessageButton.setOnClickListener {
                // Whitespace-only input is trimmed to empty and ignored. The sent message is not
                // added locally; it can only appear through a later poll.
                val message = requireView().editMessageView.text.toString().trim()
                if (message.isNotEmpty()) {
                    SupercellId.sharedServices.socialApi.sendChatMessage(message, feedId)
                    requireView().editMessageView.text.clear()
                }
            }
            loadContent()
        }
    }

    companion object {
        private val BODY_WIDTH_MIN
            get() = 320.dp

        private val PANEL_LEFT_MARGIN_MIN
            get() = 40.dp

        fun panelLeftMargin(screenWidth: Int, minMargin: Int, safeAreaInsetLeft: Int): Int {
            // Body width is the larger of 320 dp plus the left inset and 55.6% of the screen. At
            // density 1 with screenWidth 1000 and inset 0, that is max(320, 556) = 556, so left is
            // 444.
            val left = screenWidth - max(BODY_WIDTH_MIN + safeAreaInsetLeft, screenWidth * 0.556f).roundToInt()

            // The remainder is used only if it leaves at least 40 dp beyond minMargin; with
            // minMargin 20 at density 1, 444 passes, otherwise the margin is 0.
            return if (left >= PANEL_LEFT_MARGIN_MIN.roundToInt() + minMargin) {
                left
            } else {
                0
            }
        }
    }

    class ChatMessagesAdapter(fragment: ChatFragment, rows: List<Row>) : FragmentRowAdapter<ChatFragment>(fragment, rows) {

        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val itemView = holder.containerView
            when (item) {
                is ChatMessageRow -> {
                    // Spacing and corner rounding depend on neighbouring rows in data, so a
                    // message's look changes when rows are inserted around it.
                    val topPadding = if (shouldAddTopMargin(data, position)) {
                        itemView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                    } else 0

                    val bottomPadding = if (shouldAddBottomMargin(data, position)) {
                        itemView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                    } else 0

                    itemView.findViewById<ConstraintLayout>(R.id.messageContainer).updateBackgroundAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        topPadding,
                        bottomPadding
                    )

                    // A random image keyed on the sender name is used only when both avatarImage
                    // and imageURL are null or empty; otherwise both values go to
                    // ProfileImage.create.
                    val image = if (item.avatarImage.isNullOrEmpty()) {
                        (if (item.imageURL.isNullOrEmpty()) {
                            ProfileImage.createRandom(item.chatSender.name)
                        } else {
                            ProfileImage.create(item.avatarImage, item.imageURL)
                        })
                    } else {
                        ProfileImage.create(item.avatarImage, item.imageURL)
                    }

                    itemView.findViewById<ShapeableImageView>(R.id.senderImageView).setProfileImage(image)
                    itemView.findViewById<TextView>(R.id.senderNameLabel).text = item.sender
                    itemView.findViewById<TextView>(R.id.messageLabel).text = item.message
                }
                is ErrorRow -> {
                    // Clears any top margin on the error container and requests layout so the
                    // change takes effect on a reused view.
                    itemView.findViewById<LinearLayout>(R.id.errorContainer).apply {
                        marginLayoutParams?.topMargin = 0
                        requestLayout()
                    }

                    itemView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        // Retrying cancels the pending poll and calls loadContent again, which
                        // starts the polling chain anew.
                        fragment.pollingPromise?.cancel()
                        fragment.loadContent()
                    }
                }
            }
        }
    }
}
