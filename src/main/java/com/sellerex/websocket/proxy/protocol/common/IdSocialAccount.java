package com.sellerex.websocket.proxy.protocol.common;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class IdSocialAccount extends GeneratedMessageLite<IdSocialAccount, IdSocialAccount.IdSocialAccountBuilder> implements MessageLiteOrBuilder {
   public static final int ACCOUNT_FIELD_NUMBER = 0;
   public static final int APP_ACCOUNT_FIELD_NUMBER = 0;
   private static final IdSocialAccount DEFAULT_INSTANCE;
   private static volatile Parser<IdSocialAccount> PARSER;
   private int idCase_ = 0;
   private Object id_;

   static {
      MessageRegistry.register(IdSocialAccount.class, 86);
      DEFAULT_INSTANCE = new IdSocialAccount();
      GeneratedMessageLite.registerDefaultInstance(IdSocialAccount.class, DEFAULT_INSTANCE);
   }

   private IdSocialAccount() {
   }

   private void clearAccount() {
      if(this.idCase_ == 1) {
         this.idCase_ = 0;
         this.id_ = null;
      }

   }

   private void clearAppAccount() {
      if(this.idCase_ == 2) {
         this.idCase_ = 0;
         this.id_ = null;
      }

   }

   private void clearId() {
      this.idCase_ = 0;
      this.id_ = null;
   }

   public static IdSocialAccount getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private void mergeAccount(Account value) {
      value.getClass();
      if(this.idCase_ == 1 && this.id_ != Account.getDefaultInstance()) {
         GeneratedMessageLite.Builder builder = Account.newBuilder((Account)this.id_);
         builder.mergeFrom(value);
         this.id_ = builder.buildPartial();
      } else {
         this.id_ = value;
      }

      this.idCase_ = 1;
   }

   private void mergeAppAccount(ApplicationAccount value) {
      value.getClass();
      if(this.idCase_ == 2 && this.id_ != ApplicationAccount.getDefaultInstance()) {
         GeneratedMessageLite.Builder builder = ApplicationAccount.newBuilder((ApplicationAccount)this.id_);
         builder.mergeFrom(value);
         this.id_ = builder.buildPartial();
      } else {
         this.id_ = value;
      }

      this.idCase_ = 2;
   }

   public static IdSocialAccountBuilder newBuilder() {
      return (IdSocialAccountBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static IdSocialAccountBuilder newBuilder(IdSocialAccount prototype) {
      return (IdSocialAccountBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static IdSocialAccount parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static IdSocialAccount parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static IdSocialAccount parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static IdSocialAccount parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static IdSocialAccount parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static IdSocialAccount parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static IdSocialAccount parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static IdSocialAccount parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static IdSocialAccount parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static IdSocialAccount parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static IdSocialAccount parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static IdSocialAccount parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Parser<IdSocialAccount> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setAccount(Account value) {
      value.getClass();
      this.id_ = value;
      this.idCase_ = 1;
   }

   private void setAppAccount(ApplicationAccount value) {
      value.getClass();
      this.id_ = value;
      this.idCase_ = 2;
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
         Object[] objects = new Object[]{MessageRegistry.lookup(536), MessageRegistry.lookup(537), Account.class, ApplicationAccount.class};
         return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0001\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000", objects);
      case 3:
         return new IdSocialAccount();
      case 4:
         return new IdSocialAccountBuilder();
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         Parser parser = PARSER;
         if(parser == null) {
            synchronized(IdSocialAccount.class) {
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

   public Account getAccount() {
      Account account;
      if(this.idCase_ == 1) {
         account = (Account)this.id_;
      } else {
         account = Account.getDefaultInstance();
      }
      return account;
   }

   public ApplicationAccount getAppAccount() {
      ApplicationAccount appAccount;
      if(this.idCase_ == 2) {
         appAccount = (ApplicationAccount)this.id_;
      } else {
         appAccount = ApplicationAccount.getDefaultInstance();
      }
      return appAccount;
   }

   public IdSocialAccount.IdCase getIdCase() {
      IdSocialAccount.IdCase idCase;
      switch(this.idCase_) {
      case 0:
         idCase = IdSocialAccount.IdCase.ID_NOT_SET;
         break;
      case 1:
         idCase = IdSocialAccount.IdCase.ACCOUNT;
         break;
      case 2:
         idCase = IdSocialAccount.IdCase.APP_ACCOUNT;
         break;
      default:
         idCase = null;
      }

      return idCase;
   }

   public boolean hasAccount() {
      return this.idCase_ == 1;
   }

   public boolean hasAppAccount() {
      return this.idCase_ == 2;
   }

   public static enum IdCase {
      ACCOUNT,
      APP_ACCOUNT,
      ID_NOT_SET;
   }

   public static final class IdSocialAccountBuilder extends GeneratedMessageLite.Builder<IdSocialAccount, IdSocialAccountBuilder> implements MessageLiteOrBuilder {
      public IdSocialAccountBuilder() {
         super(IdSocialAccount.DEFAULT_INSTANCE);
      }
   }
}
