/*
 * Takes a notification whose assets have loaded and puts it in a dialog on the weakly held
 * activity, reusing the queue's dialog when it can.
 */
package com.sellerex.id.util

import android.app.Activity
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.ingame.notification.NotificationDialog
import java.lang.ref.WeakReference

/**
 * Shows a notification whose assets have loaded in the queue's notification dialog, opening the
 * dialog on the activity when none is showing there. Nothing is shown when the assets could not be
 * applied (null) or the activity is gone.
 */
internal class NotificationLoadedCallback(
    private val queue: NotificationQueue,
    private val activityRef: WeakReference<Activity>
) : (IdNotification.VisibleNotification?) -> Unit {

    override fun invoke(notification: IdNotification.VisibleNotification?) {
        if (notification == null) return
        val activity = activityRef.get() ?: return
        // A finishing activity is skipped, so no dialog is opened on it.
        if (activity.isFinishing) return

        // The stored dialog is reused only if it still exists, is showing and belongs to this same
        // activity. Otherwise a new dialog is opened, and its weak reference replaces the queue's.
        val dialog = queue.dialog?.get()?.takeIf { it.isShowing && it.activity === activity }
            ?: NotificationDialog(activity).also {
                queue.dialog = WeakReference(it)
                it.show()
            }
        dialog.showNotification(notification)
    }
}
