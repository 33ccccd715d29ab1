/*
 * Holds two sets of strings kept by the client and converts them to and from a JSONObject with
 * arrays under "seenInGameFriends" and "seenNewGames". The secondary constructor parses each array
 * with parseStrings, and toJSONObject writes the same shape back.
 */
package com.sellerex.id.model

import org.json.JSONArray
import org.json.JSONObject

data class ClientState(
        val seenInGameFriends: Set<String> = emptySet(),
        val seenNewGames: Set<String> = emptySet()
) {

    constructor(data: JSONObject) : this(
            seenInGameFriends = parseStrings(data.optJSONArray("seenInGameFriends")),
            seenNewGames = parseStrings(data.optJSONArray("seenNewGames"))
    )

    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("seenInGameFriends", JSONArray().apply {
                seenInGameFriends.forEach { put(it) }
            })
            put("seenNewGames", JSONArray().apply {
                seenNewGames.forEach { put(it) }
            })
        }
    }

    companion object {

        /**
         * A missing array gives an empty set, and non-string elements are skipped, so ["a", 1,
         * "a"] yields {"a"}.
         */
        private fun parseStrings(array: JSONArray?): Set<String> {
            return mutableListOf<String>().apply {
                if (array != null) {
                    val length = array.length()
                    for (n in 0 until length) {
                        (array.opt(n) as? String)?.let { add(it) }
                    }
                }
            }.toSet()
        }

    }

}
