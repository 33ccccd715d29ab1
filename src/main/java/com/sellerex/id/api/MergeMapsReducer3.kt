/*
 * Combines every map in the list into one, later entries replacing earlier ones; reduce throws on
 * empty lists.
 */
package com.sellerex.id.api

object MergeMapsReducer3 : (List<Map<Any?, Any?>>) -> Map<Any?, Any?> {
    override fun invoke(p0: List<Map<Any?, Any?>>): Map<Any?, Any?> = p0.reduce { acc, map -> acc + map }
}
