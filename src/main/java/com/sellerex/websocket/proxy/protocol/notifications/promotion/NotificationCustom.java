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

public final class NotificationCustom extends GeneratedMessageLite<NotificationCustom, NotificationCustom.Builder> implements MessageLiteOrBuilder {
    public static final int BUTTONKEY_FIELD_NUMBER = 0;
    public static final int GAMEICONKEY_FIELD_NUMBER = 0;
    public static final int LINK_FIELD_NUMBER = 0;
    public static final int LOGOIMAGEKEY_FIELD_NUMBER = 0;
    public static final int MESSAGEKEY_FIELD_NUMBER = 0;
    private static volatile Parser<NotificationCustom> PARSER;

    private static final NotificationCustom DEFAULT_INSTANCE;

    private String messageKey_;

    private String buttonKey_;

    private String logoImageKey_;

    private String link_;
    private String gameIconKey_;

    static {
        MessageRegistry.register(NotificationCustom.class, 68);
        NotificationCustom notificationCustom = new NotificationCustom();
        DEFAULT_INSTANCE = notificationCustom;
        GeneratedMessageLite.registerDefaultInstance(NotificationCustom.class, notificationCustom);
    }

    private NotificationCustom() {
        char[] cArr = new char[0];
        String intern = new String(cArr).intern();
        this.messageKey_ = intern;
        this.buttonKey_ = intern;
        this.logoImageKey_ = intern;
        this.link_ = intern;
        this.gameIconKey_ = intern;
    }

    private void clearButtonKey() {
        this.buttonKey_ = getDefaultInstance().getButtonKey();
    }

    private void clearGameIconKey() {
        this.gameIconKey_ = getDefaultInstance().getGameIconKey();
    }

    private void clearLink() {
        this.link_ = getDefaultInstance().getLink();
    }

    private void clearLogoImageKey() {
        this.logoImageKey_ = getDefaultInstance().getLogoImageKey();
    }

    private void clearMessageKey() {
        this.messageKey_ = getDefaultInstance().getMessageKey();
    }

    public static NotificationCustom getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationCustom parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static com.google.protobuf.Parser<NotificationCustom> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setButtonKey(String str) {
        str.getClass();
        this.buttonKey_ = str;
    }

    private void setButtonKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.buttonKey_ = byteString.toStringUtf8();
    }

    private void setGameIconKey(String str) {
        str.getClass();
        this.gameIconKey_ = str;
    }

    private void setGameIconKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.gameIconKey_ = byteString.toStringUtf8();
    }

    private void setLink(String str) {
        str.getClass();
        this.link_ = str;
    }

    private void setLinkBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.link_ = byteString.toStringUtf8();
    }

    private void setLogoImageKey(String str) {
        str.getClass();
        this.logoImageKey_ = str;
    }

    private void setLogoImageKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.logoImageKey_ = byteString.toStringUtf8();
    }

    private void setMessageKey(String str) {
        str.getClass();
        this.messageKey_ = str;
    }

    private void setMessageKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.messageKey_ = byteString.toStringUtf8();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ", new Object[]{MessageRegistry.lookup(298), MessageRegistry.lookup(299), MessageRegistry.lookup(300), MessageRegistry.lookup(301), MessageRegistry.lookup(302)});
            case 3:
                return new NotificationCustom();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                com.google.protobuf.Parser parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationCustom.class) {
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

    public java.lang.String getButtonKey() {
        return this.buttonKey_;
    }

    public ByteString getButtonKeyBytes() {
        return ByteString.copyFromUtf8(this.buttonKey_);
    }

    public java.lang.String getGameIconKey() {
        return this.gameIconKey_;
    }

    public ByteString getGameIconKeyBytes() {
        return ByteString.copyFromUtf8(this.gameIconKey_);
    }

    public java.lang.String getLink() {
        return this.link_;
    }

    public ByteString getLinkBytes() {
        return ByteString.copyFromUtf8(this.link_);
    }

    public java.lang.String getLogoImageKey() {
        return this.logoImageKey_;
    }

    public ByteString getLogoImageKeyBytes() {
        return ByteString.copyFromUtf8(this.logoImageKey_);
    }

    public java.lang.String getMessageKey() {
        return this.messageKey_;
    }

    public ByteString getMessageKeyBytes() {
        return ByteString.copyFromUtf8(this.messageKey_);
    }

    public static Builder newBuilder(NotificationCustom notificationCustom) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationCustom);
    }

    public static NotificationCustom parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationCustom parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationCustom, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationCustom.DEFAULT_INSTANCE);
        }
    }

    public static NotificationCustom parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NotificationCustom parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationCustom parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NotificationCustom parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NotificationCustom parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NotificationCustom parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationCustom parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationCustom parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NotificationCustom parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
