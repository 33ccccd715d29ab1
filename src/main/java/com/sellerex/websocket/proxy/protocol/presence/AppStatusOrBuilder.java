/*
 * Read interface of the AppStatus lite message, adding nothing to MessageLiteOrBuilder.
 */
package com.sellerex.websocket.proxy.protocol.presence;

import com.google.protobuf.MessageLiteOrBuilder;

public interface AppStatusOrBuilder extends MessageLiteOrBuilder {
}
