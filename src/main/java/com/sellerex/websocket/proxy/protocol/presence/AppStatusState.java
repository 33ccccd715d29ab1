/*
 * Protobuf lite enum of a player's app status, numbered 0 to 4 on the wire, with UNRECOGNIZED for
 * any other number read from it.
 */
package com.sellerex.websocket.proxy.protocol.presence;

import com.google.protobuf.Internal;

public enum AppStatusState implements Internal.EnumLite {
  APP_STATUS_UNKNOWN(0),
  APP_STATUS_OFFLINE(1),
  APP_STATUS_IN_OPEN_WORLD(2),
  APP_STATUS_IN_HUNTER_TRIALS(3),
  APP_STATUS_IN_HUNTER_ACADEMY(4),
  UNRECOGNIZED(-1),
  ;

  private final int value;

  AppStatusState(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * Maps a wire number back to its state using the same numbers as the constants. Any other
   * number, -1 included, gives null, so callers must handle null, and UNRECOGNIZED is never
   * returned here.
   */
  public static AppStatusState forNumber(int value) {
    switch (value) {
      case 0: return APP_STATUS_UNKNOWN;
      case 1: return APP_STATUS_OFFLINE;
      case 2: return APP_STATUS_IN_OPEN_WORLD;
      case 3: return APP_STATUS_IN_HUNTER_TRIALS;
      case 4: return APP_STATUS_IN_HUNTER_ACADEMY;
      default: return null;
    }
  }
}
