/*
 * The read view shared by IdShopItem messages and their builders.
 */
package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.MessageLiteOrBuilder;

public interface IdShopItemOrBuilder extends MessageLiteOrBuilder {
}
