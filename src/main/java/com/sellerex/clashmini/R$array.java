/*
 * Holds four named int constants for array entries, all 0, and registers the class with
 * MessageRegistry once it is initialized.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

public final class R$array {
  public static final int com_google_android_gms_fonts_certs = 0;
  public static final int com_google_android_gms_fonts_certs_dev = 0;
  public static final int com_google_android_gms_fonts_certs_prod = 0;
  public static final int preloaded_fonts = 0;

  // Registers this resource class on load.
  static {
      MessageRegistry.register(R$array.class, 32);
  }

  private R$array() {}
}
