/*
 * Typed readers over a flattened configuration object, each looking a RemoteConfigurationKey up by
 * its key string. They return null when the key is absent or holds the wrong kind of value. The
 * list readers drop elements of the wrong type.
 */
@file:JvmName("RemoteConfigurationKt")

package com.sellerex.id.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Null when the key is missing or its value is not a Boolean.
 */
fun JSONObject.getBooleanOrNull(key: RemoteConfigurationKey): Boolean? = opt(key.key).cast()

@Suppress("UNCHECKED_CAST")
fun JSONObject.getLongOrNull(key: RemoteConfigurationKey, vararg params: String?): Long? {
    val keyName = key.key
    // Extra parameters form a suffixed key, so MAX_PASSES with params a and b reads maxPasses_a_b.
    val fullName =
            if (params.isEmpty()) {
                keyName
            } else {
                keyName + '_' + params.joinToString("_")
            }

    val value = this.opt(fullName)
    // Only Int and Long values are accepted, so a Double or a numeric string gives null.
    return when {
        value is Int -> value.toLong()
        value is Long -> value
        else -> null
    }
}

/**
 * Returns null for a missing or non-array key and an empty list for an empty array. Non-string
 * elements are skipped.
 */
fun JSONObject.getListOfStrings(key: RemoteConfigurationKey): List<String>? {
    val jsonArray = optJSONArray(key.key)
    var result: ArrayList<String>? = null
    if (jsonArray != null) {
        result = ArrayList()
        for (i in 0 until jsonArray.length()) {
            val element = jsonArray.opt(i).cast<String>()
            if (element != null) {
                result.add(element)
            }
        }
    }
    return result
}

fun JSONObject.getListOfListOfStrings(key: RemoteConfigurationKey): List<List<String>>? {
    val jsonArray = optJSONArray(key.key)
    var result: ArrayList<List<String>>? = null
    if (jsonArray != null) {
        result = ArrayList()
        for (i in 0 until jsonArray.length()) {
            val innerArray = jsonArray.optJSONArray(i)
            var innerResult: ArrayList<String>? = null
            if (innerArray != null) {
                innerResult = ArrayList()
                for (j in 0 until innerArray.length()) {
                    val element = innerArray.opt(j).cast<String>()
                    if (element != null) {
                        innerResult.add(element)
                    }
                }
            }
            // Entries that are not arrays are dropped rather than added as empty lists.
            if (innerResult != null) {
                result.add(innerResult)
            }
        }
    }
    return result
}

fun JSONObject.getListOfIntegers(key: RemoteConfigurationKey): List<Int>? {
    val jsonArray = optJSONArray(key.key)
    var result: ArrayList<Int>? = null
    if (jsonArray != null) {
        result = ArrayList()
        for (i in 0 until jsonArray.length()) {
            // getInt converts each element and throws JSONException for one it cannot convert,
            // instead of skipping it.
            val element = jsonArray.getInt(i)
            result.add(element)
        }
    }
    return result
}

/**
 * The value as a T, or null when it is not one.
 */
private inline fun <reified T> Any?.cast(): T? = this as? T
