/*
 * Builds row lists with one shared divider between entries, and derives names for connected
 * systems from local string assets.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row

private val divider = DividerRow()

// Puts a divider in front of every row except the first one
internal fun addDividers(rows: List<Row>) = buildList {
    // [a, b, c] becomes [a, divider, b, divider, c]; an empty list stays empty.
    rows.forEachIndexed { index, row ->
        addAll(if (index == 0) listOf(row) else listOf(divider, row))
    }
}

/**
 * Falls back to the raw game key when no default English string exists.
 */
val IdConnectedSystem.analyticsName: String get() = SupercellId.sharedServices.localAssets.instantDefaultEnglishString("game_name_$game") ?: game
/**
 * A missing string yields an empty string, never null.
 */
val IdConnectedSystem.comparableName: String get() = SupercellId.sharedServices.localAssets.instantString("game_name_$game").orEmpty()
