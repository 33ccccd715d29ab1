/*
 * Wraps the IdChatMessages constructor so a JSON object can be mapped straight into chat messages.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdChatMessages
import org.json.JSONObject

object IdChatMessagesCtorRef : (JSONObject) -> IdChatMessages {
    override fun invoke(p0: JSONObject): IdChatMessages = IdChatMessages(p0)
}
