package com.sellerex.websocket.proxy.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import registry.MessageRegistry;

/**
 * Represents the base for any message that can be received from the
 * websocket-proxy service.
 */
public final class ServerMessage extends
    GeneratedMessageLite<ServerMessage, ServerMessage.Builder> implements
    MessageLiteOrBuilder {
  private int dataCase_ = 0;
  private java.lang.Object data_;

  private ServerMessage() {
  }

  public enum DataCase {
    NOTIFICATION,
    PRESENCE,
    CHAT,
    DATA_NOT_SET;
  }

  public DataCase
  getDataCase() {
    switch (dataCase_) {
      case 0: return DataCase.DATA_NOT_SET;
      case 10: return DataCase.NOTIFICATION;
      case 11: return DataCase.PRESENCE;
      case 12: return DataCase.CHAT;
      default: return null;
    }
  }

  private void clearData() {
    dataCase_ = 0;
    data_ = null;
  }

  public static final int VERSION_FIELD_NUMBER = 0;
  private int version_;
  /**
   * @return version.
   */
  public int getVersion() {
      return this.version_;
  }
  /**
   * @param value The version to set.
   */
  private void setVersion(int value) {
      this.version_ = value;
  }
  private void clearVersion() {

    this.version_ = 0;
  }

  public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 0;
  private int sequenceNumber_;
  /**
   * @return sequenceNumber.
   */
  public int getSequenceNumber() {
      return this.sequenceNumber_;
  }
  /**
   * @param value The sequenceNumber to set.
   */
  private void setSequenceNumber(int value) {

    this.sequenceNumber_ = value;
  }
  private void clearSequenceNumber() {

    this.sequenceNumber_ = 0;
  }

  public static final int NOTIFICATION_FIELD_NUMBER = 0;

  public boolean hasNotification() {
    return dataCase_ == 10;
  }

  public com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage getNotification() {
    if (dataCase_ == 10) {
       return (com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage) data_;
    }
    return com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage.getDefaultInstance();
  }
  /**
   * @param value The notification to set.
   */
  private void setNotification(com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage value) {
    value.getClass();
    data_ = value;
    dataCase_ = 10;
  }
  private void clearNotification() {
    if (dataCase_ == 10) {
      dataCase_ = 0;
      data_ = null;
    }
  }

  public static final int PRESENCE_FIELD_NUMBER = 0;

  public boolean hasPresence() {
    return dataCase_ == 11;
  }

  public com.sellerex.websocket.proxy.protocol.presence.PresenceMessage getPresence() {
    if (dataCase_ == 11) {
       return (com.sellerex.websocket.proxy.protocol.presence.PresenceMessage) data_;
    }
    return com.sellerex.websocket.proxy.protocol.presence.PresenceMessage.getDefaultInstance();
  }
  /**
   * @param value The presence to set.
   */
  private void setPresence(com.sellerex.websocket.proxy.protocol.presence.PresenceMessage value) {
    value.getClass();
    data_ = value;
    dataCase_ = 11;
  }
  private void clearPresence() {
    if (dataCase_ == 11) {
      dataCase_ = 0;
      data_ = null;
    }
  }

  public static final int CHAT_FIELD_NUMBER = 0;

  public boolean hasChat() {
    return dataCase_ == 12;
  }

  public com.sellerex.websocket.proxy.protocol.chat.ChatMessage getChat() {
    if (dataCase_ == 12) {
       return (com.sellerex.websocket.proxy.protocol.chat.ChatMessage) data_;
    }
    return com.sellerex.websocket.proxy.protocol.chat.ChatMessage.getDefaultInstance();
  }
  /**
   * @param value The chat to set.
   */
  private void setChat(com.sellerex.websocket.proxy.protocol.chat.ChatMessage value) {
    value.getClass();
    data_ = value;
    dataCase_ = 12;
  }
  private void clearChat() {
    if (dataCase_ == 12) {
      dataCase_ = 0;
      data_ = null;
    }
  }

  public static ServerMessage parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static ServerMessage parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static Parser<ServerMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @java.lang.Override
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    // Dispatches on the ordinal of the requested operation.
    switch (method.ordinal()) {
      case 0: {
        return (byte) 1;
      }
      case 1: {
        return null;
      }
      case 2: {
          java.lang.Object[] objects = new java.lang.Object[] {
            MessageRegistry.get(167),
            MessageRegistry.get(168),
            MessageRegistry.get(169),
            MessageRegistry.get(170),
            com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage.class,
            com.sellerex.websocket.proxy.protocol.presence.PresenceMessage.class,
            com.sellerex.websocket.proxy.protocol.chat.ChatMessage.class,
          };
          return newMessageInfo(
              DEFAULT_INSTANCE,
              "\0\u0005\u0001\0\u0001\f\u0005\0\0\0\u0001\u0004\u0002\u0004\n<\0\u000b<\0\f<\0",
              objects);
      }
      case 3: {
        return new ServerMessage();
      }
      case 4: {
        return new Builder();
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser<ServerMessage> parser = PARSER;
        if (parser == null) {
          synchronized (ServerMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<ServerMessage>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
  }


  /**
   * Represents the base for any message that can be received from the
   * websocket-proxy service.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ServerMessage, Builder> implements
      MessageLiteOrBuilder {
    // Construct using com.sellerex.websocket.proxy.protocol.ServerMessage.newBuilder()
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

  }

  private void mergeChat(com.sellerex.websocket.proxy.protocol.chat.ChatMessage value) {
    value.getClass();
    if (dataCase_ == 12 &&
        data_ != com.sellerex.websocket.proxy.protocol.chat.ChatMessage.getDefaultInstance()) {
      data_ = com.sellerex.websocket.proxy.protocol.chat.ChatMessage.newBuilder((com.sellerex.websocket.proxy.protocol.chat.ChatMessage) data_)
          .mergeFrom(value).buildPartial();
    } else {
      data_ = value;
    }
    dataCase_ = 12;
  }

  public static ServerMessage parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ServerMessage parseDelimitedFrom(
      java.io.InputStream input, ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ServerMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ServerMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ServerMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ServerMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ServerMessage parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ServerMessage parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ServerMessage parseFrom(CodedInputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ServerMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ServerMessage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private void mergeNotification(com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage value) {
    value.getClass();
    if (dataCase_ == 10 &&
        data_ != com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage.getDefaultInstance()) {
      data_ = com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage.newBuilder((com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage) data_)
          .mergeFrom(value).buildPartial();
    } else {
      data_ = value;
    }
    dataCase_ = 10;
  }

  private void mergePresence(com.sellerex.websocket.proxy.protocol.presence.PresenceMessage value) {
    value.getClass();
    if (dataCase_ == 11 &&
        data_ != com.sellerex.websocket.proxy.protocol.presence.PresenceMessage.getDefaultInstance()) {
      data_ = com.sellerex.websocket.proxy.protocol.presence.PresenceMessage.newBuilder((com.sellerex.websocket.proxy.protocol.presence.PresenceMessage) data_)
          .mergeFrom(value).buildPartial();
    } else {
      data_ = value;
    }
    dataCase_ = 11;
  }

  private static final ServerMessage DEFAULT_INSTANCE;
  static {
    MessageRegistry.init(ServerMessage.class, 47);
    ServerMessage defaultInstance = new ServerMessage();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ServerMessage.class, defaultInstance);
  }

  public static ServerMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ServerMessage> PARSER;

}
