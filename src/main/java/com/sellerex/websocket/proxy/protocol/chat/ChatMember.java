package com.sellerex.websocket.proxy.protocol.chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import registry.MessageRegistry;

/**
 * A member of a chat.
 */
public final class ChatMember extends
    GeneratedMessageLite<ChatMember, ChatMember.Builder> implements
    MessageLiteOrBuilder {

  private ChatMember() {
    feedId_ = "";
    memberId_ = "";
    name_ = "";
  }

  public static final int FEEDID_FIELD_NUMBER = 0;
  private java.lang.String feedId_;
  /**
   * @return feedId.
   */
  public java.lang.String getFeedId() {
    return feedId_;
  }
  /**
   * @return The bytes for feedId.
   */
  public com.google.protobuf.ByteString
      getFeedIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(feedId_);
  }
  /**
   * @param value The feedId to set.
   */
  private void setFeedId(
      java.lang.String value) {
    value.getClass();

    feedId_ = value;
  }
  private void clearFeedId() {

    feedId_ = getDefaultInstance().getFeedId();
  }
  /**
   * @param value The bytes for feedId to set.
   */
  private void setFeedIdBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    feedId_ = value.toStringUtf8();

  }

  public static final int MEMBERID_FIELD_NUMBER = 0;
  private java.lang.String memberId_;
  /**
   * @return memberId.
   */
  public java.lang.String getMemberId() {
    return memberId_;
  }
  /**
   * @return The bytes for memberId.
   */
  public com.google.protobuf.ByteString
      getMemberIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(memberId_);
  }
  /**
   * @param value The memberId to set.
   */
  private void setMemberId(
      java.lang.String value) {
    value.getClass();

    memberId_ = value;
  }
  private void clearMemberId() {

    memberId_ = getDefaultInstance().getMemberId();
  }
  /**
   * @param value The bytes for memberId to set.
   */
  private void setMemberIdBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    memberId_ = value.toStringUtf8();

  }

  public static final int NAME_FIELD_NUMBER = 0;
  private java.lang.String name_;
  /**
   * @return name.
   */
  public java.lang.String getName() {
    return name_;
  }
  /**
   * @return The bytes for name.
   */
  public com.google.protobuf.ByteString
      getNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(name_);
  }
  /**
   * @param value The name to set.
   */
  private void setName(
      java.lang.String value) {
    value.getClass();

    name_ = value;
  }
  private void clearName() {

    name_ = getDefaultInstance().getName();
  }
  /**
   * @param value The bytes for name to set.
   */
  private void setNameBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();

  }

  public static final int IMAGE_FIELD_NUMBER = 0;
  private com.sellerex.websocket.proxy.protocol.common.IdImage image_;
  public boolean hasImage() {
    return image_ != null;
  }
  public com.sellerex.websocket.proxy.protocol.common.IdImage getImage() {
    return image_ == null ? com.sellerex.websocket.proxy.protocol.common.IdImage.getDefaultInstance() : image_;
  }
  private void setImage(com.sellerex.websocket.proxy.protocol.common.IdImage value) {
    value.getClass();
    image_ = value;
  }

  private void mergeImage(com.sellerex.websocket.proxy.protocol.common.IdImage value) {
    value.getClass();
    if (image_ != null &&
        image_ != com.sellerex.websocket.proxy.protocol.common.IdImage.getDefaultInstance()) {
      image_ =
        com.sellerex.websocket.proxy.protocol.common.IdImage.newBuilder(image_).mergeFrom(value).buildPartial();
    } else {
      image_ = value;
    }
  }

  private void clearImage() {  image_ = null;
  }

  public static final int ACCOUNT_FIELD_NUMBER = 0;
  private com.sellerex.websocket.proxy.protocol.common.IdSocialAccount account_;
  public boolean hasAccount() {
    return account_ != null;
  }
  public com.sellerex.websocket.proxy.protocol.common.IdSocialAccount getAccount() {
    return account_ == null ? com.sellerex.websocket.proxy.protocol.common.IdSocialAccount.getDefaultInstance() : account_;
  }
  private void setAccount(com.sellerex.websocket.proxy.protocol.common.IdSocialAccount value) {
    value.getClass();
    account_ = value;
  }

  private void mergeAccount(com.sellerex.websocket.proxy.protocol.common.IdSocialAccount value) {
    value.getClass();
    if (account_ != null &&
        account_ != com.sellerex.websocket.proxy.protocol.common.IdSocialAccount.getDefaultInstance()) {
      account_ =
        com.sellerex.websocket.proxy.protocol.common.IdSocialAccount.newBuilder(account_).mergeFrom(value).buildPartial();
    } else {
      account_ = value;
    }
  }

  private void clearAccount() {  account_ = null;
  }

  public static ChatMember parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static ChatMember parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static Parser<ChatMember> parser() {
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
            MessageRegistry.get(23),
            MessageRegistry.get(24),
            MessageRegistry.get(25),
            MessageRegistry.get(26),
            MessageRegistry.get(27),
          };
          return newMessageInfo(
              DEFAULT_INSTANCE,
              "\0\u0005\0\0\u0001\u0005\u0005\0\0\0\u0001\u0208\u0002\u0208\u0003\t\u0004\u0208\u0005\t",
              objects);
      }
      case 3: {
        return new ChatMember();
      }
      case 4: {
        return new Builder();
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser<ChatMember> parser = PARSER;
        if (parser == null) {
          synchronized (ChatMember.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<ChatMember>(DEFAULT_INSTANCE);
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
   * A member of a chat.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ChatMember, Builder> implements
      MessageLiteOrBuilder {
    // Construct using com.sellerex.websocket.proxy.protocol.chat.ChatMember.newBuilder()
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

  }

  public static ChatMember parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ChatMember parseDelimitedFrom(
      java.io.InputStream input, ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ChatMember parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ChatMember parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ChatMember parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ChatMember parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ChatMember parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ChatMember parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ChatMember parseFrom(CodedInputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ChatMember parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ChatMember prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private static final ChatMember DEFAULT_INSTANCE;
  static {
    MessageRegistry.init(ChatMember.class, 59);
    ChatMember defaultInstance = new ChatMember();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ChatMember.class, defaultInstance);
  }

  public static ChatMember getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ChatMember> PARSER;

}
