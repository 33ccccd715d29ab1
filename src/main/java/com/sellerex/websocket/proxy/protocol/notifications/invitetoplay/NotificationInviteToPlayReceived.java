package com.sellerex.websocket.proxy.protocol.notifications.invitetoplay;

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

public final class NotificationInviteToPlayReceived extends GeneratedMessageLite<NotificationInviteToPlayReceived, NotificationInviteToPlayReceived.Builder> implements MessageLiteOrBuilder {
    public static final int BUTTON_KEY_FIELD_NUMBER = 0;
    private static final NotificationInviteToPlayReceived DEFAULT_INSTANCE;
    public static final int INVITER_ACCOUNT_FIELD_NUMBER = 0;
    public static final int INVITER_APPLICATION_FIELD_NUMBER = 0;
    public static final int INVITER_IMAGE_FIELD_NUMBER = 0;
    public static final int INVITER_NAME_FIELD_NUMBER = 0;
    public static final int LINK_FIELD_NUMBER = 0;
    public static final int MESSAGE_KEY_FIELD_NUMBER = 0;
    private static volatile Parser<NotificationInviteToPlayReceived> PARSER;
    private IdSocialAccount inviterAccount_;
    private String inviterApplication_ = "";
    private IdImage inviterImage_;
    private String inviterName_ = "";
    private String link_ = "";
    private String messageKey_ = "";
    private String buttonKey_ = "";

    static {
        MessageRegistry.register(NotificationInviteToPlayReceived.class, 87);
        DEFAULT_INSTANCE = new NotificationInviteToPlayReceived();
        GeneratedMessageLite.registerDefaultInstance(NotificationInviteToPlayReceived.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationInviteToPlayReceived, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private NotificationInviteToPlayReceived() {
    }

    private void clearButtonKey() {
        this.buttonKey_ = getDefaultInstance().getButtonKey();
    }

    private void clearInviterAccount() {
        this.inviterAccount_ = null;
    }

    private void clearInviterApplication() {
        this.inviterApplication_ = getDefaultInstance().getInviterApplication();
    }

    private void clearInviterImage() {
        this.inviterImage_ = null;
    }

    private void clearInviterName() {
        this.inviterName_ = getDefaultInstance().getInviterName();
    }

    private void clearLink() {
        this.link_ = getDefaultInstance().getLink();
    }

    private void clearMessageKey() {
        this.messageKey_ = getDefaultInstance().getMessageKey();
    }

    public static NotificationInviteToPlayReceived getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeInviterAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        IdSocialAccount current = this.inviterAccount_;
        if (current == null || current == IdSocialAccount.getDefaultInstance()) {
            this.inviterAccount_ = idSocialAccount;
        } else {
            this.inviterAccount_ = (IdSocialAccount) IdSocialAccount.newBuilder(this.inviterAccount_).mergeFrom(idSocialAccount).buildPartial();
        }
    }

    private void mergeInviterImage(IdImage idImage) {
        idImage.getClass();
        IdImage current = this.inviterImage_;
        if (current == null || current == IdImage.getDefaultInstance()) {
            this.inviterImage_ = idImage;
        } else {
            this.inviterImage_ = (IdImage) IdImage.newBuilder(this.inviterImage_).mergeFrom(idImage).buildPartial();
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationInviteToPlayReceived parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationInviteToPlayReceived parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NotificationInviteToPlayReceived> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setButtonKey(String str) {
        str.getClass();
        this.buttonKey_ = str;
    }

    private void setButtonKeyBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.buttonKey_ = byteString.toStringUtf8();
    }

    private void setInviterAccount(IdSocialAccount idSocialAccount) {
        idSocialAccount.getClass();
        this.inviterAccount_ = idSocialAccount;
    }

    private void setInviterApplication(String str) {
        str.getClass();
        this.inviterApplication_ = str;
    }

    private void setInviterApplicationBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.inviterApplication_ = byteString.toStringUtf8();
    }

    private void setInviterImage(IdImage idImage) {
        idImage.getClass();
        this.inviterImage_ = idImage;
    }

    private void setInviterName(String str) {
        str.getClass();
        this.inviterName_ = str;
    }

    private void setInviterNameBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.inviterName_ = byteString.toStringUtf8();
    }

    private void setLink(String str) {
        str.getClass();
        this.link_ = str;
    }

    private void setLinkBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.link_ = byteString.toStringUtf8();
    }

    private void setMessageKey(String str) {
        str.getClass();
        this.messageKey_ = str;
    }

    private void setMessageKeyBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.messageKey_ = byteString.toStringUtf8();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\t\u0002Ȉ\u0003\t\u0004Ȉ\u0005Ȉ\u0006Ȉ\u0007Ȉ", new Object[]{MessageRegistry.getMessageLiteInfo(288), MessageRegistry.getMessageLiteInfo(289), MessageRegistry.getMessageLiteInfo(290), MessageRegistry.getMessageLiteInfo(291), MessageRegistry.getMessageLiteInfo(292), MessageRegistry.getMessageLiteInfo(293), MessageRegistry.getMessageLiteInfo(294)});
            case 3:
                return new NotificationInviteToPlayReceived();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationInviteToPlayReceived> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationInviteToPlayReceived.class) {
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

    public String getButtonKey() {
        return this.buttonKey_;
    }

    public ByteString getButtonKeyBytes() {
        return ByteString.copyFromUtf8(this.buttonKey_);
    }

    public IdSocialAccount getInviterAccount() {
        IdSocialAccount idSocialAccount = this.inviterAccount_;
        return idSocialAccount == null ? IdSocialAccount.getDefaultInstance() : idSocialAccount;
    }

    public String getInviterApplication() {
        return this.inviterApplication_;
    }

    public ByteString getInviterApplicationBytes() {
        return ByteString.copyFromUtf8(this.inviterApplication_);
    }

    public IdImage getInviterImage() {
        IdImage idImage = this.inviterImage_;
        return idImage == null ? IdImage.getDefaultInstance() : idImage;
    }

    public String getInviterName() {
        return this.inviterName_;
    }

    public ByteString getInviterNameBytes() {
        return ByteString.copyFromUtf8(this.inviterName_);
    }

    public String getLink() {
        return this.link_;
    }

    public ByteString getLinkBytes() {
        return ByteString.copyFromUtf8(this.link_);
    }

    public String getMessageKey() {
        return this.messageKey_;
    }

    public ByteString getMessageKeyBytes() {
        return ByteString.copyFromUtf8(this.messageKey_);
    }

    public boolean hasInviterAccount() {
        return this.inviterAccount_ != null;
    }

    public boolean hasInviterImage() {
        return this.inviterImage_ != null;
    }

    public static Builder newBuilder(NotificationInviteToPlayReceived notificationInviteToPlayReceived) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationInviteToPlayReceived);
    }

    public static NotificationInviteToPlayReceived parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationInviteToPlayReceived parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static NotificationInviteToPlayReceived parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationInviteToPlayReceived parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static NotificationInviteToPlayReceived parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NotificationInviteToPlayReceived parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NotificationInviteToPlayReceived parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationInviteToPlayReceived parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationInviteToPlayReceived parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NotificationInviteToPlayReceived parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
