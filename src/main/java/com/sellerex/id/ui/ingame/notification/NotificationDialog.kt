/*
 * Shows in-game notifications as a stack in a non-modal dialog pinned to the top of the screen,
 * with at most four on screen and the rest queued. showNotification ignores duplicates, slides the
 * first notification in, fades later ones in behind it, and queues any beyond the cap. Each
 * presented NotificationView is appended to visibleNotifications, and its index becomes its
 * positionInStack. That position drives its scale and offset animation, and at index 0 it also
 * gets the touch listener, the auto-dismiss timer and onStart. Every removal path ends in
 * removeNotificationView, which promotes one queued notification and dismisses the dialog once
 * nothing is left.
 */
package com.sellerex.id.ui.ingame.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.constants.bezierEaseIn
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.isFullscreen
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.util.getFrameOnWindow
import com.sellerex.id.util.ofDelay
import com.sellerex.id.util.successUiWith
import kotlinx.coroutines.Deferred as Promise
import java.util.LinkedList
import java.util.Queue
import kotlin.math.max

@SuppressLint("ViewConstructor")
class NotificationDialog(val activity: Activity) : BaseDialog(activity, R.style.SupercellIdNonModalDialog) {

    companion object {
        /**
         * With four on screen, a fifth and any later notifications wait in pendingNotifications
         * until one on screen is removed.
         */
        const val MAX_VISIBLE_NOTIFICATIONS = 4
    }

    private lateinit var inflater: LayoutInflater
    /**
     * A FIFO queue that removeNotificationView drains one entry at a time; the update methods can
     * also drop entries from it.
     */
    private val pendingNotifications: Queue<IdNotification.VisibleNotification> = LinkedList<IdNotification.VisibleNotification>()
    /**
     * List order is stack order: index 0 is the oldest and front notification, the only one that
     * takes touches and runs the dismiss timer.
     */
    private val visibleNotifications = mutableListOf<NotificationView>()

    /**
     * Fade-ins are held back until 150 ms after this time: a view laid out 40 ms after creation
     * waits 110 ms, one laid out after 150 ms waits 0.
     */
    internal val started = System.currentTimeMillis()

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val locale = SupercellId.sharedServices.configuration.locale
        val configuration = Configuration(activity.resources.configuration).apply { setLocale(locale) }
        // The inflater uses a context carrying the configured locale, so notification layouts
        // resolve in that locale; it is kept for every later onCreateView call.
        inflater = LayoutInflater.from(activity.createConfigurationContext(configuration))

        val view = inflater.inflate(R.layout.dialog_notification, null, false).apply {
            ViewCompat.setLayoutDirection(this, if (SupercellId.sharedServices.configuration.isRTL) ViewCompat.LAYOUT_DIRECTION_RTL else ViewCompat.LAYOUT_DIRECTION_LTR)
        }.also { setContentView(it) }

