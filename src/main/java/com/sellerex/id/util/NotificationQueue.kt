package com.sellerex.id.util

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.Deferred as Promise
import com.sellerex.id.BuildConfig
import com.sellerex.id.IdShopProduct
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ReceivedDonationId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.ingame.notification.NotificationDialog
import com.sellerex.id.util.storage.FriendsStorage
import com.sellerex.id.util.storage.ShopStorage
import com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Date
import java.util.LinkedList
import java.util.Timer

internal class NotificationQueue(val context: Context) : FriendsStorage.PublicProfileChangedListener, ShopStorage.ShopItemChangedListener {

    /**
     * Read from the build configuration once, on first use by startAutoClaimTimer, and passed to
     * Timer.schedule as a delay in milliseconds.
     */
    private val autoClaimDelay by lazy {
        BuildConfig.ID_AUTO_CLAIM_DELAY
    }
    /**
     * At most one auto-claim timer is kept: startAutoClaimTimer cancels the previous one before
     * creating a new one, and reset cancels it and sets this back to null.
     */
    private var autoClaimTimer: Timer? = null
    /**
     * Together with the next two sets, this remembers what filterDuplicates has already let
     * through, so a redelivered notification is acknowledged as a duplicate instead of being
     * handled twice; only reset empties them.
     */
    private val alreadyHandledDonationReceived = mutableSetOf<ReceivedDonationId>()
    private val alreadyHandledFriendRequestsPending = mutableSetOf<String>()
    /**
     * Keyed by shop item id, not by notification, so a notification that repeats only some items
     * is cut down to the new ones.
     */
    internal val alreadyHandledPurchasesReceived = mutableSetOf<String>()
    /**
     * Holds visible notifications that arrived while showing was not allowed, or that were cut off
     * by NotificationsNoMoreAllowedError; showPendingNotifications removes the head only after its
     * show attempt completes.
     */
    private val pendingNotifications = LinkedList<IdNotification.VisibleNotification>()
    /**
     * Changed only through setNotificationsAllowed, which also starts showing the queue or clears
     * it.
     */
    var notificationsAllowed: Boolean = false
        private set
    /**
     * Every assignment, including the one made by loadSettings during construction, writes the
     * value back through saveSettings.
     */
    private var unmuteDate: Date? = null
        set(value) {
            field = value
            saveSettings()
        }
    internal var dialog: WeakReference<NotificationDialog>? = null
    /**
     * True only while an unmute date exists and is still in the future, so an expired mute turns
     * itself off without any call.
     */
    private val muteEnabled:Boolean
        get() = unmuteDate?.after(Date()) == true

    init {
        loadSettings()
    }

    companion object {
        const val SHARED_PREFERENCES_NAME = "NotificationQueue"
        const val UNMUTE_DATE_KEY = "unmuteData"
    }

    /**
     * Returns null for a notification that brings nothing new, after acknowledging its token as a
     * duplicate; otherwise it records what is new and returns the notification, possibly trimmed.
     */
    private fun filterDuplicates(notification: IdNotification): IdNotification? {
        when (notification) {
            is IdNotification.VisibleNotification.DonationReceived -> {
                if (alreadyHandledDonationReceived.contains(notification.shopItem.receivedDonationId)) {
                    SupercellId.sharedServices.eventApi.setAcknowledged("duplicate", notification.token)
                    return null
                } else {
                    alreadyHandledDonationReceived.add(notification.shopItem.receivedDonationId)
                }
            }
            is IdNotification.VisibleNotification.FriendRequestsPending -> {
                // Dropped only when every sender was seen before; if even one is new, all senders
                // are recorded and the whole notification passes unchanged.
                if (notification.from.all { alreadyHandledFriendRequestsPending.contains(it.scid) }) {
                    SupercellId.sharedServices.eventApi.setAcknowledged("duplicate", notification.token)
                    return null
                } else {
                    notification.from.forEach { alreadyHandledFriendRequestsPending.add(it.scid) }
                }
            }
            is IdNotification.VisibleNotification.PurchasesReceived -> {
                // Example: items a and b arrive, and a was handled earlier, so only b is kept, b
                // is recorded, and a copy holding just b is returned.
                val itemsToClaim = notification.shopItems.filter {
                    !alreadyHandledPurchasesReceived.contains(it.id)
                }
                if (itemsToClaim.isEmpty()) {
                    SupercellId.sharedServices.eventApi.setAcknowledged("duplicate", notification.token)
                    return null
                } else {
                    itemsToClaim.forEach { alreadyHandledPurchasesReceived.add(it.id) }
                    return notification.withShopItems(itemsToClaim)
                }
            }
            else -> {}
        }
        return notification
    }

