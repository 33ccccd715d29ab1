package com.sellerex.websocket.proxy.protocol.notifications.store;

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

public final class NotificationPurchasesReceived extends GeneratedMessageLite<NotificationPurchasesReceived, NotificationPurchasesReceived.Builder> implements MessageLiteOrBuilder {

    public static final int PRODUCT_FIELD_NUMBER = 0;

    public static final int PRODUCT_QUANTITY_FIELD_NUMBER = 0;

    public static final int SHOP_ITEMS_FIELD_NUMBER = 0;

    public static final int TOKEN_FIELD_NUMBER = 0;
    private static final NotificationPurchasesReceived DEFAULT_INSTANCE;
    private static volatile Parser<NotificationPurchasesReceived> PARSER;
    private IdShopProduct product_;
    private int productQuantity_;
    private Internal.ProtobufList<IdShopItem> shopItems_ = GeneratedMessageLite.emptyProtobufList();
    private String token_ = "";

    private NotificationPurchasesReceived() {
    }

    public static void access$100(NotificationPurchasesReceived notificationPurchasesReceived, IdShopProduct idShopProduct) {
        notificationPurchasesReceived.setProduct(idShopProduct);
    }

    public static void access$200(NotificationPurchasesReceived notificationPurchasesReceived, IdShopProduct idShopProduct) {
        notificationPurchasesReceived.mergeProduct(idShopProduct);
    }

    public static void access$300(NotificationPurchasesReceived notificationPurchasesReceived) {
        notificationPurchasesReceived.clearProduct();
    }

    public static void access$400(NotificationPurchasesReceived notificationPurchasesReceived, int i) {
        notificationPurchasesReceived.setProductQuantity(i);
    }

    public static void access$500(NotificationPurchasesReceived notificationPurchasesReceived) {
        notificationPurchasesReceived.clearProductQuantity();
    }

    public static void access$600(NotificationPurchasesReceived notificationPurchasesReceived, int i, IdShopItem idShopItem) {
        notificationPurchasesReceived.setShopItems(i, idShopItem);
    }

    public static void access$700(NotificationPurchasesReceived notificationPurchasesReceived, IdShopItem idShopItem) {
        notificationPurchasesReceived.addShopItems(idShopItem);
    }

    public static void access$800(NotificationPurchasesReceived notificationPurchasesReceived, int i, IdShopItem idShopItem) {
        notificationPurchasesReceived.addShopItems(i, idShopItem);
    }

    public static void access$900(NotificationPurchasesReceived notificationPurchasesReceived, Iterable iterable) {
        notificationPurchasesReceived.addAllShopItems(iterable);
    }

    public static void access$1000(NotificationPurchasesReceived notificationPurchasesReceived) {
        notificationPurchasesReceived.clearShopItems();
    }

    public static void access$1100(NotificationPurchasesReceived notificationPurchasesReceived, int i) {
        notificationPurchasesReceived.removeShopItems(i);
    }

    public static void access$1200(NotificationPurchasesReceived notificationPurchasesReceived, String str) {
        notificationPurchasesReceived.setToken(str);
    }

    public static void access$1300(NotificationPurchasesReceived notificationPurchasesReceived) {
        notificationPurchasesReceived.clearToken();
    }

    public static void access$1400(NotificationPurchasesReceived notificationPurchasesReceived, ByteString bytes) {
        notificationPurchasesReceived.setTokenBytes(bytes);
    }

    private void addAllShopItems(Iterable<? extends IdShopItem> iterable) {
        ensureShopItemsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(iterable, this.shopItems_);
    }

    private void addShopItems(int i, IdShopItem idShopItem) {
        idShopItem.getClass();
        ensureShopItemsIsMutable();
        this.shopItems_.add(i, idShopItem);
    }

    private void addShopItems(IdShopItem idShopItem) {
        idShopItem.getClass();
        ensureShopItemsIsMutable();
        this.shopItems_.add(idShopItem);
    }

    private void clearProduct() {
        this.product_ = null;
    }

    private void clearProductQuantity() {
        this.productQuantity_ = 0;
    }

