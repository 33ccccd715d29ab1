/*
 * Holds named int constants for animation entries, each set to 0, in a final class that cannot be
 * instantiated, and registers the class with MessageRegistry once, when the class is initialized.
 * Every field is a static final int with a constant initializer, so the compiler copies each value
 * into any code that reads it. Reading a field therefore does not initialize this class or run the
 * registration by itself.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

public final class R$anim {
  /**
   * Every field here holds the same value 0, so any two of these constants compare equal and only
   * their names tell them apart.
   */
  public static final int abc_fade_in = 0;
  public static final int abc_fade_out = 0;
  public static final int abc_grow_fade_in_from_bottom = 0;
  public static final int abc_popup_enter = 0;
  public static final int abc_popup_exit = 0;
  public static final int abc_shrink_fade_out_from_bottom = 0;
  public static final int abc_slide_in_bottom = 0;
  public static final int abc_slide_in_top = 0;
  public static final int abc_slide_out_bottom = 0;
  public static final int abc_slide_out_top = 0;
  public static final int abc_tooltip_enter = 0;
  public static final int abc_tooltip_exit = 0;
  public static final int bounce = 0;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0;
  public static final int design_bottom_sheet_slide_in = 0;
  public static final int design_bottom_sheet_slide_out = 0;
  public static final int design_snackbar_in = 0;
  public static final int design_snackbar_out = 0;
  public static final int fragment_fast_out_extra_slow_in = 0;
  public static final int hs__slide_down = 0;
  public static final int hs__slide_up = 0;
  public static final int keyboard_dialog_fadein = 0;
  public static final int keyboard_dialog_fadeout = 0;
  public static final int mbridge_reward_activity_open = 0;
  public static final int mbridge_reward_activity_stay = 0;
  public static final int mtrl_bottom_sheet_slide_in = 0;
  public static final int mtrl_bottom_sheet_slide_out = 0;
  public static final int mtrl_card_lowers_interpolator = 0;

  // Registers this resource class on load.
  static {
      // Runs once per class loader, during class initialization; the second argument is a fixed
      // int passed as given, and each sibling class in this package passes its own value.
      MessageRegistry.register(R$anim.class, 15);
  }

  /**
   * The private constructor stops instantiation, so the class serves only as a holder of static
   * members.
   */
  private R$anim() {}
}
