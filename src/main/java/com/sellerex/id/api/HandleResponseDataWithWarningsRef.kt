package com.sellerex.id.api

import org.json.JSONObject

/**
 * Bound reference to [SocialApiClient.handleResponseDataWithWarnings], yielding the data object and its warnings.
 */
class HandleResponseDataWithWarningsRef(private val client: SocialApiClient) :
    Function1<JSONObject, Pair<JSONObject, List<String>>> {
    /**
     * The first element is the data object and the second is the warning list, as returned by the
     * client.
     */
    override fun invoke(p1: JSONObject): Pair<JSONObject, List<String>> = client.handleResponseDataWithWarnings(p1)
}