        // Full width with wrapped height makes the window a strip sized to the stack rather than a
        // full-screen overlay.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
    }

    override fun show() {
        // Runs before super.show(), which creates the dialog and sets its content on the first
        // show, so the feature request comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setGravity(Gravity.TOP + Gravity.CENTER_HORIZONTAL)
            // Not touch-modal, so touches outside the notification strip reach the activity
            // underneath.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (isFullscreen(activity)) {
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
        }
        super.show()
        val window = window
        if (window != null) {
            // Starts from the activity's own system UI flags so the dialog keeps the same bar
            // state, and adds the immersive flags when the activity is fullscreen.
            var flags = activity.window.decorView.systemUiVisibility
            if (isFullscreen(activity)) {
                flags = flags or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            window.decorView.systemUiVisibility = flags
        }
        // Focus is blocked only while the window attaches and the flags are copied, then allowed
        // again.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun presentNotificationWithFadeIn(notification: IdNotification.VisibleNotification) {
        val notificationView = notificationViewFor(notification) ?: return
        // The notification is listed before its view exists, so reindexing sets its position, but
        // refresh returns early until the view is assigned.
        visibleNotifications.add(notificationView)
        updateNotificationStackAnimations()
        val root = findViewById<FrameLayout>(R.id.root)
        val view = notificationView.onCreateView(inflater, root)
        // Child index 0 draws the new view beneath existing ones, so older, front notifications
        // stay on top.
        findViewById<FrameLayout>(R.id.root).addView(view, 0)
        notificationView.onViewCreated(view)
        // Kept invisible until assigning the view triggers refresh, which animates alpha to 1 for
        // the top three positions.
        view.alpha = 0f
        // Waits for layout so refresh computes scale and offset from the real width and height.
        view.afterLaidOut {
            view.postDelayed({
                notificationView.view = view
            }, max(0L, 150 - (System.currentTimeMillis() - started)))
        }
    }

    private fun presentNotificationWithSlide(notification: IdNotification.VisibleNotification) {
        val notificationView = notificationViewFor(notification) ?: return
        visibleNotifications.add(notificationView)
        updateNotificationStackAnimations()
        val root = findViewById<FrameLayout>(R.id.root)
        val view = notificationView.onCreateView(inflater, root)
        findViewById<FrameLayout>(R.id.root).addView(view, 0)
        notificationView.onViewCreated(view)
        view.alpha = 0f
        view.afterLaidOut {
            // Places the view just above the window; assigning it then runs refresh, which at
            // position 0 animates translationY to 0 (height minus height times 1, plus 0), sliding
            // it down over 300 ms.
            view.translationY = -view.getFrameOnWindow().bottom.toFloat()
            view.alpha = 1f
            notificationView.view = view
        }
    }

    fun removeNotificationView(notificationView: NotificationView) {
        // Returns when the view was already removed, so a second removal request for the same view
        // changes nothing.
        if (!visibleNotifications.remove(notificationView)) return
        notificationView.view?.let { view ->
            findViewById<FrameLayout>(R.id.root).removeView(view)
        }
        if (pendingNotifications.isNotEmpty()) {
            // The promoted notification is appended and reindexes the whole list itself; otherwise
            // the remaining views are reindexed here so the next one moves to the front.
            pendingNotifications.remove()?.let { presentNotificationWithFadeIn(it) }
        } else {
            updateNotificationStackAnimations()
        }
        if (pendingNotifications.isEmpty() && visibleNotifications.isEmpty()) {
            dismiss()
        }
    }

    private fun updateNotificationStackAnimations() {
        // The setter ignores unchanged positions, so only views whose index changed animate, and
        // the view that reaches index 0 gets its timer and onStart.
        visibleNotifications.forEachIndexed { index, notificationView ->
            notificationView.positionInStack = index
        }
    }

    fun removeNotificationWithFadeOut(notificationViewView: NotificationView) {
        // If the view has not been assigned yet, nothing is animated and the notification stays
        // listed.
        notificationViewView.view?.animate()
            ?.setDuration(150)
            ?.setInterpolator(bezierEaseOut)
            ?.alpha(0f)
            ?.setListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires when another animation on the same view replaces this
                // one, so removal can be reached early.
                override fun onAnimationEnd(animation: Animator) = removeNotificationView(notificationViewView)
            })?.start()
    }

    fun removeNotificationWithSlide(notificationViewView: NotificationView) {
        notificationViewView.view?.let { view ->
            view.animate()
                .setDuration(300)
                .setInterpolator(bezierEaseIn)
                .translationY(-view.getFrameOnWindow().bottom.toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) = removeNotificationView(notificationViewView)
                })
                .start()
        }
    }

    override fun onBackPressed() {
        // Back goes to the activity, and the dialog, which is not cancelable, stays up.
        activity.onBackPressed()
    }

    private fun notificationViewFor(notification: IdNotification.VisibleNotification): NotificationView? =
        when (notification) {
            is IdNotification.VisibleNotification.InviteToPlay -> InviteToPlayNotificationView(this, notification)
            is IdNotification.VisibleNotification.FriendRequestCreated -> FriendRequestReceivedNotificationView(this, notification)
            is IdNotification.VisibleNotification.Custom -> CustomNotificationView(this, notification)
            is IdNotification.VisibleNotification.Promotion -> PromotionNotificationView(this, notification)
            is IdNotification.VisibleNotification.DonationReceived -> DonationReceivedNotificationView(this, notification)
            is IdNotification.VisibleNotification.PurchasesReceived -> PurchasesReceivedNotificationView(this, notification)
            is IdNotification.VisibleNotification.AddIngameFriends -> AddIngameFriendsNotificationView(this, notification)
            is IdNotification.VisibleNotification.FriendRequestsPending -> FriendRequestsPendingNotificationView(this, notification)
            is IdNotification.VisibleNotification.ItemAddedToInventory -> ItemAddedToInventoryView(this, notification)
            is IdNotification.VisibleNotification.RequestFailed -> RequestFailedView(this, notification)
        }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a touch consumed inside the dialog restarts the front notification's timer;
        // unconsumed touches return false.
        if (super.dispatchTouchEvent(ev)) {
            // A touch handled by the dialog pushes back auto dismiss of the top visible
            // notification.
            visibleNotifications.firstOrNull()?.resetDismissTimer()
            return true
        }
        return false
    }

    fun showNotification(notification: IdNotification.VisibleNotification) {
        // Duplicates are detected by equality, both against views on screen and against the queue.
        val isOnScreen = visibleNotifications.any { it.notification == notification }
        val isWaiting = pendingNotifications.contains(notification)

        if (isOnScreen || isWaiting) {
            return
        }

        // For example, with four visible the next is queued, with one to three visible it fades in
        // behind, and with none it slides in.
        if (visibleNotifications.size >= MAX_VISIBLE_NOTIFICATIONS) {
            pendingNotifications.add(notification)
        } else if (visibleNotifications.size > 0) {
            presentNotificationWithFadeIn(notification)
        } else {
            presentNotificationWithSlide(notification)
        }
    }

    fun updateReceivedDonationsIfPresent(id: String, status: IdShopItemStatus) {
        // Iterates a copy: a view may be removed on the way (its fade replacing a running one ends
        // that one at once, whose listener removes it).
        visibleNotifications.toList().asSequence().filterIsInstance<DonationReceivedNotificationView>().filter {
            it.donationReceived.shopItem.id == id
        }.forEach {
            it.updateShopItem(status)
        }
        // Queued donations are dropped once their item leaves the DonationReceived status, while
        // views on screen receive the new status instead.
        if (status !is IdShopItemStatus.DonationReceived) {
            pendingNotifications.filterIsInstance<IdNotification.VisibleNotification.DonationReceived>().filter {
                it.shopItem.id == id
            }.forEach {
                // filterIsInstance builds a separate list, so removing from the queue during this
                // loop does not disturb the iteration.
                pendingNotifications.remove(it)
            }
        }
    }

    fun updateReceivedFriendRequestsIfPresent(account: AccountId, relationship: IdRelationshipStatus) {
        // Iterates a copy, as above (a rejected request's view is faded out twice).
        visibleNotifications.toList().asSequence().filterIsInstance<FriendRequestReceivedNotificationView>().filter {
            it.requestCreated.account == account
        }.forEach {
            it.updateRelationship(relationship)
        }
        // A queued request is dropped once the account becomes a stranger or a friend, since
        // showing it later would be stale.
        if (relationship is IdRelationshipStatus.Strangers || relationship is IdRelationshipStatus.Acquaintance.Friends) {
            pendingNotifications.filterIsInstance<IdNotification.VisibleNotification.FriendRequestCreated>().filter {
                it.account == account
            }.forEach {
                pendingNotifications.remove(it)
            }
        }
    }

    @Suppress("LeakingThis")
    abstract class NotificationView(val dialog: NotificationDialog, val notification: IdNotification.VisibleNotification) {

        abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View
        abstract fun onViewCreated(view: View)
        abstract fun onStart()

        open fun onDismiss() {}
        open fun onClick() {}

        /**
         * Non-null while a timer is pending, which keeps startDismissTimer from starting a second
         * one.
         */
        internal var dismissPromise: Promise<Unit>? = null
        /**
         * Wall-clock deadline in milliseconds; moving it forward does not restart the pending
         * timer.
         */
        internal var dismissAfter: Long = 0
        /**
         * Read once per view from remote configuration, defaulting to 15000 ms; a value of zero or
         * less disables auto dismiss.
         */
        private val autoDismissDelay: Long by lazy {
            SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.NOTIFICATION_AUTO_DISMISS_DELAY) ?: 15000L
        }

        /**
         * Removes the notification at once, with no exit animation.
         */
        fun dismiss() {
            onDismiss()
            dialog.removeNotificationView(this)
        }

        /**
         * -1 means not yet placed; refresh does nothing until both a position and a view are set.
         */
        var positionInStack = -1
            set(value) {
                if (field == value) return
                field = value
                refresh()
                // Each time a view becomes the front, its timer restarts and onStart runs again.
                if (value == 0) {
                    resetDismissTimer()
                    onStart()
                }
            }

        var view: View? = null
            set(value) {
                if (field == value) return
                field = value
                refresh()
            }

        private fun refresh() {
            val view = view ?: return
            val position = positionInStack
            if (position < 0) return
            // Only the front view gets swipe and click handling; views further back have their
            // listener cleared.
            view.setOnTouchListener(if (position == 0) SwipeAndClickListener(view, ::dismiss, ::onClick) else null)
            // A floor of 1 avoids dividing by zero while the view is still unmeasured.
            val width = max(1, view.width)
            val height = max(1, view.height)
            // Each step back shrinks the view by 10.dp of width: with a width of 900 and 10.dp at
            // 30, position 2 gives (900 - 60) / 900 ≈ 0.933.
            val scale = max(0f, ((width.toFloat() - 10.dp * position.toFloat()) / width.toFloat()))
            // Pushes deeper views down so that each peeks out below the one in front: with a
            // height of 300, scale 0.933 and 8.dp at 24, position 2 gives 300 - 280 + 48 = 68.
            val y = height.toFloat() - (height.toFloat() * scale) + position * 8.dp
            // Only the top three notifications of the stack are shown
            if (position < 3) {
                view.visibility = View.VISIBLE
                view
                    .animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(bezierEaseOut)
                    .scaleX(scale)
                    .scaleY(scale)
                    .translationY(y)
                    .start()
            } else {
                // Hidden views are still given their scale and offset, so moving up to position 2
                // animates from the right placement.
                view.visibility = View.INVISIBLE
                view.alpha = 0f
                view.scaleX = scale
                view.scaleY = scale
                view.translationY = y
            }
        }

        fun resetDismissTimer() {
            val delay = autoDismissDelay
            if (delay > 0L) {
                dismissAfter = System.currentTimeMillis() + delay
                // If a timer is already pending, this only moves the deadline; the pending timer
                // sees the later deadline when it fires.
                startDismissTimer()
            }
        }

        fun startDismissTimer() {
            if (dismissPromise == null) {
                // Waits for whatever time is left until dismissAfter, which after reset calls
                // equals the configured delay.
                dismissPromise = ofDelay(dismissAfter - System.currentTimeMillis()).successUiWith(this) {
                    dismissPromise = null
                    // A view already removed (by its own buttons or a swipe) doesn't act again.
                    if (this !in dialog.visibleNotifications) return@successUiWith
                    // For example, a 15000 ms timer started at 0 and a touch at 10000 set the
                    // deadline to 25000, so the firing at 15000 waits another 10000 ms.
                    if (dismissAfter <= System.currentTimeMillis()) {
                        // onDismiss runs before the slide-out starts, and the view is removed when
                        // the animation ends.
                        onDismiss()
                        dialog.removeNotificationWithSlide(this)
                    } else {
                        startDismissTimer()
                    }
                }
            }
        }
    }
}
