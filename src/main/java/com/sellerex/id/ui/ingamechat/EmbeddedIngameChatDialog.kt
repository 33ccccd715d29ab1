/*
 * Shows a chat feed in a title-less panel dialog at a fixed rectangle on the screen, and renders
 * the feed as rows in a RecyclerView. Each fetch result goes through onMessagesChange, which turns
 * messages into rows or keeps the error. setMessagesResult and updateRows then build the final
 * list, and setRows switches between the progress bar and the list before handing the rows to
 * ChatMessagesAdapter. The adapter diffs old against new rows through a SwitchMapper. It applies a
 * result only if that result's old rows are still the data on screen. Polling starts at the end of
 * onCreate and stops when dismiss cancels the pending delay.
 */
package com.sellerex.id.ui.ingamechat

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdChatMessages
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.MessageRow
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.RowDiffUtilResult
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.failUi
import com.sellerex.id.util.ofDelay
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.setupBackgroundInnerShadow
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.map
import com.sellerex.id.util.successUi
import com.sellerex.id.util.task
import com.sellerex.id.util.thenUi
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.ProgressBar
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred as Promise

/**
 * One shared divider instance is used by addDividers, so the same object can appear many times in
 * one list.
 */
private val divider = DividerRow()

// Inserts a divider between consecutive rows of the same type
private fun List<Row>.addDividers(): List<Row> {
    val newRows = mutableListOf<Row>()
    for ((i, o) in this.withIndex()) {
        // Rows are compared only by runtime class, so [chat, chat, error] becomes [chat, divider,
        // chat, error]; the first row never gets a divider because i must be above 0.
        val shouldDivide = (i > 0 && this[i - 1].javaClass == o.javaClass)
        newRows.addAll(if (shouldDivide) listOf(divider, o) else listOf(o))
    }
    return newRows
}

