/*
 * Runs once a donation has been accepted and queues an ItemAddedToInventory notification for the
 * donated shop item. The notification carries the same pass image keys as the dialog and args
 * taken from the original DonationReceived notification.
 */
package com.sellerex.id.ui.ingame.notification

import android.app.Activity
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdShopItem

class DonationAcceptedCallback(private val received: IdNotification.VisibleNotification.DonationReceived) : (Activity, IdShopItem) -> Unit {

    override fun invoke(activity: Activity, item: IdShopItem) {
        // first() throws when the item lists no applications. The image keys use that entry's game
        // and the item's tier, with the tier-specific key first.
        val pass = received.shopItem.applications.first()
        val level = received.shopItem.tier

        SupercellId.sharedServices.notificationQueue.handleNotification(activity,
                IdNotification.VisibleNotification.ItemAddedToInventory(
                        received.shopItem,
                        listOf("pass_${pass.game}_${level}.png", "pass_${pass.game}.png"),
                        IdNotification.Args(received)
                )
        )
    }
}
