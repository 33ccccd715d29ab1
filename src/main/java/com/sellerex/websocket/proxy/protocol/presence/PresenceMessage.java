package com.sellerex.websocket.proxy.protocol.presence;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import registry.MessageRegistry;

public final class PresenceMessage extends GeneratedMessageLite<PresenceMessage, PresenceMessage.PresenceMessageBuilder> implements MessageLiteOrBuilder {
    public static final int PRESENCES_FIELD_NUMBER = 0;
    private static final PresenceMessage DEFAULT_INSTANCE;
    private static volatile Parser<PresenceMessage> PARSER;
    private Internal.ProtobufList<Presence> presences_ = GeneratedMessageLite.emptyProtobufList();
    static {
        MessageRegistry.register(PresenceMessage.class, 99);
        DEFAULT_INSTANCE = new PresenceMessage();
        GeneratedMessageLite.registerDefaultInstance(PresenceMessage.class, DEFAULT_INSTANCE);
    }

    private PresenceMessage() {
    }

    private void addAllPresences(final Iterable<? extends Presence> iterable) {
        this.ensurePresencesIsMutable();
        AbstractMessageLite.addAll(iterable, this.presences_);
    }

    private void addPresences(final Presence presence) {
        presence.getClass();
        this.ensurePresencesIsMutable();
        this.presences_.add(presence);
    }

    private void clearPresences() {
        this.presences_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensurePresencesIsMutable() {
        final Internal.ProtobufList<Presence> presences_ = this.presences_;
        if (!presences_.isModifiable()) {
            this.presences_ = GeneratedMessageLite.mutableCopy(presences_);
        }
    }

    public static PresenceMessage getDefaultInstance() {
        return PresenceMessage.DEFAULT_INSTANCE;
    }

    public static PresenceMessageBuilder newBuilder() {
        return (PresenceMessageBuilder)PresenceMessage.DEFAULT_INSTANCE.createBuilder();
    }

    public static PresenceMessage parseDelimitedFrom(final InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(PresenceMessage.DEFAULT_INSTANCE, inputStream);
    }

    public static PresenceMessage parseFrom(final ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<PresenceMessage> parser() {
        return PresenceMessage.DEFAULT_INSTANCE.getParserForType();
    }

    private void removePresences(final int n) {
        this.ensurePresencesIsMutable();
        this.presences_.remove(n);
    }

    private void setPresences(final int n, final Presence presence) {
        presence.getClass();
        this.ensurePresencesIsMutable();
        this.presences_.set(n, presence);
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
                final Object[] info = { MessageRegistry.lookup(295), Presence.class };
                return newMessageInfo(PresenceMessage.DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", info);
            }
            case 3: {
                return new PresenceMessage();
            }
            case 4: {
                return new PresenceMessageBuilder();
            }
            case 5: {
                return PresenceMessage.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser<PresenceMessage> parser = PresenceMessage.PARSER;
                if (parser == null) {
                    synchronized (PresenceMessage.class) {
                        parser = PresenceMessage.PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<PresenceMessage>(PresenceMessage.DEFAULT_INSTANCE);
                            PresenceMessage.PARSER = parser;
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

    public Presence getPresences(final int n) {
        return this.presences_.get(n);
    }

    public int getPresencesCount() {
        return this.presences_.size();
    }

    public List<Presence> getPresencesList() {
        return this.presences_;
    }

    public PresenceOrBuilder getPresencesOrBuilder(final int n) {
        return this.presences_.get(n);
    }

    public List<? extends PresenceOrBuilder> getPresencesOrBuilderList() {
        return this.presences_;
    }

    public static PresenceMessageBuilder newBuilder(final PresenceMessage presenceMessage) {
        return (PresenceMessageBuilder)PresenceMessage.DEFAULT_INSTANCE.createBuilder(presenceMessage);
    }

    public static PresenceMessage parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(PresenceMessage.DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PresenceMessage parseFrom(final ByteBuffer byteBuffer, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PresenceMessage parseFrom(final ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, byteString);
    }

    public static PresenceMessage parseFrom(final ByteString byteString, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PresenceMessage parseFrom(final CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, codedInputStream);
    }

    public static PresenceMessage parseFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static PresenceMessage parseFrom(final InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, inputStream);
    }

    public static PresenceMessage parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PresenceMessage parseFrom(final byte[] array) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, array);
    }

    public static PresenceMessage parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(PresenceMessage.DEFAULT_INSTANCE, array, extensionRegistry);
    }

    private void addPresences(final int index, final Presence presence) {
        presence.getClass();
        this.ensurePresencesIsMutable();
        this.presences_.add(index, presence);
    }

    public static final class PresenceMessageBuilder extends GeneratedMessageLite.Builder<PresenceMessage, PresenceMessageBuilder> implements MessageLiteOrBuilder {
        public PresenceMessageBuilder() {
            super(PresenceMessage.DEFAULT_INSTANCE);
        }
    }
}
