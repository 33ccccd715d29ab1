/*
 * Runs as a timer task that announces received shop purchases to SupercellId, grouped by product.
 */
package com.sellerex.id.util

import com.sellerex.id.IdShopProduct
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import java.util.TimerTask

// Reports received purchases for this app that are not season passes and have not been handled yet
internal class NotificationQueueClosure(private val items: List<IdShopItem>) : TimerTask() {

    override fun run() {
        // This is null when no item passes the filters, so nothing is reported.
        val itemsFiltered =
                items
                        .filter { it.applications.contains(SupercellId.sharedServices.configuration.app) }
                        .filterNot { it.type == IdShopItem.Type.SEASON_PASS }
                        .filterNot { SupercellId.sharedServices.notificationQueue.alreadyHandledPurchasesReceived.contains(it.id) }
                        .takeIf { it.isNotEmpty() }

        itemsFiltered?.let { filtered ->
            val products =
                    filtered
                            .groupBy { it.productId }
                            .map { IdShopProduct(it.key, it.value.size) }
                            .toTypedArray()

            SupercellId.purchasesReceivedNotification(products)
        }
    }
}
