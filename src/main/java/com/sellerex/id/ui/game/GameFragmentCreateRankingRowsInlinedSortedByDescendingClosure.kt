/*
 * Orders RankingRow items by score, highest first, by swapping arguments to compareValues; a null
 * score therefore sorts after every number.
 */
package com.sellerex.id.ui.game

class GameFragmentCreateRankingRowsInlinedSortedByDescendingClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val a1 = (b as RankingRow).score
        val a2 = (a as RankingRow).score
        return compareValues(a1, a2)
    }
}
