/*
 * Parses each JSON array with IdPublicProfile.parse and concatenates the results in list order; an
 * empty list gives an empty result.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdPublicProfile
import org.json.JSONArray

object ParseProfilesList : (List<JSONArray>) -> List<IdPublicProfile> {
    override fun invoke(p0: List<JSONArray>): List<IdPublicProfile> = p0.flatMap { IdPublicProfile.parse(it) }
}
