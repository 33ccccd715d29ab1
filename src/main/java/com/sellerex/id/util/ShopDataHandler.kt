/*
 * Converts shop data into three lists for SupercellId: product counts, received donations and
 * claims in progress. Each list keeps only items whose applications include the configured app.
 * Afterwards it stores the received-donation count for the notification badge. Null data or a
 * missing `left` side yields empty lists and a count of 0.
 */
package com.sellerex.id.util

import com.sellerex.id.IdConfiguration
import com.sellerex.id.IdShopClaimInProgress
import com.sellerex.id.IdShopDonation
import com.sellerex.id.IdShopProduct
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.util.storage.NotificationBadgeStorage
import com.sellerex.id.util.storage.ShopData

internal class ShopDataHandler(
    private val storage: NotificationBadgeStorage,
    private val configuration: IdConfiguration
) : Function1<ShopData?, Unit> {
    override fun invoke(data: ShopData?) {
        val productsData = data?.shopItems?.left?.inventory
        // Items are grouped by product id and counted. Example: items for products A, A and B
        // become A×2 and B×1.
        val products = productsData
            ?.filter { it.applications.contains(configuration.app) }
            ?.groupBy { it.productId }
            ?.map { group -> IdShopProduct(group.key, group.value.size) }
            ?: emptyList()
        val donationsData = data?.shopItems?.left?.donationsReceived
        val donations = donationsData
            ?.filter { it.applications.contains(configuration.app) }
            ?.map { item ->
                val status = item.status as? IdShopItemStatus.DonationReceived
                // Only items whose status is DonationReceived produce a donation. Others map to
                // null and are removed by `mapNotNull`.
                status?.run { IdShopDonation(
                    item.id,
                    item.productId,
                    fromScid.scid,
                    name,
                    image
                ) }
            }
            ?.mapNotNull { it }
            ?: emptyList()
        val claimsData = data?.shopItems?.left?.claimsInProgress
        val claims = claimsData
            ?.filter { it.applications.contains(configuration.app) }
            ?.map { item ->
                val status = item.status as? IdShopItemStatus.ClaimInProgress
                // Likewise, only ClaimInProgress statuses yield claims, with the status's claim
                // token.
                status?.run { IdShopClaimInProgress(
                    item.id,
                    item.productId,
                    claimToken
                ) }
            }
            ?.mapNotNull { it }
            ?: emptyList()
        SupercellId.setShopItems(products, donations, claims)
        // This counts the unfiltered `donationsReceived` list, so items for other apps or with
        // other statuses are included. Example: 3 received, 1 for this app, gives a count of 3.
        val donationCount = data?.shopItems?.left?.donationsReceived?.size ?: 0
        storage.setReceivedDonationsTo(donationCount)
    }
}
