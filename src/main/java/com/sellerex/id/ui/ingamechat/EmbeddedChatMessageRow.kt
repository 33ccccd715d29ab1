/*
 * Pairs a chat message with its sender as an embedded list row that uses the same layout resource
 * as ChatMessageRow.
 */
package com.sellerex.id.ui.ingamechat

import com.sellerex.id.R
import com.sellerex.id.model.IdChatMember
import com.sellerex.id.model.IdChatMessage
import com.sellerex.id.util.Row

data class EmbeddedChatMessageRow(val chatMessage: IdChatMessage, val chatSender: IdChatMember) : Row {

    val messageId get() = chatMessage.messageId
    val tag get() = chatMessage.messageId

    val sender get() = chatSender.name
    val avatarImage get() = chatSender.avatarImage
    val imageURL get() = chatSender.imageURL

    val message get() = chatMessage.message

    override val layoutResId = R.layout.fragment_chat_messages_chat_message

    override fun isTheSame(other: Row): Boolean {
        // A ChatMessageRow never matches here, even with an equal message id, since the type must
        // be EmbeddedChatMessageRow.
        return other is EmbeddedChatMessageRow && other.messageId == messageId
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is EmbeddedChatMessageRow) return false
        // Contents compare sender name, avatar, image URL and text, not the id.
        return sender == other.sender && avatarImage == other.avatarImage
                && imageURL == other.imageURL && message == other.message
    }

}
