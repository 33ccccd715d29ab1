package com.sellerex.websocket.proxy.protocol.common;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import registry.MessageRegistry;

public final class ApplicationAccount extends
        GeneratedMessageLite<ApplicationAccount, ApplicationAccount.Builder> implements
        MessageLiteOrBuilder {

    private ApplicationAccount() {
        account_ = "";
        app_ = "";
    }

    public static final int ACCOUNT_FIELD_NUMBER = 0;
    private String account_;

    public String getAccount() {
        return account_;
    }

    public ByteString getAccountBytes() {
        return ByteString.copyFromUtf8(account_);
    }

    private void setAccount(
            String value) {
        value.getClass();

        account_ = value;
    }

    private void clearAccount() {

        account_ = getDefaultInstance().getAccount();
    }

    private void setAccountBytes(
            ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        account_ = value.toStringUtf8();

    }

    public static final int APP_FIELD_NUMBER = 0;
    private String app_;

    public String getApp() {
        return app_;
    }

    public ByteString getAppBytes() {
        return ByteString.copyFromUtf8(app_);
    }

    private void setApp(
            String value) {
        value.getClass();

        app_ = value;
    }

    private void clearApp() {

        app_ = getDefaultInstance().getApp();
    }

    private void setAppBytes(
            ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        app_ = value.toStringUtf8();

    }

    public static ApplicationAccount parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ApplicationAccount parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ApplicationAccount parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ApplicationAccount parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ApplicationAccount parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ApplicationAccount parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ApplicationAccount parseFrom(java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ApplicationAccount parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ApplicationAccount parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ApplicationAccount parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ApplicationAccount parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ApplicationAccount parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ApplicationAccount prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ApplicationAccount, Builder> implements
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
                Object[] objects = {MessageRegistry.lookup(34), MessageRegistry.lookup(35)};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208", objects);
            }
            case 3: {
                return new ApplicationAccount();
            }
            case 4: {
                return new Builder();
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                Parser<ApplicationAccount> parser = PARSER;
                if (parser == null) {
                    synchronized (ApplicationAccount.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ApplicationAccount>(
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


    private static final ApplicationAccount DEFAULT_INSTANCE;

    static {
        MessageRegistry.register(ApplicationAccount.class, 0x4F);
        DEFAULT_INSTANCE = new ApplicationAccount();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ApplicationAccount.class, DEFAULT_INSTANCE);
    }

    public static ApplicationAccount getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ApplicationAccount> PARSER;

    public static Parser<ApplicationAccount> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
