/*
 * Helpers for the donate list and the give action. They read the shop data's inventory, sent
 * donations and pending donations to decide whether a pass can or was already given. They also lay
 * out friend rows with dividers between them.
 */
package com.sellerex.id.ui.game.donate

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row
import com.sellerex.id.util.storage.ShopData

/**
 * A single divider instance is shared between every pair of rows. For example, rows [a, b, c]
 * become [a, divider, b, divider, c], and an empty list stays empty.
 */
private val divider = DividerRow()

// Puts a divider between friend rows, never before the first.
internal fun List<FriendRow>.addDividers(): List<Row> = flatMapIndexed { index, row ->
    if (index == 0) listOf(row) else listOf(divider, row)
}

/**
 * True when the inventory holds at least one season pass of the app that is still available to
 * give; false while the shop data is an error.
 */
fun ShopData.canDonate(app: IdApp): Boolean =
        shopItems.left?.inventory?.any {
            // All three conditions must hold for the same item: it can be given, it is a season
            // pass, and it applies to this app.
            it.canDonate && it.type == IdShopItem.Type.SEASON_PASS && it.applications.contains(app)
        } ?: false

/**
 * True when a season pass of the app was already sent to the friend, or a donation to them is
 * still on its way to the server.
 */
fun ShopData.donationSentOrInProgress(app: IdApp, scid: AccountId): Boolean {
    // Sent donations come from the loaded shop items; when those are an error, no donation counts
    // as sent.
    val sent = shopItems.left?.donationsSent?.any {
        it.donatedTo == scid && it.type == IdShopItem.Type.SEASON_PASS && it.applications.contains(app)
    } ?: false
    // Pending donations are checked even when the shop data is an error, so a send that is still
    // running counts either way.
    return sent || donateInProgress.any {
        it.app == app && it.type == IdShopItem.Type.SEASON_PASS && it.scid == scid
    }
}
