/*
 * Exposes the IdProfileInfo constructor as a function so JSON objects can be mapped into profile
 * info.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdProfileInfo
import org.json.JSONObject

object IdProfileInfoCtorRef : (JSONObject) -> IdProfileInfo {
    override fun invoke(p0: JSONObject): IdProfileInfo = IdProfileInfo(p0)
}
