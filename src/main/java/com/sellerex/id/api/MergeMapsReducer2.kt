/*
 * Merges all maps left to right, later values overriding earlier ones for equal keys; empty input
 * throws.
 */
package com.sellerex.id.api

object MergeMapsReducer2 : (List<Map<Any?, Any?>>) -> Map<Any?, Any?> {
    override fun invoke(p0: List<Map<Any?, Any?>>): Map<Any?, Any?> = p0.reduce { acc, map -> acc + map }
}
