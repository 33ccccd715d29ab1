/*
 * Describes a shop product with localised titles and descriptions plus image URLs, built either
 * from JSON or from a websocket message. Both constructors reject missing required fields by
 * throwing, JSONException for JSON and NullPointerException for the message. Only the JSON path
 * normalises language keys.
 */
package com.sellerex.id.model

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject
import com.sellerex.websocket.proxy.protocol.notifications.store.IdShopProduct as WsIdShopProduct

data class IdShopProduct(
    val game: String,
    // Map<language, localisation>
    val title: Map<String, String>,
    // Map<language, localisation>
    val description: Map<String, String>,
    val imageURL: String,
    val backgroundImageURL: String,
    val logoImageURL: String
) {

    /**
     * Each getString throws JSONException on a missing key, and title and description go through
     * getLocalisationsMap, which renames language keys.
     */
    @Throws(JSONException::class)
    internal constructor(jsonObject: JSONObject): this(
        game = jsonObject.getString("application"),
        title = getLocalisationsMap(jsonObject, "title"),
        description = getLocalisationsMap(jsonObject, "description"),
        imageURL = jsonObject.getString("imageURL"),
        backgroundImageURL = jsonObject.getString("backgroundImageURL"),
        logoImageURL = jsonObject.getString("logoImageURL"),
    )

    /**
     * An empty string counts as missing and raises NullPointerException. The title and description
     * maps are used as given, without the key renaming that the JSON path applies.
     */
    constructor(message: WsIdShopProduct): this(
        game = message.application.ifEmpty{ throw NullPointerException() },
        title = message.titleMap,
        description = message.descriptionMap,
        imageURL = message.imageUrl.ifEmpty{ throw NullPointerException() },
        backgroundImageURL = message.backgroundImageUrl.ifEmpty{ throw NullPointerException() },
        logoImageURL = message.logoImageUrl.ifEmpty{ throw NullPointerException() },
    )

    /**
     * Shows the English text when it exists and otherwise the first value; an empty map makes
     * values.first() throw NoSuchElementException.
     */
    override fun toString(): String = "IdShopProduct(game=$game title=${title["en"] ?: title.values.first()}, description=${description["en"] ?: description.values.first()})"
}

private fun getLocalisationsMap(json: JSONObject, key: String): Map<String, String> {
    val jsonObject = json.getJSONObject(key)
    return jsonObject.keys()
        .asSequence()
        .associate {
            // Keys are lower-cased, and then "ch" becomes "cn" and "cht" becomes "cnt", so "EN"
            // becomes "en" and "CH" becomes "cn". If two keys end up the same, associate keeps the
            // later one.
            val country = when (val lowerCaseKey = it.lowercase(Locale.ENGLISH)) {
                "ch" -> "cn"
                "cht" -> "cnt"
                else -> lowerCaseKey
            }
            // The value is read with the original key, not the normalised one.
            country to jsonObject.getString(it)
        }
}
