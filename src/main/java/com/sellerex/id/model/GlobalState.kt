/*
 * Holds the set of hidden shared accounts and converts it to and from a JSONObject, where each
 * AccountId is stored as its plain scid string under "hiddenSharedAccounts".
 */
package com.sellerex.id.model

import org.json.JSONArray
import org.json.JSONObject

data class GlobalState(
    val hiddenSharedAccounts: Set<AccountId> = setOf()
) {

    constructor(data: JSONObject) : this(
        hiddenSharedAccounts = parseAccounts(data.optJSONArray("hiddenSharedAccounts"))
    )

    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("hiddenSharedAccounts", JSONArray().apply {
                hiddenSharedAccounts.forEach { put(it.scid) }
            })
        }
    }

    companion object {

        /**
         * A missing array gives an empty set, non-string entries are dropped, and duplicate ids
         * collapse because AccountId is a data class compared by scid.
         */
        private fun parseAccounts(array: JSONArray?): Set<AccountId> {
            return mutableListOf<AccountId>().apply {
                if (array != null) {
                    val length = array.length()
                    for (n in 0 until length) {
                        (array.opt(n) as? String)?.let { accountId ->
                            AccountId(accountId).apply { add(this) }
                        }
                    }
                }
            }.toSet()
        }

    }

}
