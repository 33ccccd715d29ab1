/*
 * Removes empty strings from a list and keeps the order; whitespace-only strings are kept.
 */
package com.sellerex.id

internal object NonEmptyStringFilter : (List<String>) -> List<String> {
    override fun invoke(jsons: List<String>): List<String> {
        return jsons.filter { it.isNotEmpty() }
    }
}
