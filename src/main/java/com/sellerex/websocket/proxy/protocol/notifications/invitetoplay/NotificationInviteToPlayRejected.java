package com.sellerex.websocket.proxy.protocol.notifications.invitetoplay;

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

public final class NotificationInviteToPlayRejected extends GeneratedMessageLite<NotificationInviteToPlayRejected, NotificationInviteToPlayRejected.Builder> implements MessageLiteOrBuilder {
    private static final NotificationInviteToPlayRejected DEFAULT_INSTANCE;
    public static final int INVITEE_ACCOUNT_FIELD_NUMBER = 0;
    private static volatile Parser<NotificationInviteToPlayRejected> PARSER;
    private IdSocialAccount inviteeAccount_;

    static {
        MessageRegistry.register(NotificationInviteToPlayRejected.class, 90);
        DEFAULT_INSTANCE = new NotificationInviteToPlayRejected();
        GeneratedMessageLite.registerDefaultInstance(NotificationInviteToPlayRejected.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationInviteToPlayRejected, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private NotificationInviteToPlayRejected() {
    }

    private void clearInviteeAccount() {
        this.inviteeAccount_ = null;
    }

    public static NotificationInviteToPlayRejected getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeInviteeAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        IdSocialAccount current = this.inviteeAccount_;
        if (current == null || current == IdSocialAccount.getDefaultInstance()) {
            this.inviteeAccount_ = idSocialAccount;
        } else {
            this.inviteeAccount_ = (IdSocialAccount) IdSocialAccount.newBuilder(this.inviteeAccount_).mergeFrom(idSocialAccount).buildPartial();
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationInviteToPlayRejected parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationInviteToPlayRejected parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NotificationInviteToPlayRejected> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setInviteeAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        this.inviteeAccount_ = idSocialAccount;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", new Object[]{MessageRegistry.getMessageLiteInfo(83)});
            case 3:
                return new NotificationInviteToPlayRejected();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationInviteToPlayRejected> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationInviteToPlayRejected.class) {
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

    public IdSocialAccount getInviteeAccount() {
        IdSocialAccount idSocialAccount = this.inviteeAccount_;
        return idSocialAccount == null ? IdSocialAccount.getDefaultInstance() : idSocialAccount;
    }

    public boolean hasInviteeAccount() {
        return this.inviteeAccount_ != null;
    }

    public static Builder newBuilder(NotificationInviteToPlayRejected notificationInviteToPlayRejected) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationInviteToPlayRejected);
    }

    public static NotificationInviteToPlayRejected parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationInviteToPlayRejected parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static NotificationInviteToPlayRejected parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationInviteToPlayRejected parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static NotificationInviteToPlayRejected parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NotificationInviteToPlayRejected parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NotificationInviteToPlayRejected parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationInviteToPlayRejected parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationInviteToPlayRejected parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NotificationInviteToPlayRejected parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
