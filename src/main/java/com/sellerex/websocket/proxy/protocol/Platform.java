/*
 * Lists the client platforms of the proxy protocol as protobuf-lite enum values.
 */
package com.sellerex.websocket.proxy.protocol;

import com.google.protobuf.Internal;

public enum Platform implements Internal.EnumLite {
  PLATFORM_UNSPECIFIED(0),
  PLATFORM_ANDROID(1),
  PLATFORM_IOS(2),
  UNRECOGNIZED(-1),
  ;

  private final int value;

  Platform(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED stands for a number that isn't listed here. It has no number of its own, so
    // asking for one throws.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }
}
