package com.sellerex.id.api

import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONObject

/**
 * Bound handleResponseData reference; the receiver must be an AccountApiClient or invoke throws
 * ClassCastException.
 */
class HandleResponseDataRefTwo(receiver: Any) : FunctionReferenceImpl(1, receiver, AccountApiClient::class.java, "handleResponseData", "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;", 0), (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = (receiver as AccountApiClient).handleResponseData(response)
}
