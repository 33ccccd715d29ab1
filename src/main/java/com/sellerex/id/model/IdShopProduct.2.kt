package com.sellerex.id.model

import java.util.Locale

import org.json.JSONObject

private fun getLocalisationsMap(json: JSONObject, key: String): Map<String, String> {
    val jsonObject = json.getJSONObject(key)
    return jsonObject.keys()
        .asSequence()
        .associate {
            // Keys are matched case-insensitively and "ch"/"cht" are stored as "cn"/"cnt"; every
            // other key is kept lowercased as is.
            val country = when (val lowerCaseKey = it.lowercase(Locale.ENGLISH)) {
                "ch" -> "cn"
                "cht" -> "cnt"
                else -> lowerCaseKey
            }
            country to jsonObject.getString(it)
        }
}
