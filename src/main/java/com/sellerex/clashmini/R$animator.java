/*
 * Holds named int constants for animator entries, all 0, and registers the class with
 * MessageRegistry during class initialization, following the same pattern as the other resource
 * holders in this package.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

public final class R$animator {
  /**
   * These are compile-time constants, so their values are copied into the code that references
   * them, and changing one requires recompiling its users.
   */
  public static final int design_appbar_state_list_animator = 0;
  public static final int design_fab_hide_motion_spec = 0;
  public static final int design_fab_show_motion_spec = 0;
  public static final int fragment_close_enter = 0;
  public static final int fragment_close_exit = 0;
  public static final int fragment_fade_enter = 0;
  public static final int fragment_fade_exit = 0;
  public static final int fragment_open_enter = 0;
  public static final int fragment_open_exit = 0;
  public static final int mtrl_btn_state_list_anim = 0;
  public static final int mtrl_btn_unelevated_state_list_anim = 0;
  public static final int mtrl_card_state_list_anim = 0;
  public static final int mtrl_chip_state_list_anim = 0;
  public static final int mtrl_extended_fab_change_size_motion_spec = 0;
  public static final int mtrl_extended_fab_hide_motion_spec = 0;
  public static final int mtrl_extended_fab_show_motion_spec = 0;
  public static final int mtrl_extended_fab_state_list_animator = 0;
  public static final int mtrl_fab_hide_motion_spec = 0;
  public static final int mtrl_fab_show_motion_spec = 0;
  public static final int mtrl_fab_transformation_sheet_collapse_spec = 0;
  public static final int mtrl_fab_transformation_sheet_expand_spec = 0;

  // Registers this resource class on load.
  static {
      // Runs at most once, only when the class is actually initialized, for example through
      // Class.forName, and not when a field is read.
      MessageRegistry.register(R$animator.class, 43);
  }

  private R$animator() {}
}
