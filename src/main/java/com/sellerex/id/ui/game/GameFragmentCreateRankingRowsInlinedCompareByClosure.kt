/*
 * Orders RankingRow items by name through the given string comparator, treating a null name as an
 * empty string.
 */
package com.sellerex.id.ui.game

class GameFragmentCreateRankingRowsInlinedCompareByClosure<T>(private val comparator: Comparator<in String>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val n1 = (a as RankingRow).name ?: ""
        val n2 = (b as RankingRow).name ?: ""
        return comparator.compare(n1, n2)
    }
}
