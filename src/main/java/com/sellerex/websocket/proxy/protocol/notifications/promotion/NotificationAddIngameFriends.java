package com.sellerex.websocket.proxy.protocol.notifications.promotion;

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

public final class NotificationAddIngameFriends extends GeneratedMessageLite<NotificationAddIngameFriends, NotificationAddIngameFriends.Builder> implements MessageLiteOrBuilder {
    private static final NotificationAddIngameFriends DEFAULT_INSTANCE;
    private static volatile Parser<NotificationAddIngameFriends> PARSER;
    public static final int TOKEN_FIELD_NUMBER = 0;
    private String token_;

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<NotificationAddIngameFriends, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationAddIngameFriends.DEFAULT_INSTANCE);
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(NotificationAddIngameFriends friends) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(friends);
    }

    private NotificationAddIngameFriends() {
        this.token_ = "";
    }

    public static void access$100(NotificationAddIngameFriends friends, String value) {
        friends.setToken(value);
    }

    public static void access$200(NotificationAddIngameFriends friends) {
        friends.clearToken();
    }

    public static void access$300(NotificationAddIngameFriends friends, ByteString bytes) {
        friends.setTokenBytes(bytes);
    }

    public String getToken() {
        return this.token_;
    }

    public ByteString getTokenBytes() {
        return ByteString.copyFromUtf8(this.token_);
    }

    private void setToken(String str) {
        str.getClass();
        this.token_ = str;
    }

    private void clearToken() {
        this.token_ = getDefaultInstance().getToken();
    }

    private void setTokenBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.token_ = byteString.toStringUtf8();
    }

    public static NotificationAddIngameFriends getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NotificationAddIngameFriends> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static NotificationAddIngameFriends parseDelimitedFrom(InputStream stream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
    }

    public static NotificationAddIngameFriends parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static NotificationAddIngameFriends parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static NotificationAddIngameFriends parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
    }

    public static NotificationAddIngameFriends parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NotificationAddIngameFriends parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static NotificationAddIngameFriends parseFrom(byte[] bs) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
    }

    public static NotificationAddIngameFriends parseFrom(byte[] bs, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, registry);
    }

    public static NotificationAddIngameFriends parseFrom(InputStream stream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static NotificationAddIngameFriends parseFrom(InputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static NotificationAddIngameFriends parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NotificationAddIngameFriends parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 3:
                return new NotificationAddIngameFriends();
            case 4:
                return new Builder();
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001Ȉ", new Object[]{MessageRegistry.get(399)});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationAddIngameFriends> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationAddIngameFriends.class) {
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

    static {
        MessageRegistry.register(NotificationAddIngameFriends.class, 74);
        DEFAULT_INSTANCE = new NotificationAddIngameFriends();
        GeneratedMessageLite.registerDefaultInstance(NotificationAddIngameFriends.class, DEFAULT_INSTANCE);
    }
}
