/*
 * Wraps a chat message and its sender as a list row whose getters read live from both objects.
 */
package com.sellerex.id.ui.ingamechat

import com.sellerex.id.R
import com.sellerex.id.model.IdChatMember
import com.sellerex.id.model.IdChatMessage
import com.sellerex.id.util.Row

data class ChatMessageRow(val chatMessage: IdChatMessage, val chatSender: IdChatMember) : Row {

    val messageId get() = chatMessage.messageId
    val tag get() = chatMessage.messageId

    val sender get() = chatSender.name
    val avatarImage get() = chatSender.avatarImage
    val imageURL get() = chatSender.imageURL

    val message get() = chatMessage.message

    override val layoutResId = R.layout.fragment_chat_messages_chat_message

    override fun isTheSame(other: Row): Boolean {
        // Only another ChatMessageRow with an equal message id counts as the same row.
        return other is ChatMessageRow && other.messageId == messageId
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is ChatMessageRow) return false
        // The message id is left out here; only sender name, avatar, image URL and message text
        // decide equal contents.
        return sender == other.sender && avatarImage == other.avatarImage
                && imageURL == other.imageURL && message == other.message
    }

}