class EmbeddedIngameChatDialog(
    activity: Activity,
    private val feedId: String,
    private val x: Int,
    private val y: Int,
    private val w: Int,
    private val h: Int
) : BaseDialog(activity, android.R.style.Theme_Panel) {

    /**
     * Held weakly so the dialog does not keep the activity reachable; onCreate returns early if
     * the activity is already gone.
     */
    private val weakActivity = WeakReference(activity)
    /**
     * Last fetch outcome: null before anything arrives, Left with message rows, Right with an
     * error.
     */
    private var messagesResult: Either<List<Row>, NormalizedError>? = null
    private var pollingPromise: Promise<Unit>? = null
    /**
     * Row list last passed to setRows; null means the progress bar is showing.
     */
    private var rows: List<Row>? = null

    /**
     * Fetches the feed and schedules the next fetch 500 ms later, so polling repeats until dismiss
     * cancels pollingPromise. Each call replaces pollingPromise, so only the latest delay can be
     * cancelled; a retry tap cancels the pending delay first, so only one loop keeps running.
     */
    fun loadContent() {
        SupercellId.sharedServices.socialApi.getChatMessages(feedId)
            .successUi {
                onMessagesChange(Either.Left(it))
            }
            .failUi {
                onMessagesChange(Either.Right(NormalizedError.from(it)))
            }
        pollingPromise = ofDelay(500L).thenUi {
            loadContent()
        }
    }

    private val onMessagesChange = { messages: Either<IdChatMessages, NormalizedError>? ->
        setMessagesResult(
            when (messages) {
                is Either.Left -> Either.Left(
                    messages.value.messages.mapNotNull { msg ->
                        messages.value.members.firstOrNull {
                            // Each message is paired with the first member whose senderId matches,
                            // and messages with no such member are dropped: three messages with
                            // one unknown sender yield two rows.
                            it.senderId == msg.senderId
                        }?.let {
                            EmbeddedChatMessageRow(msg, it)
                        }
                    }
                )
                is Either.Right -> Either.Right(messages.value)
                // A null input keeps the result null, which setRows shows as loading.
                null -> null
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the activity there is no context to inflate the layout with, so the dialog is
        // left empty.
        val activity = weakActivity.get() ?: return
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            this.window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.window!!.setGravity(Gravity.TOP or Gravity.LEFT)
        }
        val locale = SupercellId.sharedServices.configuration.locale
        // Copies the activity configuration and swaps in the configured locale, so resources
        // inflated through dctx resolve in that locale.
        val conf = Configuration(activity.resources.configuration)
        conf.setLocale(locale)
        val dctx = activity.createConfigurationContext(conf)
        val view = LayoutInflater.from(dctx).inflate(R.layout.fragment_chat_messages_chat_page, null, false)

        // Layout direction is set explicitly from the configured RTL flag.
        ViewCompat.setLayoutDirection(
            view,
            if (SupercellId.sharedServices.configuration.isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        )
        setContentView(view)
        ((findViewById(R.id.editMessageView) as EditText).parent as? View)?.let {
            it.setupBackgroundInnerShadow(0f, 1f, 1f, 0.1f, 8f)
        }

        val window = this.window
        if (window != null) {
            // TOP|LEFT gravity makes x and y offsets from the top-left corner, and w and h set the
            // window size in pixels.
            val params = this.window!!.attributes
            if (params != null) {
                params.gravity = Gravity.TOP or Gravity.LEFT
                params.x = x
                params.y = y
                params.width = w
                params.height = h
            }
            window.attributes = params
        }

        // Shared by the data observer and the scroll listener; it starts true so the first
        // inserted messages scroll to the end.
        val isBottom = Ref.BooleanRef()
        isBottom.element = true
        val messagesList = findViewById(R.id.messagesList) as RecyclerView
        messagesList.setHasFixedSize(true)

        messagesList.layoutManager = LinearLayoutManagerWrapper(dctx).apply {
            stackFromEnd = true
        }
        val adapter = ChatMessagesAdapter(
            this,
            emptyList()
        )
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Scrolls to the newest row only if the list was at the bottom at the last scroll
                // state change, so reading older messages is not interrupted.
                if (isBottom.element) {
                    findViewById<RecyclerView>(R.id.messagesList).smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
        })
        messagesList.adapter = adapter
        messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the end is in view.
                isBottom.element = !recyclerView.canScrollVertically(1)
            }
        })
        findViewById<WidthAdjustingMultilineButton>(R.id.sendMessageButton).setOnClickListener {
            val message = findViewById<EditText>(R.id.editMessageView).text.toString().trim()
            // Whitespace-only input is ignored, and nothing here adds a row, so a sent message
            // appears only once a later fetch returns it.
            if (message.isNotEmpty()) {
                SupercellId.sharedServices.socialApi.sendChatMessage(message, feedId)
                findViewById<EditText>(R.id.editMessageView).text.clear()
            }
        }
        loadContent()
    }

    override fun show() {
        // Flags are set before super.show so the window is first shown with them; NOT_TOUCH_MODAL
        // lets touches outside the rectangle pass to windows behind.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
        super.show()
        // Clearing NOT_FOCUSABLE after showing lets the window take focus, so the message field
        // can get keyboard input.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun dismiss() {
        // Cancels the pending delay; without this, loadContent would keep rescheduling itself
        // after the dialog is gone.
        pollingPromise?.cancel()
        super.dismiss()
    }

    private fun setMessagesResult(messagesResult: Either<List<Row>, NormalizedError>?) {
        this.messagesResult = messagesResult
        updateRows()
    }

    private fun updateRows() {
        val rows = (messagesResult?.map(
            transformLeft = {
                if (it.isEmpty()) {
                    listOf(MessageRow("account_messages_no_new_messages"))
                } else {
                    it.addDividers()
                }
            },
            transformRight = {
                listOf(ErrorRow(it))
            }
        ))
        setRows(rows)
    }

    private fun setRows(rows: List<Row>?) {
        this.rows = rows
        // INVISIBLE rather than GONE keeps the list's layout space while the progress bar is
        // shown.
        if (rows == null) {
            findViewById<RecyclerView>(R.id.messagesList)?.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.messagesList)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        // Null rows still reach the adapter, which then holds an empty list behind the progress
        // bar.
        findViewById<RecyclerView>(R.id.messagesList)?.adapter.let { it as? ChatMessagesAdapter }?.update(rows)
    }

    class ChatMessagesAdapter(
            private val dialog: EmbeddedIngameChatDialog,
            rows: List<Row>
    ) : RowAdapter(rows) {
        /**
         * Feeds each diff task to updateData and passes failures to FailureLogger.
         */
        private val rowsUpdater = SwitchMapper<RowDiffUtilResult>(::updateData, FailureLogger)

        private fun updateData(result: RowDiffUtilResult) {
            // Applies the diff only if it was computed against the data shown now; a result from
            // an older snapshot is dropped because its position changes would not match.
            result.oldRows?.takeIf { it == data }?.let {
                // Data is replaced before dispatching, so the counts and binds the RecyclerView
                // asks for come from the new list; null new rows become an empty list.
                data = result.newRows ?: emptyList()
                result.result.dispatchUpdatesTo(this)
            }
        }


        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val itemView = holder.containerView
            if (item is EmbeddedChatMessageRow) {
                // Both paddings use the list_padding_horizontal dimension when the margin checks
                // on data at this position say so, otherwise 0.
                val horizontalPadding = if (shouldAddTopMargin(data, position)) itemView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                val bottomPadding = if (shouldAddBottomMargin(data, position)) itemView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
                itemView.findViewById<ConstraintLayout>(R.id.messageContainer).updateBackgroundAndShadow(
                    data.roundTopCorners(position),
                    data.roundBottomCorners(position),
                    horizontalPadding,
                    bottomPadding
                )
                itemView.findViewById<ShapeableImageView>(R.id.senderImageView).setProfileImage(
                    ProfileImage.create(
                        item.avatarImage,
                        item.imageURL
                    )
                )
                itemView.findViewById<TextView>(R.id.senderNameLabel).text = item.sender
                itemView.findViewById<TextView>(R.id.messageLabel).text = item.message
            } else if (item is ErrorRow) {
                (itemView.findViewById(R.id.errorContainer) as LinearLayout
                   ).getMarginLayoutParams()?.topMargin = 0
                itemView.findViewById<LinearLayout>(R.id.errorContainer).requestLayout()
                itemView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                    dialog.pollingPromise?.cancel()
                    dialog.loadContent()
                }
            }
        }

        fun update(rows: List<Row>?) {
            // Snapshot of the rows on screen now; updateData later compares it with data to see
            // whether another update landed first.
            val oldRows = data
            rowsUpdater.next(task(DiffCalculator(oldRows, rows)))
        }
    }
}
