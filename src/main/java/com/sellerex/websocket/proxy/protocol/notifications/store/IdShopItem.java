package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import registry.MessageRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Information about a shop item.
 */
public final class IdShopItem extends
    GeneratedMessageLite<IdShopItem, IdShopItem.Builder> implements
    IdShopItemOrBuilder {
  private IdShopItem() {
    id_ = "";
    productId_ = "";
    applications_ = GeneratedMessageLite.emptyProtobufList();
    tier_ = "";
  }

  public static final int ID_FIELD_NUMBER = 0;
  private String id_;
  /**
   * @return The id.
   */
  public String getId() {
    return id_;
  }
  /**
   * @return The bytes for id.
   */
  public ByteString
      getIdBytes() {
    return ByteString.copyFromUtf8(id_);
  }
  /**
   * @param value The id to set.
   */
  private void setId(
      String value) {
    value.getClass();
  
    id_ = value;
  }
  private void clearId() {
    
    id_ = getDefaultInstance().getId();
  }
  /**
   * @param value The bytes for id to set.
   */
  private void setIdBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    id_ = value.toStringUtf8();
  }

  public static final int TYPE_FIELD_NUMBER = 0;
  private int type_;
  /**
   * @return The enum numeric value on the wire for type.
   */
  public int getTypeValue() {
    return type_;
  }
  /**
   * @return The type.
   */
  public ShopItemKind getType() {
    // Map the wire value to its enum constant; unknown values become UNRECOGNIZED.
    ShopItemKind result;
    if (type_ == 0) {
      result = ShopItemKind.UNKNOWN;
    } else if (type_ == 1) {
      result = ShopItemKind.SEASON_PASS;
    } else {
      result = null;
    }
    return result == null ? ShopItemKind.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for type to set.
   */
  private void setTypeValue(int value) {
      type_ = value;
  }
  /**
   * @param value The type to set.
   */
  private void setType(ShopItemKind value) {
    type_ = value.getNumber();
  }
  private void clearType() {
    type_ = 0;
  }

  public static final int PRODUCT_ID_FIELD_NUMBER = 0;
  private String productId_;
  /**
   * @return The productId.
   */
  public String getProductId() {
    return productId_;
  }
  /**
   * @return The bytes for productId.
   */
  public ByteString
      getProductIdBytes() {
    return ByteString.copyFromUtf8(productId_);
  }
  /**
   * @param value The productId to set.
   */
  private void setProductId(
      String value) {
    value.getClass();
  
    productId_ = value;
  }
  private void clearProductId() {
    
    productId_ = getDefaultInstance().getProductId();
  }
  /**
   * @param value The bytes for productId to set.
   */
  private void setProductIdBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    productId_ = value.toStringUtf8();
  }

  public static final int APPLICATIONS_FIELD_NUMBER = 0;
  private Internal.ProtobufList<String> applications_;
  /**
   * @return A list containing the applications.
   */
  public List<String>
      getApplicationsList() {
    return applications_;
  }
  /**
   * @return The count of applications.
   */
  public int getApplicationsCount() {
    return applications_.size();
  }
  /**
   * @param index The index of the element to return.
   * @return The applications at the given index.
   */
  public String getApplications(int index) {
    return applications_.get(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the applications at the given index.
   */
  public ByteString
      getApplicationsBytes(int index) {
    return ByteString.copyFromUtf8(applications_.get(index));
  }
  private void ensureApplicationsIsMutable() {
    Internal.ProtobufList<String> tmp = applications_;
    if (!tmp.isModifiable()) {
      applications_ = GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * @param index The index to set the value at.
   * @param value The applications to set.
   */
  private void setApplications(
      int index, String value) {
    value.getClass();
    ensureApplicationsIsMutable();
    applications_.set(index, value);
  }
  /**
   * @param value The applications to add.
   */
  private void addApplications(
      String value) {
    value.getClass();
    ensureApplicationsIsMutable();
    applications_.add(value);
  }
  /**
   * @param values The applications to add.
   */
  private void addAllApplications(
      Iterable<String> values) {
    ensureApplicationsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, applications_);
  }
  private void clearApplications() {
    applications_ = GeneratedMessageLite.emptyProtobufList();
  }
  /**
   * @param value The bytes of the applications to add.
   */
  private void addApplicationsBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    ensureApplicationsIsMutable();
    applications_.add(value.toStringUtf8());
  }

  public static final int TIER_FIELD_NUMBER = 0;
  private String tier_;
  /**
   * @return The tier.
   */
  public String getTier() {
    return tier_;
  }
  /**
   * @return The bytes for tier.
   */
  public ByteString
      getTierBytes() {
    return ByteString.copyFromUtf8(tier_);
  }
  /**
   * @param value The tier to set.
   */
  private void setTier(
      String value) {
    value.getClass();
  
    tier_ = value;
  }
  private void clearTier() {
    
    tier_ = getDefaultInstance().getTier();
  }
  /**
   * @param value The bytes for tier to set.
   */
  private void setTierBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    tier_ = value.toStringUtf8();
  }

  public static final int STATUS_FIELD_NUMBER = 0;
  private IdShopItemStatus status_;
  /**
   * @return Whether the status field is set.
   */
  public boolean hasStatus() {
    return status_ != null;
  }
  /**
   * @return The status.
   */
  public IdShopItemStatus getStatus() {
    return status_ == null ? IdShopItemStatus.getDefaultInstance() : status_;
  }
  /**
   * @param value The status to set.
   */
  private void setStatus(IdShopItemStatus value) {
    value.getClass();
    status_ = value;
    }
  private void mergeStatus(IdShopItemStatus value) {
    value.getClass();
    if (status_ != null &&
        status_ != IdShopItemStatus.getDefaultInstance()) {
      status_ =
        IdShopItemStatus.newBuilder(status_).mergeFrom(value).buildPartial();
    } else {
      status_ = value;
    }
  }
  private void clearStatus() {  status_ = null;
  }

  public static IdShopItem parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static IdShopItem parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static IdShopItem parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static IdShopItem parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static IdShopItem parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static IdShopItem parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static IdShopItem parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static IdShopItem parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static IdShopItem parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static IdShopItem parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static IdShopItem parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static IdShopItem parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(IdShopItem prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link IdShopItem}.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        IdShopItem, Builder> implements
      IdShopItemOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new IdShopItem();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            MessageRegistry.getString(171),
            MessageRegistry.getString(172),
            MessageRegistry.getString(173),
            MessageRegistry.getString(174),
            MessageRegistry.getString(175),
            MessageRegistry.getString(176),
          };
          String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003\f" +
              "\u0004\u021a\u0005\t\u0006Ȉ";
        return GeneratedMessageLite.newMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<IdShopItem> parser = PARSER;
        if (parser == null) {
          synchronized (IdShopItem.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<IdShopItem>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final IdShopItem DEFAULT_INSTANCE;
  static {
    MessageRegistry.register(IdShopItem.class, 39);
    IdShopItem defaultInstance = new IdShopItem();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      IdShopItem.class, defaultInstance);
  }

  public static IdShopItem getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<IdShopItem> PARSER;

  public static Parser<IdShopItem> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
