/*
 * Holds the interpreted remote configuration values together with an optional version string.
 */
package com.sellerex.id.util

import org.json.JSONObject

data class RemoteConfiguration(
        val values: JSONObject,
        val version: String? = null
)
