/*
 * The read view shared by FriendRequestSender messages and their builders.
 */
package com.sellerex.websocket.proxy.protocol.notifications.promotion;

import com.google.protobuf.MessageLiteOrBuilder;

public interface FriendRequestSenderOrBuilder extends MessageLiteOrBuilder {
}
