/*
 * Parses a chat payload into its members and messages, so that a bad entry is dropped instead of
 * failing the whole parse. Members are taken from the values of the "members" object, whatever
 * their keys, and messages from the "messages" array. Each failing entry is logged and skipped.
 */
package com.sellerex.id.model

import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resources.logError

data class IdChatMessages(
    val members: List<IdChatMember>,
    val messages: List<IdChatMessage>
) {
    /**
     * Throws JSONException if "members" or "messages" is missing or has the wrong type, because
     * only errors in single entries are caught below.
     */
    constructor(data: JSONObject) : this(
        members = parseMembers(data.getJSONObject("members")),
        messages = parseMessages(data.getJSONArray("messages"))
    )

    internal companion object {
        fun parseMembers(data: JSONObject): List<IdChatMember> {
            val keys = data.keys()

            return mutableListOf<IdChatMember>().apply {
                while (keys.hasNext()) {
                    try {
                        keys.next()?.let { key ->
                            (data.get(key) as? JSONObject)?.let {
                                add(IdChatMember(it))
                            }
                        }
                    } catch (e: JSONException) {
                        logError("IdChatMessage", "JSON Parse error ${e.localizedMessage}")
                    } catch (e: ParseException) {
                        logError("IdChatMessage", "JSON Parse error ${e.localizedMessage}")
                    }
                }
            }.toList()
        }

        fun parseMessages(data: JSONArray): List<IdChatMessage> {
            // For an empty array this is 0..-1, which holds no indices, so the result is an empty
            // list.
            val indexRange = 0..(data.length() -1)

            return indexRange.mapNotNull {
                try {
                    // Elements that are not objects give null, and mapNotNull drops them.
                    data.optJSONObject(it)?.let {
                        IdChatMessage(it)
                    }
                } catch (e: JSONException) {
                    logError("IdChatMessage", "JSON Parse error ${e.localizedMessage}")
                    null
                } catch (e: ParseException) {
                    logError("IdChatMessage", "JSON Parse error ${e.localizedMessage}")
                    null
                }
            }
        }
    }
}
