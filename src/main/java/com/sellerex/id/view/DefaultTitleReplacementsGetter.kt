/*
 * Fallback replacement lookup that returns no replacement map for any tab position.
 */
package com.sellerex.id.view

internal object DefaultTitleReplacementsGetter : ((Int) -> Map<String, String>?) {
    override fun invoke(p1: Int): Map<String, String>? = null
}
