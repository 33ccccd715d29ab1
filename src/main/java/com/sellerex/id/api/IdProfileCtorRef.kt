package com.sellerex.id.api

import com.sellerex.id.model.IdProfile
import org.json.JSONObject

/**
 * Constructor reference that builds an [IdProfile] from a JSON object.
 */
object IdProfileCtorRef : Function1<JSONObject, IdProfile> {
    /**
     * Any parsing failure in the IdProfile constructor propagates to the caller.
     */
    override fun invoke(p1: JSONObject): IdProfile = IdProfile(p1)
}
