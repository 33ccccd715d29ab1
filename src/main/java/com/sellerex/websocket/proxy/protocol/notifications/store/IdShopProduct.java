package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

import registry.MessageRegistry;

public final class IdShopProduct extends GeneratedMessageLite<IdShopProduct, IdShopProduct.Builder> implements MessageLiteOrBuilder {
    private static final IdShopProduct DEFAULT_INSTANCE;

    public static final int TITLE_FIELD_NUMBER = 0;
    private MapFieldLite<String, String> title_ = MapFieldLite.emptyMapField();

    public static final int DESCRIPTION_FIELD_NUMBER = 0;
    private MapFieldLite<String, String> description_ = MapFieldLite.emptyMapField();

    public static final int APPLICATION_FIELD_NUMBER = 0;
    private String application_ = "";

    public static final int IMAGE_URL_FIELD_NUMBER = 0;
    private String imageUrl_ = "";

    public static final int BACKGROUND_IMAGE_URL_FIELD_NUMBER = 0;
    private String backgroundImageUrl_ = "";

    public static final int LOGO_IMAGE_URL_FIELD_NUMBER = 0;
    private String logoImageUrl_ = "";

    private static volatile Parser<IdShopProduct> PARSER;

    private IdShopProduct() {
    }

    private MapFieldLite<String, String> internalGetTitle() {
        return title_;
    }

    private MapFieldLite<String, String> internalGetMutableTitle() {
        if (!title_.isMutable()) {
            title_ = title_.mutableCopy();
        }
        return title_;
    }

    private void clearApplication() {
        application_ = getDefaultInstance().getApplication();
    }

    private MapFieldLite<String, String> internalGetDescription() {
        return description_;
    }

    private MapFieldLite<String, String> internalGetMutableDescription() {
        if (!description_.isMutable()) {
            description_ = description_.mutableCopy();
        }
        return description_;
    }

    private void clearImageUrl() {
        imageUrl_ = getDefaultInstance().getImageUrl();
    }

    private void clearBackgroundImageUrl() {
        backgroundImageUrl_ = getDefaultInstance().getBackgroundImageUrl();
    }

    private void clearLogoImageUrl() {
        logoImageUrl_ = getDefaultInstance().getLogoImageUrl();
    }

    public static IdShopProduct getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Deprecated
    public Map<String, String> getTitle() {
        return getTitleMap();
    }

    public int getTitleCount() {
        return internalGetTitle().size();
    }

    private Map<String, String> getMutableTitleMap() {
        return internalGetMutableTitle();
    }

    public Map<String, String> getTitleMap() {
        return Collections.unmodifiableMap(internalGetTitle());
    }

    public boolean containsTitle(String key) {
        key.getClass();
        return internalGetTitle().containsKey(key);
    }

    public String getTitleOrDefault(String key, String defaultValue) {
        key.getClass();

        MapFieldLite<String, String> map = internalGetTitle();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public String getTitleOrThrow(String key) {
        key.getClass();

        MapFieldLite<String, String> map = internalGetTitle();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    @Deprecated
    public Map<String, String> getDescription() {
        return getDescriptionMap();
    }

    public int getDescriptionCount() {
        return internalGetDescription().size();
    }

    private Map<String, String> getMutableDescriptionMap() {
        return internalGetMutableDescription();
    }

    public Map<String, String> getDescriptionMap() {
        return Collections.unmodifiableMap(internalGetDescription());
    }

    public boolean containsDescription(String key) {
        key.getClass();
        return internalGetDescription().containsKey(key);
    }

    public String getDescriptionOrDefault(String key, String defaultValue) {
        key.getClass();

        MapFieldLite<String, String> map = internalGetDescription();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public String getDescriptionOrThrow(String key) {
        key.getClass();

        MapFieldLite<String, String> map = internalGetDescription();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static IdShopProduct parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static IdShopProduct parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<IdShopProduct> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setApplication(String value) {
        value.getClass();
        application_ = value;
    }

    private void setApplicationBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        application_ = byteString.toStringUtf8();
    }

    private void setImageUrl(String value) {
        value.getClass();
        imageUrl_ = value;
    }

    private void setImageUrlBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        imageUrl_ = byteString.toStringUtf8();
    }

    private void setBackgroundImageUrl(String value) {
        value.getClass();
        backgroundImageUrl_ = value;
    }

    private void setBackgroundImageUrlBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        backgroundImageUrl_ = byteString.toStringUtf8();
    }

    private void setLogoImageUrl(String value) {
        value.getClass();
        logoImageUrl_ = value;
    }

    private void setLogoImageUrlBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        logoImageUrl_ = byteString.toStringUtf8();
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
                        MessageRegistry.get(562),
                        MessageRegistry.get(563),
                        TitleDefaults.defaultEntry,
                        MessageRegistry.get(564),
                        DescriptionDefaults.defaultEntry,
                        MessageRegistry.get(565),
                        MessageRegistry.get(566),
                        MessageRegistry.get(567),
                };
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0006\0\0\u0001\u0006\u0006\u0002\0\0\u0001\u0208\u00022\u00032\u0004\u0208\u0005\u0208\u0006\u0208", objects);
            }
            case 3:
                return new IdShopProduct();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<IdShopProduct> parser = PARSER;
                if (parser == null) {
                    synchronized (IdShopProduct.class) {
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

    public String getApplication() {
        return application_;
    }

    public ByteString getApplicationBytes() {
        return ByteString.copyFromUtf8(application_);
    }

    public String getImageUrl() {
        return imageUrl_;
    }

    public ByteString getImageUrlBytes() {
        return ByteString.copyFromUtf8(imageUrl_);
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl_;
    }

    public ByteString getBackgroundImageUrlBytes() {
        return ByteString.copyFromUtf8(backgroundImageUrl_);
    }

    public String getLogoImageUrl() {
        return logoImageUrl_;
    }

    public ByteString getLogoImageUrlBytes() {
        return ByteString.copyFromUtf8(logoImageUrl_);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<IdShopProduct, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    public static Builder newBuilder(IdShopProduct prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static IdShopProduct parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IdShopProduct parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdShopProduct parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static IdShopProduct parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdShopProduct parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static IdShopProduct parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IdShopProduct parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static IdShopProduct parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IdShopProduct parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static IdShopProduct parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        MessageRegistry.register(IdShopProduct.class, 54);
        DEFAULT_INSTANCE = new IdShopProduct();
        GeneratedMessageLite.registerDefaultInstance(IdShopProduct.class, DEFAULT_INSTANCE);
    }

    // String-to-string map entry describing the title map field.
    public static final class TitleDefaults {
        public static final MapEntryLite<String, String> defaultEntry = MapEntryLite.<String, String>newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    // String-to-string map entry describing the description map field.
    public static final class DescriptionDefaults {
        public static final MapEntryLite<String, String> defaultEntry = MapEntryLite.<String, String>newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }
}
