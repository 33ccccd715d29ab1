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

import registry.MessageRegistry;

public final class IdShopItemStatusDonationSent extends GeneratedMessageLite<IdShopItemStatusDonationSent, IdShopItemStatusDonationSent.Builder> implements MessageLiteOrBuilder {
    private static final IdShopItemStatusDonationSent DEFAULT_INSTANCE;

    public static final int TO_SCID_FIELD_NUMBER = 0;
    private String toScid_ = "";

    private static volatile Parser<IdShopItemStatusDonationSent> PARSER;

    private IdShopItemStatusDonationSent() {
    }

    private void clearToScid() {
        this.toScid_ = getDefaultInstance().getToScid();
    }

    public static IdShopItemStatusDonationSent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static IdShopItemStatusDonationSent parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static IdShopItemStatusDonationSent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<IdShopItemStatusDonationSent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setToScid(String value) {
        value.getClass();
        toScid_ = value;
    }

    private void setToScidBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        toScid_ = byteString.toStringUtf8();
    }


    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = new Object[]{
                        MessageRegistry.get(157),
                };
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208", objects);
            }
            case 3:
                return new IdShopItemStatusDonationSent();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<IdShopItemStatusDonationSent> parser = PARSER;
                if (parser == null) {
                    synchronized (IdShopItemStatusDonationSent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    public String getToScid() {
        return toScid_;
    }

    public ByteString getToScidBytes() {
        return ByteString.copyFromUtf8(toScid_);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<IdShopItemStatusDonationSent, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    public static Builder newBuilder(IdShopItemStatusDonationSent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static IdShopItemStatusDonationSent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IdShopItemStatusDonationSent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdShopItemStatusDonationSent parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static IdShopItemStatusDonationSent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdShopItemStatusDonationSent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static IdShopItemStatusDonationSent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdShopItemStatusDonationSent parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static IdShopItemStatusDonationSent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IdShopItemStatusDonationSent parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static IdShopItemStatusDonationSent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        MessageRegistry.register(IdShopItemStatusDonationSent.class, 97);
        DEFAULT_INSTANCE = new IdShopItemStatusDonationSent();
        GeneratedMessageLite.registerDefaultInstance(IdShopItemStatusDonationSent.class, DEFAULT_INSTANCE);
    }
}
