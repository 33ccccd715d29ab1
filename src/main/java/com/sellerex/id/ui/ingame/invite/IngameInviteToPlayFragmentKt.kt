@file:JvmName("IngameInviteToPlayFragmentKt")

package com.sellerex.id.ui.ingame.invite

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row

private val divider = DividerRow()

/**
 * Appends the add all row and puts a divider before every row except the first one.
 */
internal fun List<FriendRow>.addDividersAndQuickInvite(): List<Row> {
    // Adds the add-all row last, then a divider before each row but the first, so two friends give
    // friend, divider, friend, divider, add-all.
    return (this + listOf(AddAllRow)).withIndex()
            .flatMap { (i, row) -> if (i == 0) listOf(row) else listOf(divider, row) }
}
