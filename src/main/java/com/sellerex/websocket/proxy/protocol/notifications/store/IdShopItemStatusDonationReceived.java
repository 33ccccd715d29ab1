package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.sellerex.websocket.proxy.protocol.common.IdImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class IdShopItemStatusDonationReceived
    extends
    GeneratedMessageLite<IdShopItemStatusDonationReceived, IdShopItemStatusDonationReceived.DonationReceivedBuilder>
    implements MessageLiteOrBuilder {

  private IdShopItemStatusDonationReceived() {
    char[] charList = {};
    this.fromScid_ = new String(charList).intern();
    this.name_ = new String(charList).intern();
  }

  public static final int FROM_SCID_FIELD_NUMBER = 0;

  private String fromScid_;

  private void clearFromScid() {
    fromScid_ = getDefaultInstance().getFromScid();
  }

  public static final int IMAGE_FIELD_NUMBER = 0;

  private IdImage image_;

  private void clearImage() {
    image_ = null;
  }

  public static final int NAME_FIELD_NUMBER = 0;

  private String name_;

  private void clearName() {
    name_ = getDefaultInstance().getName();
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 0;

  private Timestamp timestamp_;

  private void clearTimestamp() {
    timestamp_ = null;
  }

  public static IdShopItemStatusDonationReceived getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private void mergeImage(IdImage value) {
    value.getClass();
    IdImage currentValue = image_;
    if (currentValue != null && currentValue != IdImage.getDefaultInstance()) {
      this.image_ =
          IdImage.newBuilder(this.image_).mergeFrom(value).buildPartial();
    } else {
      this.image_ = value;
    }
  }

  private void mergeTimestamp(Timestamp value) {
    value.getClass();
    Timestamp currentValue = timestamp_;
    if (currentValue != null && currentValue != Timestamp.getDefaultInstance()) {
      this.timestamp_ =
          Timestamp.newBuilder(this.timestamp_).mergeFrom(value).buildPartial();
    } else {
      this.timestamp_ = value;
    }
  }

  public static DonationReceivedBuilder newBuilder() {
    return (DonationReceivedBuilder) DEFAULT_INSTANCE
        .createBuilder();
  }

  public static IdShopItemStatusDonationReceived parseDelimitedFrom(InputStream inputStream)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static IdShopItemStatusDonationReceived parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Parser<IdShopItemStatusDonationReceived> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setFromScid(
      String value) {
    value.getClass();
    fromScid_ = value;
  }

  private void setFromScidBytes(
      ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.fromScid_ = value.toStringUtf8();
  }

  private void setImage(IdImage value) {
    value.getClass();
    image_ = value;
  }

  private void setName(
      String value) {
    value.getClass();
    name_ = value;
  }

  private void setNameBytes(
      ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.name_ = value.toStringUtf8();
  }

  private void setTimestamp(Timestamp value) {
    value.getClass();
    timestamp_ = value;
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
        Object[] objects = new Object[] {
            MessageRegistry.lookup(350), MessageRegistry.lookup(351),
            MessageRegistry.lookup(352), MessageRegistry.lookup(353) };
        String info =
            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\t\u0004\t";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3:
        return new IdShopItemStatusDonationReceived();
      case 4:
        return new DonationReceivedBuilder();
      case 5:
        return DEFAULT_INSTANCE;
      case 6: {
        Parser<IdShopItemStatusDonationReceived> parser = PARSER;
        if (parser == null) {
          synchronized (IdShopItemStatusDonationReceived.class) {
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

  public String getFromScid() {
    return fromScid_;
  }

  public ByteString getFromScidBytes() {
    return ByteString.copyFromUtf8(fromScid_);
  }

  public IdImage getImage() {
    return image_ == null ? IdImage.getDefaultInstance() : image_;
  }

  public String getName() {
    return name_;
  }

  public ByteString getNameBytes() {
    return ByteString.copyFromUtf8(name_);
  }

  public Timestamp getTimestamp() {
    return timestamp_ == null ? Timestamp.getDefaultInstance() : timestamp_;
  }

  public boolean hasImage() {
    return image_ != null;
  }

  public boolean hasTimestamp() {
    return timestamp_ != null;
  }

  public static final class DonationReceivedBuilder
      extends GeneratedMessageLite.Builder<IdShopItemStatusDonationReceived, DonationReceivedBuilder>
      implements MessageLiteOrBuilder {

    public DonationReceivedBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  private static final IdShopItemStatusDonationReceived DEFAULT_INSTANCE;

  static {
    MessageRegistry.register(IdShopItemStatusDonationReceived.class, 69);
    IdShopItemStatusDonationReceived defaultInstance =
        new IdShopItemStatusDonationReceived();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        IdShopItemStatusDonationReceived.class, defaultInstance);
  }

  private static volatile Parser<IdShopItemStatusDonationReceived> PARSER;

  public static IdShopItemStatusDonationReceived parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static IdShopItemStatusDonationReceived parseDelimitedFrom(
      InputStream inputStream,
      ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, exRegistry);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      byte[] data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      ByteString data,
      ExtensionRegistryLite exRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, exRegistry);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, exRegistry);
  }

  public static IdShopItemStatusDonationReceived parseFrom(
      InputStream input, ExtensionRegistryLite exRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, exRegistry);
  }

  public static DonationReceivedBuilder newBuilder(IdShopItemStatusDonationReceived prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }
}
