package com.sellerex.websocket.proxy.protocol.notifications.friends;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.sellerex.websocket.proxy.protocol.common.IdSocialAccount;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class NotificationFriendRemoved extends GeneratedMessageLite<NotificationFriendRemoved, NotificationFriendRemoved.NotificationFriendRemovedBuilder> implements MessageLiteOrBuilder {
   private static final NotificationFriendRemoved DEFAULT_INSTANCE;
   private static volatile Parser<NotificationFriendRemoved> PARSER;
   public static final int REMOVED_ACCOUNT_FIELD_NUMBER = 0;
   private IdSocialAccount removedAccount_;

   static {
      MessageRegistry.register(NotificationFriendRemoved.class, 94);
      DEFAULT_INSTANCE = new NotificationFriendRemoved();
      GeneratedMessageLite.registerDefaultInstance(NotificationFriendRemoved.class, DEFAULT_INSTANCE);
   }

   private NotificationFriendRemoved() {
   }

   private void clearRemovedAccount() {
      this.removedAccount_ = null;
   }

   public static NotificationFriendRemoved getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private void mergeRemovedAccount(IdSocialAccount value) {
      value.getClass();
      if(this.removedAccount_ != null && this.removedAccount_ != IdSocialAccount.getDefaultInstance()) {
         GeneratedMessageLite.Builder builder = IdSocialAccount.newBuilder(this.removedAccount_);
         builder.mergeFrom(value);
         this.removedAccount_ = (IdSocialAccount)builder.buildPartial();
      } else {
         this.removedAccount_ = value;
      }
   }

   public static NotificationFriendRemovedBuilder newBuilder() {
      return (NotificationFriendRemovedBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static NotificationFriendRemovedBuilder newBuilder(NotificationFriendRemoved prototype) {
      return (NotificationFriendRemovedBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static NotificationFriendRemoved parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static NotificationFriendRemoved parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static NotificationFriendRemoved parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NotificationFriendRemoved parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static NotificationFriendRemoved parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NotificationFriendRemoved parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static NotificationFriendRemoved parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static NotificationFriendRemoved parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static NotificationFriendRemoved parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static NotificationFriendRemoved parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static NotificationFriendRemoved parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NotificationFriendRemoved parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Parser<NotificationFriendRemoved> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setRemovedAccount(IdSocialAccount value) {
      value.getClass();
      this.removedAccount_ = value;
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      // Dispatches on the ordinal of the requested operation
      switch(method.ordinal()) {
      case 0:
         return Byte.valueOf((byte)1);
      case 1:
         return null;
      case 2:
         Object[] objects = new Object[]{MessageRegistry.lookup(541)};
         return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", objects);
      case 3:
         return new NotificationFriendRemoved();
      case 4:
         return new NotificationFriendRemovedBuilder();
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         Parser parser = PARSER;
         if(parser == null) {
            synchronized(NotificationFriendRemoved.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public IdSocialAccount getRemovedAccount() {
      IdSocialAccount removedAccount;
      if(this.removedAccount_ == null) {
         removedAccount = IdSocialAccount.getDefaultInstance();
      } else {
         removedAccount = this.removedAccount_;
      }

      return removedAccount;
   }

   public boolean hasRemovedAccount() {
      boolean present;
      if(this.removedAccount_ != null) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   public static final class NotificationFriendRemovedBuilder extends GeneratedMessageLite.Builder<NotificationFriendRemoved, NotificationFriendRemovedBuilder> implements MessageLiteOrBuilder {
      public NotificationFriendRemovedBuilder() {
         super(NotificationFriendRemoved.DEFAULT_INSTANCE);
      }
   }
}
