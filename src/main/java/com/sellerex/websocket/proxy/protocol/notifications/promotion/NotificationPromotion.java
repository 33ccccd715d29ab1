package com.sellerex.websocket.proxy.protocol.notifications.promotion;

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

public final class NotificationPromotion extends GeneratedMessageLite<NotificationPromotion, NotificationPromotion.Builder> implements MessageLiteOrBuilder {
   public static final int DATA_JSON_URL_FIELD_NUMBER = 0;
   public static final int DEPRECATED_BG_IMAGE_URL_FIELD_NUMBER = 0;
   public static final int DEPRECATED_ICON_URL_FIELD_NUMBER = 0;
   public static final int DEPRECATED_LINK_FIELD_NUMBER = 0;
   public static final int DEPRECATED_LOCALIZATIONS_URL_FIELD_NUMBER = 0;
   private static volatile Parser<NotificationPromotion> PARSER;
   public static final int TOKEN_FIELD_NUMBER = 0;
   private static final NotificationPromotion DEFAULT_INSTANCE;
   private String dEPRECATEDBgImageUrl_;
   private String dEPRECATEDIconUrl_;
   private String dEPRECATEDLink_;
   private String dEPRECATEDLocalizationsUrl_;
   private String dataJsonUrl_;
   private String token_;

   private NotificationPromotion() {
      char[] cs = new char[0];
      String empty = new String(cs).intern();
      this.dEPRECATEDLink_ = empty;
      this.token_ = empty;
      this.dEPRECATEDLocalizationsUrl_ = empty;
      this.dEPRECATEDIconUrl_ = empty;
      this.dEPRECATEDBgImageUrl_ = empty;
      this.dataJsonUrl_ = empty;
   }

   private void clearDEPRECATEDBgImageUrl() {
      this.dEPRECATEDBgImageUrl_ = getDefaultInstance().getDEPRECATEDBgImageUrl();
   }

   private void clearDEPRECATEDIconUrl() {
      this.dEPRECATEDIconUrl_ = getDefaultInstance().getDEPRECATEDIconUrl();
   }

   private void clearDEPRECATEDLink() {
      this.dEPRECATEDLink_ = getDefaultInstance().getDEPRECATEDLink();
   }

   private void clearDEPRECATEDLocalizationsUrl() {
      this.dEPRECATEDLocalizationsUrl_ = getDefaultInstance().getDEPRECATEDLocalizationsUrl();
   }

   private void clearDataJsonUrl() {
      this.dataJsonUrl_ = getDefaultInstance().getDataJsonUrl();
   }

   private void clearToken() {
      this.token_ = getDefaultInstance().getToken();
   }

   public static NotificationPromotion getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(NotificationPromotion prototype) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static NotificationPromotion parseDelimitedFrom(InputStream input) throws IOException {
      return (NotificationPromotion)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static NotificationPromotion parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (NotificationPromotion)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static NotificationPromotion parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Parser<NotificationPromotion> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setDEPRECATEDBgImageUrl(String value) {
      value.getClass();
      this.dEPRECATEDBgImageUrl_ = value;
   }

   private void setDEPRECATEDBgImageUrlBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.dEPRECATEDBgImageUrl_ = value.toStringUtf8();
   }

   private void setDEPRECATEDIconUrl(String value) {
      value.getClass();
      this.dEPRECATEDIconUrl_ = value;
   }

   private void setDEPRECATEDIconUrlBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.dEPRECATEDIconUrl_ = value.toStringUtf8();
   }

   private void setDEPRECATEDLink(String value) {
      value.getClass();
      this.dEPRECATEDLink_ = value;
   }

   private void setDEPRECATEDLinkBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.dEPRECATEDLink_ = value.toStringUtf8();
   }

   private void setDEPRECATEDLocalizationsUrl(String value) {
      value.getClass();
      this.dEPRECATEDLocalizationsUrl_ = value;
   }

   private void setDEPRECATEDLocalizationsUrlBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.dEPRECATEDLocalizationsUrl_ = value.toStringUtf8();
   }

   private void setDataJsonUrl(String value) {
      value.getClass();
      this.dataJsonUrl_ = value;
   }

   private void setDataJsonUrlBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.dataJsonUrl_ = value.toStringUtf8();
   }

   private void setToken(String value) {
      value.getClass();
      this.token_ = value;
   }

   private void setTokenBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.token_ = value.toStringUtf8();
   }

   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method.ordinal()) {
      case 0:
         return (byte) 1;
      case 1:
         return null;
      case 2:
         // field names backing the message info
         Object[] objects = new Object[]{MessageRegistry.get(177), MessageRegistry.get(178), MessageRegistry.get(179), MessageRegistry.get(180), MessageRegistry.get(181), MessageRegistry.get(182)};
         String info = "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case 3:
         return new NotificationPromotion();
      case 4:
         return new Builder();
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         Parser<NotificationPromotion> parser = PARSER;
         if (parser == null) {
            synchronized(NotificationPromotion.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public String getDEPRECATEDBgImageUrl() {
      return this.dEPRECATEDBgImageUrl_;
   }

   public ByteString getDEPRECATEDBgImageUrlBytes() {
      return ByteString.copyFromUtf8(this.dEPRECATEDBgImageUrl_);
   }

   public String getDEPRECATEDIconUrl() {
      return this.dEPRECATEDIconUrl_;
   }

   public ByteString getDEPRECATEDIconUrlBytes() {
      return ByteString.copyFromUtf8(this.dEPRECATEDIconUrl_);
   }

   public String getDEPRECATEDLink() {
      return this.dEPRECATEDLink_;
   }

   public ByteString getDEPRECATEDLinkBytes() {
      return ByteString.copyFromUtf8(this.dEPRECATEDLink_);
   }

   public String getDEPRECATEDLocalizationsUrl() {
      return this.dEPRECATEDLocalizationsUrl_;
   }

   public ByteString getDEPRECATEDLocalizationsUrlBytes() {
      return ByteString.copyFromUtf8(this.dEPRECATEDLocalizationsUrl_);
   }

   public String getDataJsonUrl() {
      return this.dataJsonUrl_;
   }

   public ByteString getDataJsonUrlBytes() {
      return ByteString.copyFromUtf8(this.dataJsonUrl_);
   }

   public String getToken() {
      return this.token_;
   }

   public ByteString getTokenBytes() {
      return ByteString.copyFromUtf8(this.token_);
   }

   public static NotificationPromotion parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static NotificationPromotion parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NotificationPromotion parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static NotificationPromotion parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NotificationPromotion parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static NotificationPromotion parseFrom(InputStream input) throws IOException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static NotificationPromotion parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static NotificationPromotion parseFrom(CodedInputStream input) throws IOException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static NotificationPromotion parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (NotificationPromotion)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   static {
      MessageRegistry.register(NotificationPromotion.class, 46);
      DEFAULT_INSTANCE = new NotificationPromotion();
      GeneratedMessageLite.registerDefaultInstance(NotificationPromotion.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<NotificationPromotion, Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(NotificationPromotion.DEFAULT_INSTANCE);
      }
   }
}
