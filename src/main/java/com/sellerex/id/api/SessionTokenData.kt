package com.sellerex.id.api

import com.sellerex.id.util.JwtUtil
import org.json.JSONObject

/**
 * Holds a session token (JWT) along with the timestamp when it was created/fetched.
 */
data class SessionTokenData(
        val sessionToken: String,
        val timestampMillis: Long = System.currentTimeMillis()
) {

    companion object {
        /**
         * Returns null when the JSON is malformed or either key is missing, so a corrupt stored
         * value reads as no token.
         */
        fun fromJson(string: String): SessionTokenData? {
            return try {
                JSONObject(string).let {
                    SessionTokenData(
                        it.getString("sessionToken"),
                        it.getLong("timestampMillis")
                    )
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    private val expiryMarginMillis = 10 * 60 * 1000L

    /**
     * Token's expiry time determined from the token's [iat] and [exp] claims, counted from [timestampMillis]. If either is missing or invalid, the token's expiry cannot be determined hence it's considered valid and the method returns false.
     *
     * The token is considered expired [expiryMarginMillis] earlier than its lifetime alone would give.
     */
    fun hasExpired(nowMillis: Long = System.currentTimeMillis()): Boolean {
        val body = JwtUtil.getBody(sessionToken) ?: return false

        // JSON numbers may parse as Int or Long; any other type, such as a string or double,
        // counts as missing.
        var iat: Long? = when (val iatObj = body.opt("iat")) {
            is Int -> iatObj.toLong()
            is Long -> iatObj
            else -> null
        }
        var exp: Long? = when (val expObj = body.opt("exp")) {
            is Int -> expObj.toLong()
            is Long -> expObj
            else -> null
        }
        if (iat == null || exp == null) return false

        // Lifetime (exp - iat) in seconds is applied to the local fetch time, not to exp, so
        // device clock skew doesn't matter. Example: iat 1000, exp 4600 gives 3600000 ms; minus
        // the 600000 ms margin, expiry is 50 minutes after timestampMillis.
        return timestampMillis + (exp - iat) * 1000 - expiryMarginMillis < nowMillis
    }

    /** Returns true if the token should be refreshed (but is still usable). Tokens are refreshed after 1/8 of their lifetime has elapsed. */
    fun shouldRefresh(nowMillis: Long = System.currentTimeMillis()): Boolean {
        val body = JwtUtil.getBody(sessionToken) ?: return false

        var iat: Long? = when (val iatObj = body.opt("iat")) {
            is Int -> iatObj.toLong()
            is Long -> iatObj
            else -> null
        }
        var exp: Long? = when (val expObj = body.opt("exp")) {
            is Int -> expObj.toLong()
            is Long -> expObj
            else -> null
        }
        if (iat == null || exp == null) return false

        // With a one-hour lifetime, refresh starts 450000 ms (7.5 minutes) after timestampMillis,
        // well before the margin-adjusted expiry.
        return timestampMillis + ((exp - iat) * 1000) / 8 < nowMillis
    }

    fun toJson() = JSONObject().apply {
        put("sessionToken", sessionToken)
        put("timestampMillis", timestampMillis)
    }.toString()
}
