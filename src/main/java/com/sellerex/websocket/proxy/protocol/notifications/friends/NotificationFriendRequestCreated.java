package com.sellerex.websocket.proxy.protocol.notifications.friends;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.sellerex.websocket.proxy.protocol.common.IdImage;
import com.sellerex.websocket.proxy.protocol.common.IdSocialAccount;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class NotificationFriendRequestCreated extends GeneratedMessageLite<NotificationFriendRequestCreated, NotificationFriendRequestCreated.NotificationFriendRequestCreatedBuilder> implements MessageLiteOrBuilder {
    private static final NotificationFriendRequestCreated DEFAULT_INSTANCE;
    private static volatile Parser<NotificationFriendRequestCreated> PARSER;
    public static final int REQUESTER_ACCOUNT_FIELD_NUMBER = 0;
    private IdSocialAccount requesterAccount_;
    public static final int REQUESTER_IMAGE_FIELD_NUMBER = 0;
    private IdImage requesterImage_;
    public static final int REQUESTER_NAME_FIELD_NUMBER = 0;
    private String requesterName_;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {MessageRegistry.lookup(67), MessageRegistry.lookup(68), MessageRegistry.lookup(69)};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\t\u0002\u0208\u0003\t", objects);
            case 3:
                return new NotificationFriendRequestCreated();
            case 4:
                return new NotificationFriendRequestCreatedBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationFriendRequestCreated> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationFriendRequestCreated.class) {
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

    private NotificationFriendRequestCreated() {
        char[] chars = new char[0];
        this.requesterName_ = new String(chars).intern();
    }

    public IdSocialAccount getRequesterAccount() {
        IdSocialAccount idSocialAccount = this.requesterAccount_;
        if (idSocialAccount == null) {
            return IdSocialAccount.getDefaultInstance();
        }
        return idSocialAccount;
    }

    private void setRequesterAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        this.requesterAccount_ = idSocialAccount;
    }

    private void mergeRequesterAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        IdSocialAccount current = this.requesterAccount_;
        if (current == null || current == IdSocialAccount.getDefaultInstance()) {
            this.requesterAccount_ = idSocialAccount;
            return;
        }
        GeneratedMessageLite.Builder builder = IdSocialAccount.newBuilder(this.requesterAccount_);
        builder.mergeFrom(idSocialAccount);
        this.requesterAccount_ = (IdSocialAccount) builder.buildPartial();
    }

    private void clearRequesterAccount() {
        this.requesterAccount_ = null;
    }

    public boolean hasRequesterAccount() {
        return this.requesterAccount_ != null;
    }

    public IdImage getRequesterImage() {
        IdImage idImage = this.requesterImage_;
        if (idImage == null) {
            return IdImage.getDefaultInstance();
        }
        return idImage;
    }

    private void setRequesterImage(IdImage idImage) {
        idImage.getClass();
        this.requesterImage_ = idImage;
    }

    private void mergeRequesterImage(IdImage idImage) {
        idImage.getClass();
        IdImage current = this.requesterImage_;
        if (current == null || current == IdImage.getDefaultInstance()) {
            this.requesterImage_ = idImage;
            return;
        }
        GeneratedMessageLite.Builder builder = IdImage.newBuilder(this.requesterImage_);
        builder.mergeFrom(idImage);
        this.requesterImage_ = (IdImage) builder.buildPartial();
    }

    private void clearRequesterImage() {
        this.requesterImage_ = null;
    }

    public boolean hasRequesterImage() {
        return this.requesterImage_ != null;
    }

    public String getRequesterName() {
        return this.requesterName_;
    }

    public ByteString getRequesterNameBytes() {
        return ByteString.copyFromUtf8(this.requesterName_);
    }

    private void setRequesterName(String str) {
        str.getClass();
        this.requesterName_ = str;
    }

    private void clearRequesterName() {
        this.requesterName_ = getDefaultInstance().getRequesterName();
    }

    private void setRequesterNameBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.requesterName_ = byteString.toStringUtf8();
    }

    public static NotificationFriendRequestCreated getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static NotificationFriendRequestCreatedBuilder newBuilder() {
        return (NotificationFriendRequestCreatedBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class NotificationFriendRequestCreatedBuilder extends GeneratedMessageLite.Builder<NotificationFriendRequestCreated, NotificationFriendRequestCreatedBuilder> implements MessageLiteOrBuilder {
        public NotificationFriendRequestCreatedBuilder() {
            super(NotificationFriendRequestCreated.DEFAULT_INSTANCE);
        }
    }

    public static NotificationFriendRequestCreatedBuilder newBuilder(NotificationFriendRequestCreated notificationFriendRequestCreated) {
        return (NotificationFriendRequestCreatedBuilder) DEFAULT_INSTANCE.createBuilder(notificationFriendRequestCreated);
    }

    static {
        MessageRegistry.register(NotificationFriendRequestCreated.class, 53);
        NotificationFriendRequestCreated notificationFriendRequestCreated = new NotificationFriendRequestCreated();
        DEFAULT_INSTANCE = notificationFriendRequestCreated;
        GeneratedMessageLite.registerDefaultInstance(NotificationFriendRequestCreated.class, notificationFriendRequestCreated);
    }

    public static NotificationFriendRequestCreated parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationFriendRequestCreated parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static NotificationFriendRequestCreated parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static NotificationFriendRequestCreated parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static NotificationFriendRequestCreated parseFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestCreated parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationFriendRequestCreated parseFrom(CodedInputStream input) throws IOException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NotificationFriendRequestCreated parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NotificationFriendRequestCreated parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestCreated parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationFriendRequestCreated parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static NotificationFriendRequestCreated parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (NotificationFriendRequestCreated) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Parser<NotificationFriendRequestCreated> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