    /**
     * Updates friend and shop state for each notification type, visible or not; notifications for
     * another game account are ignored.
     */
    private fun handleDataNotification(notification: IdNotification) {
        if (!validateGameAccount(notification)) {
            return
        }
        if (notification is IdNotification.FriendRequestAccepted) {
            SupercellId.sharedServices.friends.friendRequestAccepted(notification.friend)
        } else if (notification is IdNotification.FriendRequestRejected) {
            SupercellId.sharedServices.friends.friendRequestRejected(notification.account)
        } else if (notification is IdNotification.FriendRequestCancelled) {
            SupercellId.sharedServices.friends.friendRequestCancelled(notification.account)
        } else if (notification is IdNotification.FriendRemoved) {
            SupercellId.sharedServices.friends.friendRemoved(notification.account)
        } else if (notification is IdNotification.VisibleNotification.FriendRequestCreated && notification.acceptResult == null) {
            if (SupercellId.sharedServices.isLoggedIn) {
                SupercellId.sharedServices.friends.friendRequestCreated(notification.account, notification.name, notification.image)
            }
        } else if (notification is IdNotification.DonationAccepted) {
            SupercellId.sharedServices.shop.donationAccepted(notification.id)
        } else if (notification is IdNotification.DonationRejected) {
            SupercellId.sharedServices.shop.donationRejected(notification.id)
        } else if (notification is IdNotification.VisibleNotification.DonationReceived) {
            SupercellId.sharedServices.shop.donationReceived(notification.shopItem)
        } else if (notification is IdNotification.VisibleNotification.PurchasesReceived) {
            SupercellId.sharedServices.shop.purchasesReceived(notification.shopItems)
            // Items for this app are grouped by product id into counts. Example: product ids x, x,
            // y give IdShopProduct(x, 2) and IdShopProduct(y, 1). The in-game callback and the
            // show-ingame acknowledgement happen only if at least one item matches the app.
            if (notification.product == null) {
                notification.shopItems?.filter {
                    it.applications.contains(SupercellId.sharedServices.configuration.app)
                }?.takeIf {
                    it.isNotEmpty()
                }?.groupBy {
                    it.productId
                }?.map {
                    IdShopProduct(it.key, it.value.size)
                }?.toTypedArray()?.let {
                    SupercellId.purchasesReceivedNotification(it)
                    SupercellId.sharedServices.eventApi.setAcknowledged("show-ingame", notification.token)
                }
            }
        } else if (notification is IdNotification.InviteToPlayRejected) {
            SupercellId.inviteToPlayRejected(notification.inviteeAccount)
        } else if (notification is IdNotification.Ping) {
            SupercellId.sharedServices.eventApi.setAcknowledged("pong", notification.token)
        }
    }

    private fun loadSettings() {
        val prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val unmuteDate = prefs.getDate(UNMUTE_DATE_KEY)
        // A stored date that has already passed is discarded, and because the setter saves, it is
        // also cleared from storage.
        this.unmuteDate = if (unmuteDate != null && unmuteDate.after(Date())) unmuteDate else null
    }

    private fun saveSettings() {
        task {
            val prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
            prefs.edit().apply {
                val unmuteDate = this@NotificationQueue.unmuteDate
                // The expiry is checked again at write time, so a date that has passed by then is
                // stored as null.
                putDate(UNMUTE_DATE_KEY,
                    if (unmuteDate != null && unmuteDate.after(Date()))
                        unmuteDate
                    else
                        null)
                apply()
            }
        }
    }

