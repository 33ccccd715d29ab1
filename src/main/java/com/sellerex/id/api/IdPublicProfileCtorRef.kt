/*
 * Wraps the IdPublicProfile constructor as a function turning one JSON object into one public
 * profile.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdPublicProfile
import org.json.JSONObject

object IdPublicProfileCtorRef : (JSONObject) -> IdPublicProfile {
    override fun invoke(p0: JSONObject): IdPublicProfile = IdPublicProfile(p0)
}
