/*
 * Folds a list of maps into one; on duplicate keys later maps win, and an empty list throws.
 */
package com.sellerex.id.api

object MergeMapsReducer : (List<Map<Any?, Any?>>) -> Map<Any?, Any?> {
    override fun invoke(p0: List<Map<Any?, Any?>>): Map<Any?, Any?> = p0.reduce { acc, map -> acc + map }
}
