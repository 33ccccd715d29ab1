/*
 * Turns a map entry into key=value text, URL-encoding both the key and the value as UTF-8.
 */
package com.sellerex.id.api

import java.net.URLEncoder

internal object EntryEncoder : (Map.Entry<String, String?>) -> String {

    override operator fun invoke(entry: Map.Entry<String, String?>): String =
        "${URLEncoder.encode(entry.key, "UTF-8")}=" +
                "${URLEncoder.encode(entry.value, "UTF-8")}"
}
