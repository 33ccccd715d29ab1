/*
 * Runs when accepting a donation fails and queues a RequestFailed notification. The exception is
 * turned into a NormalizedError text key, and the notification carries that key, the same pass
 * image keys as the accept path and args from the original notification.
 */
package com.sellerex.id.ui.ingame.notification

import android.app.Activity
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification
import com.sellerex.id.util.NormalizedError

class DonationFailedCallback(private val received: IdNotification.VisibleNotification.DonationReceived) : (Activity, Exception) -> Unit {

    override fun invoke(activity: Activity, error: Exception) {
        val pass = received.shopItem.applications.first()
        val level = received.shopItem.tier

        SupercellId.sharedServices.notificationQueue.handleNotification(activity,
                IdNotification.VisibleNotification.RequestFailed(
                        NormalizedError.from(error).textKey,
                        listOf("pass_${pass.game}_${level}.png", "pass_${pass.game}.png"),
                        IdNotification.Args(received)
                )
        )
    }
}
