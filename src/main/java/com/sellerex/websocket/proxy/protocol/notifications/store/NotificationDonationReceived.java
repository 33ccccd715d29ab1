package com.sellerex.websocket.proxy.protocol.notifications.store;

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

public final class NotificationDonationReceived extends GeneratedMessageLite<NotificationDonationReceived, NotificationDonationReceived.Builder> implements MessageLiteOrBuilder {

    static {MessageRegistry.register(NotificationDonationReceived.class, 63);}

    private NotificationDonationReceived() {
        token_ = "";
    }

    public static final int SHOP_ITEM_FIELD_NUMBER = 0;
    private IdShopItem shopItem_;
    /**
     * @return Whether the shopItem field is set.
     */
    public boolean hasShopItem() {
        return shopItem_ != null;
    }
    /**
     * @return The shopItem.
     */
    public IdShopItem getShopItem() {
        return shopItem_ == null ? IdShopItem.getDefaultInstance() : shopItem_;
    }

    private void setShopItem(IdShopItem shopItem) {
        shopItem.getClass();
        shopItem_ = shopItem;
    }

    private void mergeShopItem(IdShopItem shopItem) {
        shopItem.getClass();
        if (shopItem_ != null && shopItem_ != IdShopItem.getDefaultInstance()) {
            GeneratedMessageLite.Builder builder = IdShopItem.newBuilder(shopItem_);
            builder.mergeFrom(shopItem);
            shopItem_ = (IdShopItem) builder.buildPartial();
        } else {
            shopItem_ = shopItem;
        }
    }

    private void clearShopItem() {
        shopItem_ = null;
    }

    public static final int TOKEN_FIELD_NUMBER = 0;
    private String token_;
    /**
     * @return The token.
     */
    public String getToken() {
        return token_;
    }
    /**
     * @return The bytes for token.
     */
    public ByteString getTokenBytes() {
        return ByteString.copyFromUtf8(token_);
    }
    private void setToken(String val) {
        val.getClass();
        token_ = val;
    }
    private void clearToken() {

        token_ = getDefaultInstance().getToken();
    }
    /**
     * @param byteString The bytes for token to set.
     */
    private void setTokenBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        token_ = byteString.toStringUtf8();
    }

    public static NotificationDonationReceived getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NotificationDonationReceived> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static NotificationDonationReceived parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private static final NotificationDonationReceived DEFAULT_INSTANCE;
    public static NotificationDonationReceived parseFrom(
            ByteBuffer data,ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NotificationDonationReceived parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NotificationDonationReceived parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NotificationDonationReceived parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NotificationDonationReceived parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NotificationDonationReceived parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NotificationDonationReceived parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NotificationDonationReceived parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NotificationDonationReceived parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NotificationDonationReceived parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NotificationDonationReceived parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(NotificationDonationReceived prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private static volatile Parser<NotificationDonationReceived> PARSER;

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    NotificationDonationReceived, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NotificationDonationReceived();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        MessageRegistry.lookup(3),
                        MessageRegistry.lookup(4),

                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u0208";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NotificationDonationReceived> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationDonationReceived.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    static {
        DEFAULT_INSTANCE = new NotificationDonationReceived();
        GeneratedMessageLite.registerDefaultInstance(
                NotificationDonationReceived.class, DEFAULT_INSTANCE);
    }
}
