package com.sellerex.id.api

import com.sellerex.id.model.IdPublicProfile
import org.json.JSONObject

/**
 * Constructor reference that builds an [IdPublicProfile] from a JSON object.
 */
object IdPublicProfileCtorRef2 : Function1<JSONObject, IdPublicProfile> {
    /**
     * Any parsing failure in the IdPublicProfile constructor propagates to the caller.
     */
    override fun invoke(p1: JSONObject): IdPublicProfile = IdPublicProfile(p1)
}
