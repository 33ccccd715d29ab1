/*
 * Helpers for building the game list: inserting dividers between rows, choosing corner rounding
 * from whether a neighbour is the divider, and narrowing shop data and item lists to one app's
 * season passes.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdShopItems
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.Row
import com.sellerex.id.util.storage.ShopData

/**
 * One shared instance; roundTopCorners and roundBottomCorners test neighbours for equality with
 * it.
 */
private val divider = DividerRow()

internal fun List<Row>.addDividers(): List<Row> {
    val dividered = mutableListOf<Row>()
    for ((i, row) in withIndex()) {
        // No divider goes before the first row or on either side of an ErrorRow; for example [A,
        // B] becomes [A, divider, B], while [A, Error, B] stays unchanged.
        if (i != 0 && row !is ErrorRow && dividered.last() !is ErrorRow) {
            dividered.add(divider)
        }
        dividered.add(row)
    }
    return dividered
}

internal fun ShopData.filterPasses(app: IdApp): ShopData {
    // Only the Left case holds shop items to filter; a Right value is carried over unchanged.
    val either = when (val items = shopItems) {
        is Either.Left -> Either.Left(items.value.filterPasses(app))
        is Either.Right -> Either.Right(items.value)
    }
    val donations = donateInProgress
            .filter { it.app == app && it.type == IdShopItem.Type.SEASON_PASS }
            .toSet()
    return copy(shopItems = either, donateInProgress = donations)
}

/**
 * A row is rounded on top when it is first or the row above is not the divider; the bottom check
 * mirrors this.
 */
fun List<Row>.roundTopCorners(i: Int): Boolean = i == 0 || this[i - 1] != divider

fun List<Row>.roundBottomCorners(i: Int): Boolean =
        i == size - 1 || this[i + 1] != divider

fun IdShopItems.filterPasses(app: IdApp): IdShopItems = IdShopItems(
        inventory.filterPasses(app),
        donationsSent.filterPasses(app),
        donationsReceived.filterPasses(app),
        claimsInProgress.filterPasses(app)
)

fun List<IdShopItem>.filterPasses(app: IdApp): List<IdShopItem> = filter {
    it.applications.contains(app) && it.type == IdShopItem.Type.SEASON_PASS
}
