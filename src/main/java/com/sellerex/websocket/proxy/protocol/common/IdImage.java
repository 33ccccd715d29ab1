package com.sellerex.websocket.proxy.protocol.common;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import registry.MessageRegistry;

public final class IdImage extends
        GeneratedMessageLite<IdImage, IdImage.Builder> implements
        MessageLiteOrBuilder {

    private IdImage() {
        imageUrl_ = "";
        avatarImage_ = "";
    }

    public static final int IMAGE_URL_FIELD_NUMBER = 0;
    private String imageUrl_;

    public String getImageUrl() {
        return imageUrl_;
    }

    public ByteString getImageUrlBytes() {
        return ByteString.copyFromUtf8(imageUrl_);
    }

    private void setImageUrl(
            String value) {
        value.getClass();

        imageUrl_ = value;
    }

    private void clearImageUrl() {

        imageUrl_ = getDefaultInstance().getImageUrl();
    }

    private void setImageUrlBytes(
            ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        imageUrl_ = value.toStringUtf8();

    }

    public static final int AVATAR_IMAGE_FIELD_NUMBER = 0;
    private String avatarImage_;

    public String getAvatarImage() {
        return avatarImage_;
    }

    public ByteString getAvatarImageBytes() {
        return ByteString.copyFromUtf8(avatarImage_);
    }

    private void setAvatarImage(
            String value) {
        value.getClass();

        avatarImage_ = value;
    }

    private void clearAvatarImage() {

        avatarImage_ = getDefaultInstance().getAvatarImage();
    }

    private void setAvatarImageBytes(
            ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        avatarImage_ = value.toStringUtf8();

    }

    public static IdImage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static IdImage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdImage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static IdImage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdImage parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static IdImage parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IdImage parseFrom(java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static IdImage parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdImage parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static IdImage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IdImage parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static IdImage parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(IdImage prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    IdImage, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    // Cases follow the ordinal of the requested MethodToInvoke.
    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                // memoized isInitialized: always initialized
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                // schema info for the message's fields
                Object[] objects = {MessageRegistry.lookup(70), MessageRegistry.lookup(71)};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208", objects);
            }
            case 3: {
                return new IdImage();
            }
            case 4: {
                return new Builder();
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                Parser<IdImage> parser = PARSER;
                if (parser == null) {
                    synchronized (IdImage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<IdImage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    private static final IdImage DEFAULT_INSTANCE;

    static {
        MessageRegistry.register(IdImage.class, 0x4E);
        DEFAULT_INSTANCE = new IdImage();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                IdImage.class, DEFAULT_INSTANCE);
    }

    public static IdImage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<IdImage> PARSER;

    public static Parser<IdImage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
