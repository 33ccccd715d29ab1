package com.sellerex.websocket.proxy.protocol.presence;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class StatusEntry extends GeneratedMessageLite<StatusEntry, StatusEntry.StatusEntryBuilder> implements StatusEntryOrBuilder {
    public static final int KEY_FIELD_NUMBER = 0;
    public static final int TIMESTAMP_FIELD_NUMBER = 0;
    public static final int VALUE_FIELD_NUMBER = 0;
    private static final StatusEntry DEFAULT_INSTANCE;
    private static volatile Parser<StatusEntry> PARSER;
    private String key_;
    private String value_;
    private long timestamp_;

    static {
        MessageRegistry.register(StatusEntry.class, 49);
        DEFAULT_INSTANCE = new StatusEntry();
        GeneratedMessageLite.registerDefaultInstance(StatusEntry.class, DEFAULT_INSTANCE);
    }

    private StatusEntry() {
        this.key_ = "";
        this.value_ = "";
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    private void clearTimestamp() {
        this.timestamp_ = 0L;
    }

    private void clearValue() {
        this.value_ = getDefaultInstance().getValue();
    }

    public static StatusEntry getDefaultInstance() {
        return StatusEntry.DEFAULT_INSTANCE;
    }

    public static StatusEntryBuilder newBuilder() {
        return (StatusEntryBuilder)StatusEntry.DEFAULT_INSTANCE.createBuilder();
    }

    public static StatusEntry parseDelimitedFrom(final InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(StatusEntry.DEFAULT_INSTANCE, inputStream);
    }

    public static StatusEntry parseFrom(final ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<StatusEntry> parser() {
        return StatusEntry.DEFAULT_INSTANCE.getParserForType();
    }

    private void setKey(final String key) {
        key.getClass();
        this.key_ = key;
    }

    private void setKeyBytes(final ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void setTimestamp(final long timestamp) {
        this.timestamp_ = timestamp;
    }

    private void setValue(final String value) {
        value.getClass();
        this.value_ = value;
    }

    private void setValueBytes(final ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.value_ = byteString.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object arg0, final Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 1: {
                return null;
            }
            case 2: {
                final Object[] info = { MessageRegistry.lookup(538), MessageRegistry.lookup(539), MessageRegistry.lookup(540) };
                return newMessageInfo(StatusEntry.DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0002", info);
            }
            case 3: {
                return new StatusEntry();
            }
            case 4: {
                return new StatusEntryBuilder();
            }
            case 5: {
                return StatusEntry.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser<StatusEntry> parser = StatusEntry.PARSER;
                if (parser == null) {
                    synchronized (StatusEntry.class) {
                        parser = StatusEntry.PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<StatusEntry>(StatusEntry.DEFAULT_INSTANCE);
                            StatusEntry.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public String getKey() {
        return this.key_;
    }

    public ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public long getTimestamp() {
        return this.timestamp_;
    }

    public String getValue() {
        return this.value_;
    }

    public ByteString getValueBytes() {
        return ByteString.copyFromUtf8(this.value_);
    }

    public static StatusEntryBuilder newBuilder(final StatusEntry statusEntry) {
        return (StatusEntryBuilder)StatusEntry.DEFAULT_INSTANCE.createBuilder(statusEntry);
    }

    public static StatusEntry parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(StatusEntry.DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static StatusEntry parseFrom(final ByteBuffer byteBuffer, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static StatusEntry parseFrom(final ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, byteString);
    }

    public static StatusEntry parseFrom(final ByteString byteString, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static StatusEntry parseFrom(final CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, codedInputStream);
    }

    public static StatusEntry parseFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static StatusEntry parseFrom(final InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, inputStream);
    }

    public static StatusEntry parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static StatusEntry parseFrom(final byte[] array) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, array);
    }

    public static StatusEntry parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(StatusEntry.DEFAULT_INSTANCE, array, extensionRegistry);
    }

    public static final class StatusEntryBuilder extends GeneratedMessageLite.Builder<StatusEntry, StatusEntryBuilder> implements StatusEntryOrBuilder {
        public StatusEntryBuilder() {
            super(StatusEntry.DEFAULT_INSTANCE);
        }
    }
}
