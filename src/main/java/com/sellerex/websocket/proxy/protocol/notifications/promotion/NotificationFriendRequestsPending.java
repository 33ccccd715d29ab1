package com.sellerex.websocket.proxy.protocol.notifications.promotion;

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

public final class NotificationFriendRequestsPending extends GeneratedMessageLite<NotificationFriendRequestsPending, NotificationFriendRequestsPending.Builder> implements MessageLiteOrBuilder {
    public static final int COUNT_FIELD_NUMBER = 0;
    public static final int FROM_FIELD_NUMBER = 0;
    public static final int ONLY_NEW_REQUESTS_FIELD_NUMBER = 0;
    private static volatile Parser<NotificationFriendRequestsPending> PARSER;

    private static final NotificationFriendRequestsPending DEFAULT_INSTANCE;
    public static final int TOKEN_FIELD_NUMBER = 0;

    private String token_;

    private boolean onlyNewRequests_;

    private int count_;

    private Internal.ProtobufList<FriendRequestSender> from_;

    static {
        MessageRegistry.register(NotificationFriendRequestsPending.class, 60);
        NotificationFriendRequestsPending notificationFriendRequestsPending = new NotificationFriendRequestsPending();
        DEFAULT_INSTANCE = notificationFriendRequestsPending;
        GeneratedMessageLite.registerDefaultInstance(NotificationFriendRequestsPending.class, notificationFriendRequestsPending);
    }

    private NotificationFriendRequestsPending() {
        char[] cArr = new char[0];
        this.token_ = new String(cArr).intern();
        this.from_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearCount() {
        this.count_ = 0;
    }

    private void clearFrom() {
        this.from_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearOnlyNewRequests() {
        this.onlyNewRequests_ = false;
    }

    private void clearToken() {
        this.token_ = getDefaultInstance().getToken();
    }

    private void ensureFromIsMutable() {
        Internal.ProtobufList<FriendRequestSender> protobufList = this.from_;
        if (protobufList.isModifiable()) {
            return;
        }
        this.from_ = GeneratedMessageLite.mutableCopy(protobufList);
    }

    public static NotificationFriendRequestsPending getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationFriendRequestsPending parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static com.google.protobuf.Parser<NotificationFriendRequestsPending> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCount(int i) {
        this.count_ = i;
    }

    private void setOnlyNewRequests(boolean z) {
        this.onlyNewRequests_ = z;
    }

    private void setToken(String str) {
        str.getClass();
        this.token_ = str;
    }

    private void setTokenBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.token_ = byteString.toStringUtf8();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001Ȉ\u0002\u0004\u0003\u0007\u0004\u001b", new Object[]{MessageRegistry.lookup(392), MessageRegistry.lookup(393), MessageRegistry.lookup(394), MessageRegistry.lookup(395), FriendRequestSender.class});
            case 3:
                return new NotificationFriendRequestsPending();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                com.google.protobuf.Parser parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationFriendRequestsPending.class) {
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

    public int getCount() {
        return this.count_;
    }

    public FriendRequestSender getFrom(int i) {
        return this.from_.get(i);
    }

    public int getFromCount() {
        return this.from_.size();
    }

    public List<FriendRequestSender> getFromList() {
        return this.from_;
    }

    public FriendRequestSenderOrBuilder getFromOrBuilder(int i) {
        return this.from_.get(i);
    }

    public List<? extends FriendRequestSenderOrBuilder> getFromOrBuilderList() {
        return this.from_;
    }

    public boolean getOnlyNewRequests() {
        return this.onlyNewRequests_;
    }

    public java.lang.String getToken() {
        return this.token_;
    }

    public ByteString getTokenBytes() {
        return ByteString.copyFromUtf8(this.token_);
    }

    public static Builder newBuilder(NotificationFriendRequestsPending notificationFriendRequestsPending) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationFriendRequestsPending);
    }

    public static NotificationFriendRequestsPending parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationFriendRequestsPending parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    private void addFrom(int i, FriendRequestSender friendRequestSender) {
        friendRequestSender.getClass();
        ensureFromIsMutable();
        this.from_.add(i, friendRequestSender);
    }

    private void addAllFrom(Iterable<? extends FriendRequestSender> iterable) {
        ensureFromIsMutable();
        AbstractMessageLite.addAll(iterable, this.from_);
    }

    private void addFrom(FriendRequestSender friendRequestSender) {
        friendRequestSender.getClass();
        ensureFromIsMutable();
        this.from_.add(friendRequestSender);
    }

    private void removeFrom(int i) {
        ensureFromIsMutable();
        this.from_.remove(i);
    }

    private void setFrom(int i, FriendRequestSender friendRequestSender) {
        friendRequestSender.getClass();
        ensureFromIsMutable();
        this.from_.set(i, friendRequestSender);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationFriendRequestsPending, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationFriendRequestsPending.DEFAULT_INSTANCE);
        }
    }

    public static NotificationFriendRequestsPending parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NotificationFriendRequestsPending parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationFriendRequestsPending parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NotificationFriendRequestsPending parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NotificationFriendRequestsPending parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NotificationFriendRequestsPending parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationFriendRequestsPending parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationFriendRequestsPending parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NotificationFriendRequestsPending parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
