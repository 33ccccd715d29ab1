/*
 * Exposes the IdProfileImageComplete constructor as a function, building one instance from each
 * JSON object it is given.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdProfileImageComplete
import org.json.JSONObject

object IdProfileImageCompleteCtorRef : (JSONObject) -> IdProfileImageComplete {
    override fun invoke(p0: JSONObject): IdProfileImageComplete = IdProfileImageComplete(p0)
}
