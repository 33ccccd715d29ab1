/*
 * Builds an IdSetProfileResponse by parsing the pair's first JSON object into an IdProfile.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdSetProfileResponse
import org.json.JSONObject

/**
 * Maps the `(profile body, warnings)` pair to [IdSetProfileResponse].
 */
object SetProfileResponseMapper : Function1<Pair<JSONObject, List<String>>, IdSetProfileResponse> {
    /**
     * The pair's second element, the warnings list, is passed along as given.
     */
    override fun invoke(p1: Pair<JSONObject, List<String>>): IdSetProfileResponse =
        IdSetProfileResponse(IdProfile(p1.first), p1.second)
}
