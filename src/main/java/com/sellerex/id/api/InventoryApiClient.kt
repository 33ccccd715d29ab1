/*
 * Wraps the versioned inventory endpoints. Each method posts a named action with its parameters to
 * the base URL suffixed with API_VERSION. It then chains a response handler through then. Item
 * results are read from the "item" object or the "items" array into IdShopItem or IdShopItems.
 * completeClaim and rejectDonation yield true instead.
 */
package com.sellerex.id.api

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdShopItems
import com.sellerex.id.util.then
import java.util.Locale

internal open class InventoryApiClient(url: String, sessionToken: String?)
    : BaseApiClient("$url/$API_VERSION", BearerProvider.sessionToken(sessionToken)) {

    /**
     * API_VERSION is appended here as in the constructor, so callers pass the bare URL both times.
     */
    fun update(url: String, sessionToken: String?) = updateInternal("$url/$API_VERSION",
            BearerProvider.sessionToken(sessionToken))

    fun claimShopItem(productId: String) = post("items.claim", mapOf(
        "productId" to productId
    )).then(::handleResponseData).then { it.getJSONObject("item") }.then { IdShopItem(it) }

    /**
     * The handled payload is discarded, so the chain's only value is true.
     */
    fun completeClaim(claimToken: String) = post("items.claimComplete", mapOf(
        "claimToken" to claimToken
    )).then(::handleResponse).then { true }

    /**
     * Locale.ENGLISH keeps the upper-casing of tier independent of the device locale, which
     * matters for letters such as i in a Turkish locale.
     */
    fun donateShopItem(app: IdApp, type: IdShopItem.Type, tier: String, scid: AccountId) = post("items.donate", mapOf(
        "application" to app.app,
        "itemType" to type.value,
        "itemTier" to tier.toUpperCase(Locale.ENGLISH),
        "scid" to scid.scid
    )).then(::handleResponseData)
            .then { it.getJSONObject("item") }
            .then { IdShopItem(it) }

    fun getShopItems() = post("items.list").then(::handleResponseData)
            .then { it.getJSONArray("items") }
            .then { IdShopItems.parse(it) }

    fun acceptDonation(shopItem: IdShopItem) = post("items.accept", mapOf(
            "itemId" to shopItem.id
    )).then(::handleResponseData)
            .then { it.getJSONObject("item") }
            .then { IdShopItem(it) }

    fun rejectDonation(shopItem: IdShopItem) = post("items.reject", mapOf(
            "itemId" to shopItem.id
    )).then(::handleResponse).then { true }

    companion object {
        internal const val API_VERSION = "v3"
    }
}
