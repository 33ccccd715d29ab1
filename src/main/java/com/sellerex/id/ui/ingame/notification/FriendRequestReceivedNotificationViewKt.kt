/*
 * Re-queues a notification after a short delay on the activity's UI thread.
 */
@file:JvmName("FriendRequestReceivedNotificationViewKt")

package com.sellerex.id.ui.ingame.notification

import android.app.Activity
import android.os.Handler

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification

import java.lang.ref.WeakReference

internal fun sendDelayedNotification(activity: Activity, notification: IdNotification) {
    val weakSelf = WeakReference(activity)
    activity.runOnUiThread {
        // After 500 ms the notification goes to the shared queue, but only if the activity has not
        // been collected.
        Handler().postDelayed({
            weakSelf.get()?.let {
                SupercellId.sharedServices.notificationQueue.handleNotification(it, notification)
            }
        }, 500)
    }
}