    private void clearShopItems() {
        this.shopItems_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearToken() {
        this.token_ = getDefaultInstance().getToken();
    }

    private void ensureShopItemsIsMutable() {
        Internal.ProtobufList<IdShopItem> list = this.shopItems_;
        if (list.isModifiable()) {
            return;
        }
        this.shopItems_ = GeneratedMessageLite.mutableCopy(list);
    }

    public static NotificationPurchasesReceived getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeProduct(IdShopProduct idShopProduct) {
        idShopProduct.getClass();
        IdShopProduct idShopProduct2 = this.product_;
        if (idShopProduct2 != null && idShopProduct2 != IdShopProduct.getDefaultInstance()) {
            GeneratedMessageLite.Builder builder = IdShopProduct.newBuilder(this.product_);
            builder.mergeFrom(idShopProduct);
            this.product_ = (IdShopProduct) builder.buildPartial();
            return;
        }
        this.product_ = idShopProduct;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NotificationPurchasesReceived parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationPurchasesReceived parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NotificationPurchasesReceived> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeShopItems(int i) {
        ensureShopItemsIsMutable();
        this.shopItems_.remove(i);
    }

    private void setProduct(IdShopProduct idShopProduct) {
        idShopProduct.getClass();
        this.product_ = idShopProduct;
    }

    private void setProductQuantity(int i) {
        this.productQuantity_ = i;
    }

    private void setShopItems(int i, IdShopItem idShopItem) {
        idShopItem.getClass();
        ensureShopItemsIsMutable();
        this.shopItems_.set(i, idShopItem);
    }

    private void setToken(String str) {
        str.getClass();
        this.token_ = str;
    }

    private void setTokenBytes(ByteString bytes) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.token_ = bytes.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                Object[] objects = {MessageRegistry.lookup(612), MessageRegistry.lookup(613), MessageRegistry.lookup(614), IdShopItem.class, MessageRegistry.lookup(615)};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\t\u0002\u0004\u0003\u001b\u0004\u0208", objects);
            case 3:
                return new NotificationPurchasesReceived();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationPurchasesReceived> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationPurchasesReceived.class) {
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

    public IdShopProduct getProduct() {
        IdShopProduct idShopProduct = this.product_;
        return idShopProduct == null ? IdShopProduct.getDefaultInstance() : idShopProduct;
    }

    public int getProductQuantity() {
        return this.productQuantity_;
    }

    public IdShopItem getShopItems(int i) {
        return this.shopItems_.get(i);
    }

    public int getShopItemsCount() {
        return this.shopItems_.size();
    }

    public List<IdShopItem> getShopItemsList() {
        return this.shopItems_;
    }

    public IdShopItemOrBuilder getShopItemsOrBuilder(int i) {
        return this.shopItems_.get(i);
    }

    public List<? extends IdShopItemOrBuilder> getShopItemsOrBuilderList() {
        return this.shopItems_;
    }

    public String getToken() {
        return this.token_;
    }

    public ByteString getTokenBytes() {
        return ByteString.copyFromUtf8(this.token_);
    }

    public boolean hasProduct() {
        return this.product_ != null;
    }

    public static Builder newBuilder(NotificationPurchasesReceived notificationPurchasesReceived) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(notificationPurchasesReceived);
    }

    public static NotificationPurchasesReceived parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationPurchasesReceived parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static NotificationPurchasesReceived parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static NotificationPurchasesReceived parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static NotificationPurchasesReceived parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NotificationPurchasesReceived parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NotificationPurchasesReceived parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationPurchasesReceived parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static NotificationPurchasesReceived parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NotificationPurchasesReceived parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NotificationPurchasesReceived, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationPurchasesReceived.DEFAULT_INSTANCE);
        }
    }

    static {
        MessageRegistry.register(NotificationPurchasesReceived.class, 95);
        NotificationPurchasesReceived notificationPurchasesReceived = new NotificationPurchasesReceived();
        DEFAULT_INSTANCE = notificationPurchasesReceived;
        GeneratedMessageLite.registerDefaultInstance(NotificationPurchasesReceived.class, notificationPurchasesReceived);
    }
}
