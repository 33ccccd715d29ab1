package com.sellerex.id.api

import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONObject

/**
 * Same bound handleResponse reference as HandleResponseRef; the receiver must be an
 * AccountApiClient.
 */
class HandleResponseRefThree(receiver: Any) : FunctionReferenceImpl(1, receiver, AccountApiClient::class.java, "handleResponse", "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;", 0), (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = (receiver as AccountApiClient).handleResponse(response)
}
