package com.sellerex.websocket.proxy.protocol.notifications.store;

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

public final class IdShopItemStatusDonationAccepted
    extends
    GeneratedMessageLite<IdShopItemStatusDonationAccepted, IdShopItemStatusDonationAccepted.DonationAcceptedBuilder>
    implements MessageLiteOrBuilder {

  private IdShopItemStatusDonationAccepted() {}

  public static IdShopItemStatusDonationAccepted getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static DonationAcceptedBuilder newBuilder() {
    return (DonationAcceptedBuilder) DEFAULT_INSTANCE
        .createBuilder();
  }

  public static IdShopItemStatusDonationAccepted parseDelimitedFrom(InputStream inputStream)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser<IdShopItemStatusDonationAccepted> parser() {
    return DEFAULT_INSTANCE.getParserForType();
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
        String info = "\u0000\u0000";
        return newMessageInfo(DEFAULT_INSTANCE, info, null);
      }
      case 3:
        return new IdShopItemStatusDonationAccepted();
      case 4:
        return new DonationAcceptedBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6: {
        Parser<IdShopItemStatusDonationAccepted> parser = PARSER;
        if (parser == null) {
          synchronized (IdShopItemStatusDonationAccepted.class) {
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

  public static final class DonationAcceptedBuilder
      extends GeneratedMessageLite.Builder<IdShopItemStatusDonationAccepted, DonationAcceptedBuilder>
      implements MessageLiteOrBuilder {

    public DonationAcceptedBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  private static final IdShopItemStatusDonationAccepted DEFAULT_INSTANCE;

  static {
    IdShopItemStatusDonationAccepted defaultInstance =
        new IdShopItemStatusDonationAccepted();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        IdShopItemStatusDonationAccepted.class, defaultInstance);
  }

  private static volatile Parser<IdShopItemStatusDonationAccepted> PARSER;

  public static IdShopItemStatusDonationAccepted parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static IdShopItemStatusDonationAccepted parseDelimitedFrom(
      InputStream inputStream,
      ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, exRegistry);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      byte[] data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      ByteString data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, exRegistry);
  }

  public static IdShopItemStatusDonationAccepted parseFrom(
      InputStream input, ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, exRegistry);
  }

  public static DonationAcceptedBuilder newBuilder(IdShopItemStatusDonationAccepted prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }
}