    /**
     * The promise fails with NotificationsNoMoreAllowedError if showing was turned off while
     * waiting. If validation says no, it completes without loading assets.
     */
    private fun showNotification(activity: Activity, notification: IdNotification.VisibleNotification): Promise<Unit> {
        val activityRef = WeakReference(activity)

        if (!validateGameAccount(notification)) {
            return ofSuccess(Unit)
        }

        // Example: notBefore five seconds ahead gives 5000 ms of delay; a notBefore in the past
        // gives a negative value and no delay.
        val delayMs = notification.notBefore.time - Date().time
        val delayPromise = if (delayMs > 0) ofDelay(delayMs) else ofSuccess(Unit)
        val tmp = delayPromise.thenAsyncUi {
                    // Shared services are refreshed and validation runs only after the delay, so
                    // mute, login and window state are judged as they are at show time.
                    SupercellId.updateSharedServices()
                    validateNotification(notification)
                }
                .thenUi {
                    if (it) {
                        if (!notificationsAllowed) throw NotificationsNoMoreAllowedError()
                        notification.loadAssets().successUi(NotificationLoadedCallback(this@NotificationQueue, activityRef))
                    }
                }

        return tmp
    }

    /**
     * Shows queued notifications one after another: each next one starts only from the completion
     * callback of the previous one.
     */
    private fun showPendingNotifications(activity: Activity) {
        if (pendingNotifications.size > 1) {
            val o = NotificationQueueShowPendingNotificationsInlinedSortByClosure<IdNotification.VisibleNotification>()
            // Sorted with the closure's comparator before the head is taken.
            if (pendingNotifications.size > 1) Collections.sort(pendingNotifications, o)
        }
        val notification = pendingNotifications.peek()
        if (notification != null && notificationsAllowed) {
            showNotification(activity, notification).successUi {
                pendingNotifications.remove(notification)
                showPendingNotifications(activity)
            }.failUi { e ->
                val isNoMoreAllowed = e is NotificationsNoMoreAllowedError
                // On NotificationsNoMoreAllowedError the notification stays queued and the
                // recursive call stops, because notificationsAllowed is now false; any other
                // failure drops it and moves on.
                if (!isNoMoreAllowed) pendingNotifications.remove(notification)
                showPendingNotifications(activity)
            }
        }
    }

    /**
     * A null pid or pt matches any game account; a non-null one must equal the configured value.
     */
    internal fun validateGameAccount(notification: IdNotification): Boolean {
        return (notification.pid == null || notification.pid == SupercellId.sharedServices.configuration.gameAccountPid) &&
                (notification.pt == null || notification.pt == SupercellId.sharedServices.configuration.gameAccountPt)

    }

    /**
     * Resolves to false for anything that should not be shown now. Some rejections also
     * acknowledge the token with a reason; others are dropped silently.
     */
    private fun validateNotification(notification: IdNotification.VisibleNotification): Promise<Boolean> {
        if (!validateGameAccount(notification)) return ofSuccess(false)
        return when {
            notification is IdNotification.VisibleNotification.PurchasesReceived &&
                    notification.product?.game != SupercellId.sharedServices.configuration.game -> ofSuccess(false)
            notification.expiration.before(Date()) -> ofSuccess(false)
            notification.muteable && (muteEnabled) -> ofSuccess(false)
            !notification.showIfWindowOpen && MainActivity.getCurrentInstance() != null -> ofSuccess(false)
            notification is IdNotification.VisibleNotification.FriendRequestCreated && !SupercellId.sharedServices.isLoggedIn -> ofSuccess(false)
            notification is IdNotification.VisibleNotification.FriendRequestsPending && SupercellId.sharedServices.isLoggedIn -> {
                SupercellId.sharedServices.eventApi.setAcknowledged("already-connected", notification.token)
                ofSuccess(false)
            }
            // Failures from loading friends are mapped through FalseOnError.
            notification is IdNotification.VisibleNotification.AddIngameFriends -> SupercellId.sharedServices.friends.friends.thenUi(HasNewIngameFriends).mapFail(FalseOnError)
            notification is IdNotification.VisibleNotification.Promotion && !SupercellId.isPersonalisedOffersEnabled -> {
                SupercellId.sharedServices.eventApi.setAcknowledged("not-allowed", notification.token)
                ofSuccess(false)
            }
            else -> ofSuccess(true)
        }
    }

