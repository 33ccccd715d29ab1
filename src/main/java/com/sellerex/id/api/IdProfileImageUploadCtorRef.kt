package com.sellerex.id.api

import com.sellerex.id.model.IdProfileImageUpload
import org.json.JSONObject

/**
 * Constructor reference that builds an [IdProfileImageUpload] from a JSON object.
 */
object IdProfileImageUploadCtorRef : Function1<JSONObject, IdProfileImageUpload> {
    /**
     * Any parsing failure in the IdProfileImageUpload constructor propagates to the caller
     * unchanged.
     */
    override fun invoke(p1: JSONObject): IdProfileImageUpload = IdProfileImageUpload(p1)
}
