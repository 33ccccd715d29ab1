package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.Empty;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * An IdShopItem's status: one of available, donation accepted, donation sent, donation received
 * and claim in progress. Available carries no data (an Empty).
 */
public final class IdShopItemStatus extends
    GeneratedMessageLite<IdShopItemStatus, IdShopItemStatus.Builder> implements
    MessageLiteOrBuilder {

  private IdShopItemStatus() {}

  private int statusCase_ = 0;
  private Object status_;

  public enum StatusCase {
    AVAILABLE(1),
    DONATIONACCEPTED(2),
    DONATIONSENT(3),
    DONATIONRECEIVED(4),
    CLAIMINPROGRESS(5),
    STATUS_NOT_SET(0);

    private final int value;

    StatusCase(int value) {
      this.value = value;
    }

    public static StatusCase forNumber(int value) {
      switch (value) {
        case 1: return AVAILABLE;
        case 2: return DONATIONACCEPTED;
        case 3: return DONATIONSENT;
        case 4: return DONATIONRECEIVED;
        case 5: return CLAIMINPROGRESS;
        case 0: return STATUS_NOT_SET;
        default: return null;
      }
    }

    public int getNumber() {
      return value;
    }
  }

  public StatusCase getStatusCase() {
    return StatusCase.forNumber(statusCase_);
  }

  public IdShopItemStatusDonationSent getDonationSent() {
    if (statusCase_ == 3) {
      return (IdShopItemStatusDonationSent) status_;
    }
    return IdShopItemStatusDonationSent.getDefaultInstance();
  }

  public IdShopItemStatusDonationReceived getDonationReceived() {
    if (statusCase_ == 4) {
      return (IdShopItemStatusDonationReceived) status_;
    }
    return IdShopItemStatusDonationReceived.getDefaultInstance();
  }

  public IdShopItemStatusClaimInProgress getClaimInProgress() {
    if (statusCase_ == 5) {
      return (IdShopItemStatusClaimInProgress) status_;
    }
    return IdShopItemStatusClaimInProgress.getDefaultInstance();
  }

  public static IdShopItemStatus getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder(IdShopItemStatus prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new IdShopItemStatus();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
          "status_",
          "statusCase_",
          Empty.class,
          IdShopItemStatusDonationAccepted.class,
          IdShopItemStatusDonationSent.class,
          IdShopItemStatusDonationReceived.class,
          IdShopItemStatusClaimInProgress.class,
        };
        String info =
            "\u0000\u0005\u0001\u0000\u0001\u0005\u0005\u0000\u0000\u0000"
            + "\u0001<\u0000\u0002<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER: {
        Parser<IdShopItemStatus> parser = PARSER;
        if (parser == null) {
          synchronized (IdShopItemStatus.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<IdShopItemStatus>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }
    throw new UnsupportedOperationException();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<IdShopItemStatus, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  private static final IdShopItemStatus DEFAULT_INSTANCE;
  static {
    IdShopItemStatus defaultInstance = new IdShopItemStatus();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(IdShopItemStatus.class, defaultInstance);
  }

  private static volatile Parser<IdShopItemStatus> PARSER;
}
