/*
 * Applies fresh profile info to shared services and passes its friends to the delegate, provided
 * the social API's bearer is unchanged since the request.
 */
package com.sellerex.id

import com.sellerex.id.api.BearerProvider
import com.sellerex.id.model.IdProfileInfo
import com.sellerex.id.model.IdShopItems

internal class ProfileInfoHandler(private val expectedBearer: BearerProvider?) : (IdProfileInfo) -> Unit {

    override fun invoke(info: IdProfileInfo) {
        val currentBearer = SupercellId.sharedServices.socialApi.bearer
        if (expectedBearer == currentBearer) {
            SupercellId.sharedServices.profile.updateFromServer(info)
            SupercellId.sharedServices.notificationBadge.setReceivedInvitesTo(info.receivedInvitesCount)
            // Shop items are optional: when present, they replace the shop's items and start the
            // auto-claim timer on their inventory.
            if (info.shopItems != null) {
                val shopItems = IdShopItems(info.shopItems)
                SupercellId.sharedServices.shop.setShopItems(shopItems)
                SupercellId.sharedServices.notificationQueue.startAutoClaimTimer(shopItems.inventory)
            }
            // Friends reach the delegate even when the info has no shop items.
            SupercellId.delegate?.friends(info.friends.toTypedArray())
        }
    }
}
