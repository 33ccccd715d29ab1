/*
 * Orders PassesRow items by ascending tier; any other element type throws ClassCastException.
 */
package com.sellerex.id.ui.game

class GameFragmentClosure2<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val a1 = (a as PassesRow).tier
        val a2 = (b as PassesRow).tier
        return compareValues(a1, a2)
    }
}
