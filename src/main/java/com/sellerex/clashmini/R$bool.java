/*
 * Holds int constants that name boolean entries, so the values are ints rather than booleans, and
 * each is 0; the class registers itself with MessageRegistry when it is initialized.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0;
  public static final int abc_config_actionMenuItemAllCaps = 0;
  public static final int enable_system_alarm_service_default = 0;
  public static final int enable_system_foreground_service_default = 0;
  public static final int enable_system_job_service_default = 0;
  public static final int isSmallScreen = 0;
  public static final int isSortOfATablet = 0;
  public static final int isWideLandscape = 0;
  public static final int mtrl_btn_textappearance_all_caps = 0;
  public static final int workmanager_test_configuration = 0;

  // Registers this resource class on load.
  static {
      // Executes only during class initialization, so reading the inlined constants above never
      // triggers it.
      MessageRegistry.register(R$bool.class, 35);
  }

  private R$bool() {}
}
