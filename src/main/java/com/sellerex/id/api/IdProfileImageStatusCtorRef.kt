/*
 * Wraps the IdProfileImageStatus constructor as a function that turns each JSON object into a
 * status instance.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdProfileImageStatus
import org.json.JSONObject

object IdProfileImageStatusCtorRef : (JSONObject) -> IdProfileImageStatus {
    override fun invoke(p0: JSONObject): IdProfileImageStatus = IdProfileImageStatus(p0)
}
