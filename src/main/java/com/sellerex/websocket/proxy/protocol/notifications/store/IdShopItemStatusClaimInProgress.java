package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class IdShopItemStatusClaimInProgress
    extends
    GeneratedMessageLite<IdShopItemStatusClaimInProgress, IdShopItemStatusClaimInProgress.ClaimInProgressBuilder>
    implements MessageLiteOrBuilder {

  private IdShopItemStatusClaimInProgress() {
    char[] charList = {};
    this.claimToken_ = new String(charList).intern();
  }

  public static final int CLAIM_TOKEN_FIELD_NUMBER = 0;

  private String claimToken_;

  private void clearClaimToken() {
    claimToken_ = getDefaultInstance().getClaimToken();
  }

  public static IdShopItemStatusClaimInProgress getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static ClaimInProgressBuilder newBuilder() {
    return (ClaimInProgressBuilder) DEFAULT_INSTANCE
        .createBuilder();
  }

  public static IdShopItemStatusClaimInProgress parseDelimitedFrom(InputStream inputStream)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser<IdShopItemStatusClaimInProgress> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setClaimToken(
      String value) {
    value.getClass();
    claimToken_ = value;
  }

  private void setClaimTokenBytes(
      ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.claimToken_ = value.toStringUtf8();
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
      Object arg0,
      Object arg1) {
    // dispatched on the ordinal of the requested operation
    switch (method.ordinal()) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2: {
        Object[] objects = new Object[] { MessageRegistry.lookup(72) };
        String info =
            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3:
        return new IdShopItemStatusClaimInProgress();
      case 4:
        return new ClaimInProgressBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6: {
        Parser<IdShopItemStatusClaimInProgress> parser = PARSER;
        if (parser == null) {
          synchronized (IdShopItemStatusClaimInProgress.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  public String getClaimToken() {
    return claimToken_;
  }

  public ByteString getClaimTokenBytes() {
    return ByteString.copyFromUtf8(claimToken_);
  }

  public static final class ClaimInProgressBuilder
      extends GeneratedMessageLite.Builder<IdShopItemStatusClaimInProgress, ClaimInProgressBuilder>
      implements MessageLiteOrBuilder {

    public ClaimInProgressBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  private static final IdShopItemStatusClaimInProgress DEFAULT_INSTANCE;

  static {
    MessageRegistry.register(IdShopItemStatusClaimInProgress.class, 101);
    IdShopItemStatusClaimInProgress defaultInstance =
        new IdShopItemStatusClaimInProgress();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        IdShopItemStatusClaimInProgress.class, defaultInstance);
  }

  private static volatile Parser<IdShopItemStatusClaimInProgress> PARSER;

  public static IdShopItemStatusClaimInProgress parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static IdShopItemStatusClaimInProgress parseDelimitedFrom(
      InputStream inputStream,
      ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, exRegistry);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      byte[] data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      ByteString data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, exRegistry);
  }

  public static IdShopItemStatusClaimInProgress parseFrom(
      InputStream input, ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, exRegistry);
  }

  public static ClaimInProgressBuilder newBuilder(IdShopItemStatusClaimInProgress prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }
}
