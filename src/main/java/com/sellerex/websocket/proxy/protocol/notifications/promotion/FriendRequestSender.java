package com.sellerex.websocket.proxy.protocol.notifications.promotion;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.sellerex.websocket.proxy.protocol.common.IdImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class FriendRequestSender extends GeneratedMessageLite<FriendRequestSender, FriendRequestSender.Builder> implements FriendRequestSenderOrBuilder {
    public static final int FROM_SCID_FIELD_NUMBER = 0;
    private static final FriendRequestSender DEFAULT_INSTANCE;
    public static final int IMAGE_FIELD_NUMBER = 0;
    public static final int NAME_FIELD_NUMBER = 0;
    private static volatile Parser<FriendRequestSender> PARSER;
    private String fromScid_;
    private IdImage image_;
    private String name_;

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<FriendRequestSender, Builder> implements FriendRequestSenderOrBuilder {
        public Builder() {
            super(FriendRequestSender.DEFAULT_INSTANCE);
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(FriendRequestSender sender) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(sender);
    }

    private FriendRequestSender() {
        String str = "";
        this.fromScid_ = str;
        this.name_ = str;
    }

    public static void access$100(FriendRequestSender sender, String value) {
        sender.setFromScid(value);
    }

    public static void access$200(FriendRequestSender sender) {
        sender.clearFromScid();
    }

    public static void access$300(FriendRequestSender sender, ByteString bytes) {
        sender.setFromScidBytes(bytes);
    }

    public static void access$400(FriendRequestSender sender, String value) {
        sender.setName(value);
    }

    public static void access$500(FriendRequestSender sender) {
        sender.clearName();
    }

    public static void access$600(FriendRequestSender sender, ByteString bytes) {
        sender.setNameBytes(bytes);
    }

    public static void access$700(FriendRequestSender sender, IdImage image) {
        sender.setImage(image);
    }

    public static void access$800(FriendRequestSender sender, IdImage image) {
        sender.mergeImage(image);
    }

    public static void access$900(FriendRequestSender sender) {
        sender.clearImage();
    }

    public boolean hasImage() {
        return this.image_ != null;
    }

    public IdImage getImage() {
        IdImage idImage = this.image_;
        return idImage == null ? IdImage.getDefaultInstance() : idImage;
    }

    private void setImage(IdImage imageMessage) {
        imageMessage.getClass();
        this.image_ = imageMessage;
    }

    private void mergeImage(IdImage imageMessage) {
        imageMessage.getClass();
        IdImage current = this.image_;
        if (current != null && current != IdImage.getDefaultInstance()) {
            GeneratedMessageLite.Builder builder = IdImage.newBuilder(this.image_);
            builder.mergeFrom(imageMessage);
            this.image_ = (IdImage) builder.buildPartial();
        } else {
            this.image_ = imageMessage;
        }
    }

    private void clearImage() {
        this.image_ = null;
    }

    public String getFromScid() {
        return this.fromScid_;
    }

    public ByteString getFromScidBytes() {
        return ByteString.copyFromUtf8(this.fromScid_);
    }

    private void setFromScid(String str) {
        str.getClass();
        this.fromScid_ = str;
    }

    private void clearFromScid() {
        this.fromScid_ = getDefaultInstance().getFromScid();
    }

    private void setFromScidBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fromScid_ = byteString.toStringUtf8();
    }

    public String getName() {
        return this.name_;
    }

    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(this.name_);
    }

    private void setName(String str) {
        str.getClass();
        this.name_ = str;
    }

    private void clearName() {
        this.name_ = getDefaultInstance().getName();
    }

    private void setNameBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.name_ = byteString.toStringUtf8();
    }

    public static FriendRequestSender getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<FriendRequestSender> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static FriendRequestSender parseDelimitedFrom(InputStream stream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
    }

    public static FriendRequestSender parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static FriendRequestSender parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static FriendRequestSender parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
    }

    public static FriendRequestSender parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static FriendRequestSender parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static FriendRequestSender parseFrom(byte[] bs) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
    }

    public static FriendRequestSender parseFrom(byte[] bs, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, registry);
    }

    public static FriendRequestSender parseFrom(InputStream stream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static FriendRequestSender parseFrom(InputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static FriendRequestSender parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static FriendRequestSender parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 3:
                return new FriendRequestSender();
            case 4:
                return new Builder();
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003\t", new Object[]{MessageRegistry.get(158), MessageRegistry.get(159), MessageRegistry.get(160)});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<FriendRequestSender> parser = PARSER;
                if (parser == null) {
                    synchronized (FriendRequestSender.class) {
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
        MessageRegistry.register(FriendRequestSender.class, 92);
        DEFAULT_INSTANCE = new FriendRequestSender();
        GeneratedMessageLite.registerDefaultInstance(FriendRequestSender.class, DEFAULT_INSTANCE);
    }
}
