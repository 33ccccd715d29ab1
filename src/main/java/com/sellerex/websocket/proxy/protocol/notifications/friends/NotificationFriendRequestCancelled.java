package com.sellerex.websocket.proxy.protocol.notifications.friends;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.sellerex.websocket.proxy.protocol.common.IdSocialAccount;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class NotificationFriendRequestCancelled extends GeneratedMessageLite<NotificationFriendRequestCancelled, NotificationFriendRequestCancelled.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<NotificationFriendRequestCancelled> PARSER;
    public static final int REQUESTER_ACCOUNT_FIELD_NUMBER = 0;
    private static final NotificationFriendRequestCancelled DEFAULT_INSTANCE;

    static {
        MessageRegistry.register(NotificationFriendRequestCancelled.class, 52);
        DEFAULT_INSTANCE = new NotificationFriendRequestCancelled();
        GeneratedMessageLite.registerDefaultInstance(NotificationFriendRequestCancelled.class, DEFAULT_INSTANCE);
    }

    private IdSocialAccount requesterAccount_;

    private NotificationFriendRequestCancelled() {
    }

    private void clearRequesterAccount() {
        this.requesterAccount_ = null;
    }

    public static NotificationFriendRequestCancelled getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeRequesterAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        IdSocialAccount idSocialAccount2 = this.requesterAccount_;
        if (idSocialAccount2 != null && idSocialAccount2 != IdSocialAccount.getDefaultInstance()) {
            this.requesterAccount_ = (IdSocialAccount) ((IdSocialAccount.Builder) IdSocialAccount.newBuilder(this.requesterAccount_).mergeFrom(idSocialAccount)).buildPartial();
        } else {
            this.requesterAccount_ = idSocialAccount;
        }
    }

    public static NotificationFriendRequestCancelled.Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationFriendRequestCancelled parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestCancelled) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestCancelled parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NotificationFriendRequestCancelled> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setRequesterAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        this.requesterAccount_ = idSocialAccount;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", new Object[]{MessageRegistry.describe(88)});
            case 3:
                return new NotificationFriendRequestCancelled();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationFriendRequestCancelled> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationFriendRequestCancelled.class) {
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

    public IdSocialAccount getRequesterAccount() {
        IdSocialAccount idSocialAccount = this.requesterAccount_;
        return idSocialAccount == null ? IdSocialAccount.getDefaultInstance() : idSocialAccount;
    }

    public boolean hasRequesterAccount() {
        return this.requesterAccount_ != null;
    }

    public static Builder newBuilder(NotificationFriendRequestCancelled notificationFriendRequestCancelled) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationFriendRequestCancelled);
    }

    public static NotificationFriendRequestCancelled parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationFriendRequestCancelled) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationFriendRequestCancelled parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NotificationFriendRequestCancelled parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationFriendRequestCancelled parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NotificationFriendRequestCancelled parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NotificationFriendRequestCancelled parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NotificationFriendRequestCancelled parseFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestCancelled parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationFriendRequestCancelled parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NotificationFriendRequestCancelled parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationFriendRequestCancelled) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationFriendRequestCancelled, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationFriendRequestCancelled.DEFAULT_INSTANCE);
        }
    }
}