    /**
     * Empties the queue and dismisses the dialog if it is still alive, but keeps the duplicate
     * history; reset also clears that history.
     */
    fun clear() {
        pendingNotifications.clear()
        dialog?.get()?.dismiss()
    }

    fun handleNotification(activity: Activity, notificationMessage: NotificationMessage) {
        IdNotification.parse(notificationMessage)
                ?.let(this::filterDuplicates)
                ?.let { handleNotification(activity, it) }
    }

    /**
     * dt is in seconds. Example: 3600 mutes for one hour from now, and null unmutes at once.
     */
    fun mute(dt: Long?) {
        unmuteDate = dt?.let {
            Date().apply { this.time += it * 1000 }
        }
    }

    override fun publicProfileChanged(account: IdSocialAccount, relationship: IdRelationshipStatus) {
        val scid = account.scid
        if (scid == null) {
            return
        } else {
            // The dialog is weakly held, so updates are skipped silently once it has been
            // collected.
            dialog
                    ?.get()
                    ?.updateReceivedFriendRequestsIfPresent(scid, relationship)
        }
    }

    fun reset() {
        alreadyHandledDonationReceived.clear()
        alreadyHandledFriendRequestsPending.clear()
        alreadyHandledPurchasesReceived.clear()
        autoClaimTimer?.cancel()
        autoClaimTimer = null
        clear()
    }

    /**
     * Only a real change acts: turning showing on starts the queue, and turning it off empties the
     * queue and dismisses the dialog.
     */
    fun setNotificationsAllowed(activity: Activity, notificationsAllowed: Boolean) {
        if (this.notificationsAllowed != notificationsAllowed) {
            this.notificationsAllowed = notificationsAllowed
            if (notificationsAllowed) {
                showPendingNotifications(activity)
            } else {
                clear()
            }
        }
    }

    override fun shopItemChanged(id: String, status: IdShopItemStatus) {
        dialog
                ?.get()
                ?.updateReceivedDonationsIfPresent(id, status)
    }

    fun startAutoClaimTimer(items: List<IdShopItem>) {
        autoClaimTimer?.cancel()
        // The timer thread is not a daemon. Calling this again before it fires replaces the
        // scheduled claim for the earlier items.
        autoClaimTimer = Timer("autoClaim", false).also {
            it.schedule(NotificationQueueClosure(items), autoClaimDelay)
        }
    }

    override fun publicProfileChanged(profile: IdPublicProfile) {
        publicProfileChanged(profile.account, profile.relationship)
    }

    fun handleNotification(activity: Activity, notificationToken: String) {
        IdNotification.parse(notificationToken)
                ?.let(this::filterDuplicates)
                ?.let { handleNotification(activity, it) }
    }

    /**
     * Expired notifications are dropped before any state changes. Data is always applied first,
     * and a visible notification is then shown at once if allowed or queued if not.
     */
    fun handleNotification(activity: Activity, notification: IdNotification) {
        if (notification.expiration.before(Date())) return;
        handleDataNotification(notification)
        if (notification is IdNotification.VisibleNotification) {
            if (notificationsAllowed) {
                showNotification(activity, notification)
                        .failUi {
                            // Keep the notification for later if showing was disallowed meanwhile
                            if (it is NotificationsNoMoreAllowedError) {
                                // Failures of any other kind drop the notification.
                                pendingNotifications.add(notification)
                            }
                        }
            } else {
                pendingNotifications.add(notification)
            }
        }
    }
}
