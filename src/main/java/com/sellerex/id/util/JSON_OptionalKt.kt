/*
 * Nullable, non-throwing typed readers for org.json arrays and objects: most look the value up
 * with opt, treat a missing entry and JSONObject.NULL alike as null, then accept only the matching
 * stored type, so a wrong type also yields null instead of throwing or converting text.
 */
package com.sellerex.id.util

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.getOrNull(i: Int): Any? {
    // opt hands back the JSONObject.NULL sentinel for an explicit JSON null, so it is filtered out
    // to make that case null too.
    return opt(i)?.takeIf { it != JSONObject.NULL }
}

fun JSONArray.getJSONObjectOrNull(i: Int): JSONObject? {
    return optJSONObject(i)
}

fun JSONArray.getJSONArrayOrNull(i: Int): JSONArray? {
    return optJSONArray(i)
}


fun JSONObject.getOrNull(name: String): Any? {
    return opt(name)?.takeIf { it != JSONObject.NULL }
}

fun JSONObject.getStringOrNull(name: String): String? {
    // as? String keeps numbers out: a stored 5 gives null, not "5".
    return opt(name)?.takeIf { it != JSONObject.NULL }?.let { it as? String }
}

fun JSONObject.getLongOrNull(name: String): Long? {
    return opt(name)?.takeIf { it != JSONObject.NULL }?.let {
        // Int widens to Long; a Double such as 2.5 gives null rather than being truncated.
        when (it) {
            is Int -> it.toLong()
            is Long -> it
            else -> null
        }
    }
}

fun JSONObject.getIntOrNull(name: String): Int? {
    // A stored Long such as 3000000000 fails as? Int and gives null instead of overflowing.
    return opt(name)?.takeIf { it != JSONObject.NULL }?.let { it as? Int }
}

fun JSONObject.getDoubleOrNull(name: String): Double? {
    return opt(name)?.takeIf { it != JSONObject.NULL }?.let {
        when (it) {
            is Int -> it.toDouble()
            is Long -> it.toDouble()
            is Double -> it
            else -> null
        }
    }
}

fun JSONArray.getBooleanOrNull(i: Int): Boolean? {
    return opt(i)?.takeIf { it != JSONObject.NULL }?.let { it as? Boolean }
}

fun JSONArray.getIntOrNull(i: Int): Int? {
    return opt(i)?.takeIf { it != JSONObject.NULL }?.let { it as? Int }
}

fun JSONArray.getStringOrNull(i: Int): String? {
    return opt(i)?.takeIf { it != JSONObject.NULL }?.let { it as? String }
}

fun JSONArray.getLongOrNull(i: Int): Long? {
    return opt(i)?.takeIf { it != JSONObject.NULL }?.let {
        when (it) {
            is Int -> it.toLong()
            is Long -> it
            else -> null
        }
    }
}

fun JSONArray.getDoubleOrNull(i: Int): Double? {
    return opt(i)?.takeIf { it != JSONObject.NULL }?.let {
        when (it) {
            is Int -> it.toDouble()
            is Long -> it.toDouble()
            is Double -> it
            else -> null
        }
    }
}

fun JSONObject.getBooleanOrNull(name: String): Boolean? {
    return opt(name)?.takeIf { it != JSONObject.NULL }?.let { it as? Boolean }
}

fun JSONObject.getJSONObjectOrNull(name: String): JSONObject? {
    // optJSONObject gives null for a missing key or a non-object value.
    return optJSONObject(name)
}

fun JSONObject.getJSONArrayOrNull(name: String): JSONArray? {
    return optJSONArray(name)
}
