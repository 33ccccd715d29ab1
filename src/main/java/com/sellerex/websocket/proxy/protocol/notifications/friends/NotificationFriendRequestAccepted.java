package com.sellerex.websocket.proxy.protocol.notifications.friends;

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

public final class NotificationFriendRequestAccepted extends GeneratedMessageLite<NotificationFriendRequestAccepted, NotificationFriendRequestAccepted.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<NotificationFriendRequestAccepted> PARSER;
    public static final int REQUESTEE_FIELD_NUMBER = 0;
    private static final NotificationFriendRequestAccepted DEFAULT_INSTANCE;

    static {
        MessageRegistry.register(NotificationFriendRequestAccepted.class, 62);
        DEFAULT_INSTANCE = new NotificationFriendRequestAccepted();
        GeneratedMessageLite.registerDefaultInstance(NotificationFriendRequestAccepted.class, DEFAULT_INSTANCE);
    }

    private Friend requestee_;

    private NotificationFriendRequestAccepted() {
    }

    private void clearRequestee() {
        this.requestee_ = null;
    }

    public static NotificationFriendRequestAccepted getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeRequestee(Friend friend) {
        friend.getClass();
        Friend friend2 = this.requestee_;
        if (friend2 != null && friend2 != Friend.getDefaultInstance()) {
            this.requestee_ = (Friend) ((Friend.Builder) Friend.newBuilder(this.requestee_).mergeFrom(friend)).buildPartial();
        } else {
            this.requestee_ = friend;
        }
    }

    public static NotificationFriendRequestAccepted.Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationFriendRequestAccepted parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestAccepted) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestAccepted parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NotificationFriendRequestAccepted> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setRequestee(Friend friend) {
        friend.getClass();
        this.requestee_ = friend;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", new Object[]{MessageRegistry.describe(284)});
            case 3:
                return new NotificationFriendRequestAccepted();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationFriendRequestAccepted> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationFriendRequestAccepted.class) {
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

    public Friend getRequestee() {
        Friend friend = this.requestee_;
        return friend == null ? Friend.getDefaultInstance() : friend;
    }

    public boolean hasRequestee() {
        return this.requestee_ != null;
    }

    public static Builder newBuilder(NotificationFriendRequestAccepted notificationFriendRequestAccepted) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationFriendRequestAccepted);
    }

    public static NotificationFriendRequestAccepted parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationFriendRequestAccepted) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationFriendRequestAccepted parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NotificationFriendRequestAccepted parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationFriendRequestAccepted parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NotificationFriendRequestAccepted parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NotificationFriendRequestAccepted parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NotificationFriendRequestAccepted parseFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestAccepted parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationFriendRequestAccepted parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NotificationFriendRequestAccepted parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationFriendRequestAccepted) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationFriendRequestAccepted, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationFriendRequestAccepted.DEFAULT_INSTANCE);
        }
    }
}
