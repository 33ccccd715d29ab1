/*
 * Protobuf lite enum of shop item kinds. UNRECOGNIZED holds any wire number outside the known set,
 * and asking it for its number throws instead of returning -1.
 */
package com.sellerex.websocket.proxy.protocol.notifications.store;

import com.google.protobuf.Internal;

public enum ShopItemKind implements Internal.EnumLite {
  UNKNOWN(0),
  SEASON_PASS(1),
  UNRECOGNIZED(-1),
  ;

  private final int value;

  ShopItemKind(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }
}
