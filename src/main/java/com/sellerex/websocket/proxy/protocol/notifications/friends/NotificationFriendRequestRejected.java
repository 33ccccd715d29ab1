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

public final class NotificationFriendRequestRejected extends GeneratedMessageLite<NotificationFriendRequestRejected, NotificationFriendRequestRejected.NotificationFriendRequestRejectedBuilder> implements MessageLiteOrBuilder {
    private static final NotificationFriendRequestRejected DEFAULT_INSTANCE;
    private static volatile Parser<NotificationFriendRequestRejected> PARSER;
    public static final int REQUESTEE_ACCOUNT_FIELD_NUMBER = 0;
    private IdSocialAccount requesteeAccount_;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {MessageRegistry.lookup(22)};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\t", objects);
            case 3:
                return new NotificationFriendRequestRejected();
            case 4:
                return new NotificationFriendRequestRejectedBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationFriendRequestRejected> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationFriendRequestRejected.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private NotificationFriendRequestRejected() {}

    public IdSocialAccount getRequesteeAccount() {
        IdSocialAccount idSocialAccount = this.requesteeAccount_;
        if (idSocialAccount == null) {
            return IdSocialAccount.getDefaultInstance();
        }
        return idSocialAccount;
    }

    private void setRequesteeAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        this.requesteeAccount_ = idSocialAccount;
    }

    private void mergeRequesteeAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        IdSocialAccount current = this.requesteeAccount_;
        if (current == null || current == IdSocialAccount.getDefaultInstance()) {
            this.requesteeAccount_ = idSocialAccount;
            return;
        }
        GeneratedMessageLite.Builder builder = IdSocialAccount.newBuilder(this.requesteeAccount_);
        builder.mergeFrom(idSocialAccount);
        this.requesteeAccount_ = (IdSocialAccount) builder.buildPartial();
    }

    private void clearRequesteeAccount() {
        this.requesteeAccount_ = null;
    }

    public boolean hasRequesteeAccount() {
        return this.requesteeAccount_ != null;
    }

    public static NotificationFriendRequestRejected getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static NotificationFriendRequestRejectedBuilder newBuilder() {
        return (NotificationFriendRequestRejectedBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class NotificationFriendRequestRejectedBuilder extends GeneratedMessageLite.Builder<NotificationFriendRequestRejected, NotificationFriendRequestRejectedBuilder> implements MessageLiteOrBuilder {
        public NotificationFriendRequestRejectedBuilder() {
            super(NotificationFriendRequestRejected.DEFAULT_INSTANCE);
        }
    }

    public static NotificationFriendRequestRejectedBuilder newBuilder(NotificationFriendRequestRejected notificationFriendRequestRejected) {
        return (NotificationFriendRequestRejectedBuilder) DEFAULT_INSTANCE.createBuilder(notificationFriendRequestRejected);
    }

    static {
        MessageRegistry.register(NotificationFriendRequestRejected.class, 96);
        NotificationFriendRequestRejected notificationFriendRequestRejected = new NotificationFriendRequestRejected();
        DEFAULT_INSTANCE = notificationFriendRequestRejected;
        GeneratedMessageLite.registerDefaultInstance(NotificationFriendRequestRejected.class, notificationFriendRequestRejected);
    }

    public static NotificationFriendRequestRejected parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationFriendRequestRejected parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static NotificationFriendRequestRejected parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static NotificationFriendRequestRejected parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static NotificationFriendRequestRejected parseFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestRejected parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationFriendRequestRejected parseFrom(CodedInputStream input) throws IOException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NotificationFriendRequestRejected parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NotificationFriendRequestRejected parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestRejected parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationFriendRequestRejected parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static NotificationFriendRequestRejected parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestRejected) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Parser<NotificationFriendRequestRejected> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
