/*
 * Splits a flat list of shop items into four lists by the subtype of each item's status, and also
 * keeps a combined list. The secondary constructor does the sorting, and `parse` feeds it the
 * items parsed from a JSON array.
 */
package com.sellerex.id.model

import org.json.JSONArray

data class IdShopItems(
    val inventory: List<IdShopItem>,
    val donationsSent: List<IdShopItem>,
    val donationsReceived: List<IdShopItem>,
    val claimsInProgress: List<IdShopItem>
) {

    /**
     * Computed once at construction and ordered by group rather than by the input order, so
     * inventory items always come first.
     */
    val all = inventory + donationsSent + donationsReceived + claimsInProgress

    companion object {
        fun parse(data: JSONArray): IdShopItems = IdShopItems(
            items = IdShopItem.parse(data)
        )
    }

    constructor(items: List<IdShopItem>): this(
        inventory = items.filter { it.status is IdShopItemStatus.Available || it.status is IdShopItemStatus.DonationAccepted },
        donationsSent = items.filter { it.status is IdShopItemStatus.DonationSent },
        donationsReceived = items.filter { it.status is IdShopItemStatus.DonationReceived },
        claimsInProgress = items.filter { it.status is IdShopItemStatus.ClaimInProgress }
    )
}
