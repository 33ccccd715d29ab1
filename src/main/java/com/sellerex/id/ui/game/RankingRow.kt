/*
 * Both fields are nullable, so any code that orders the rows must handle a row that lacks a name
 * or a score.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.util.Row

/**
 * A row of the game page's friends ranking (a friend or the player), sorted by score then name.
 */
interface RankingRow : Row {
    val name: String?
    val score: Int?
}
