/*
 * Defines a flat table of named int constants, one per dimension name, and each one in this class
 * is initialized to 0. Each field is a compile-time constant, so the compiler copies its value
 * into any class that reads it: callers never load the value from this class at run time, and a
 * changed value reaches them only when they are recompiled. The single static initializer passes
 * this class object and the number 24 to MessageRegistry.register. That call runs once, when the
 * JVM initializes the class. Reading one of these constants does not trigger that initialization,
 * so the registration happens only through some other path that initializes the class.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

/**
 * Final, with a private constructor and only static members, so it cannot be subclassed or
 * instantiated; callers use it only by reading its constants or its class object. It holds no
 * mutable state, because every field is final. Its only side effect is the registry call in the
 * static block at the end of the class.
 */
public final class R$dimen {
  /**
   * Every constant in this class, from this one down to tutorial_text_width, holds 0, so an
   * equality test between any two of them is always true. For the same reason, a switch that uses
   * two of them as case labels, such as case R$dimen.L and case R$dimen.M, fails to compile with a
   * duplicate case label error.
   */
  public static final int L = 0;

  public static final int M = 0;

  public static final int S = 0;

  public static final int XL = 0;

  public static final int XS = 0;

  public static final int XXL = 0;

  public static final int XXS = 0;

  public static final int XXXL = 0;

  public static final int XXXS = 0;

  public static final int abc_action_bar_content_inset_material = 0;

  public static final int abc_action_bar_content_inset_with_nav = 0;

  public static final int abc_action_bar_default_height_material = 0;

  public static final int abc_action_bar_default_padding_end_material = 0;

  public static final int abc_action_bar_default_padding_start_material = 0;

  public static final int abc_action_bar_elevation_material = 0;

  public static final int abc_action_bar_icon_vertical_padding_material = 0;

  public static final int abc_action_bar_overflow_padding_end_material = 0;

  public static final int abc_action_bar_overflow_padding_start_material = 0;

  public static final int abc_action_bar_stacked_max_height = 0;

  public static final int abc_action_bar_stacked_tab_max_width = 0;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 0;

  public static final int abc_action_bar_subtitle_top_margin_material = 0;

  public static final int abc_action_button_min_height_material = 0;

  public static final int abc_action_button_min_width_material = 0;

  public static final int abc_action_button_min_width_overflow_material = 0;

  public static final int abc_alert_dialog_button_bar_height = 0;

  public static final int abc_alert_dialog_button_dimen = 0;

  public static final int abc_button_inset_horizontal_material = 0;

  public static final int abc_button_inset_vertical_material = 0;

  public static final int abc_button_padding_horizontal_material = 0;

  public static final int abc_button_padding_vertical_material = 0;

  public static final int abc_cascading_menus_min_smallest_width = 0;

  public static final int abc_config_prefDialogWidth = 0;

  public static final int abc_control_corner_material = 0;

  public static final int abc_control_inset_material = 0;

  public static final int abc_control_padding_material = 0;

  public static final int abc_dialog_corner_radius_material = 0;

  public static final int abc_dialog_fixed_height_major = 0;

  public static final int abc_dialog_fixed_height_minor = 0;

  public static final int abc_dialog_fixed_width_major = 0;

  public static final int abc_dialog_fixed_width_minor = 0;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 0;

  public static final int abc_dialog_list_padding_top_no_title = 0;

  public static final int abc_dialog_min_width_major = 0;

  public static final int abc_dialog_min_width_minor = 0;

  public static final int abc_dialog_padding_material = 0;

  public static final int abc_dialog_padding_top_material = 0;

  public static final int abc_dialog_title_divider_material = 0;

  public static final int abc_disabled_alpha_material_dark = 0;

  public static final int abc_disabled_alpha_material_light = 0;

  public static final int abc_dropdownitem_icon_width = 0;

  public static final int abc_dropdownitem_text_padding_left = 0;

  public static final int abc_dropdownitem_text_padding_right = 0;

  public static final int abc_edit_text_inset_bottom_material = 0;

  public static final int abc_edit_text_inset_horizontal_material = 0;

  public static final int abc_edit_text_inset_top_material = 0;

  public static final int abc_floating_window_z = 0;

  public static final int abc_list_item_height_large_material = 0;

  public static final int abc_list_item_height_material = 0;

  public static final int abc_list_item_height_small_material = 0;

  public static final int abc_list_item_padding_horizontal_material = 0;

  public static final int abc_panel_menu_list_width = 0;

  public static final int abc_progress_bar_height_material = 0;

  public static final int abc_search_view_preferred_height = 0;

  public static final int abc_search_view_preferred_width = 0;

  public static final int abc_seekbar_track_background_height_material = 0;

  public static final int abc_seekbar_track_progress_height_material = 0;

  public static final int abc_select_dialog_padding_start_material = 0;

  public static final int abc_star_big = 0;

  public static final int abc_star_medium = 0;

  public static final int abc_star_small = 0;

  public static final int abc_switch_padding = 0;

  public static final int abc_text_size_body_1_material = 0;

  public static final int abc_text_size_body_2_material = 0;

  public static final int abc_text_size_button_material = 0;

  public static final int abc_text_size_caption_material = 0;

  public static final int abc_text_size_display_1_material = 0;

  public static final int abc_text_size_display_2_material = 0;

  public static final int abc_text_size_display_3_material = 0;

  public static final int abc_text_size_display_4_material = 0;

  public static final int abc_text_size_headline_material = 0;

  public static final int abc_text_size_large_material = 0;

  public static final int abc_text_size_medium_material = 0;

  public static final int abc_text_size_menu_header_material = 0;

  public static final int abc_text_size_menu_material = 0;

  public static final int abc_text_size_small_material = 0;

  public static final int abc_text_size_subhead_material = 0;

  public static final int abc_text_size_subtitle_material_toolbar = 0;

  public static final int abc_text_size_title_material = 0;

  public static final int abc_text_size_title_material_toolbar = 0;

  public static final int action_bar_size = 0;

  public static final int ad_mob_ad_indicator_height = 0;

  public static final int ad_mob_ad_indicator_text_size = 0;

  public static final int ad_mob_ad_indicator_width = 0;

  public static final int ad_mob_default_margin = 0;

  public static final int ad_mob_large_margin = 0;

  public static final int ad_mob_medium_cta_button_height = 0;

  public static final int ad_mob_medium_margin = 0;

  public static final int ad_mob_no_margin = 0;

  public static final int ad_mob_small_cta_button_height = 0;

  public static final int ad_mob_test_size_small = 0;

  public static final int ad_mob_text_size_large = 0;

  public static final int ad_mob_text_size_medium = 0;

  public static final int add_friends_fab_height = 0;

  public static final int add_friends_fab_icon_size = 0;

  public static final int add_friends_fab_margin = 0;

  public static final int add_friends_fab_size_half = 0;

  public static final int add_friends_fab_width = 0;

  public static final int add_friends_list_item_button_row_height = 0;

  public static final int add_friends_share_link_button_height = 0;

  public static final int add_friends_share_link_icon_width = 0;

  public static final int appcompat_dialog_background_inset = 0;

  public static final int arrow_margin = 0;

  public static final int authentication_register_now_arrow_size = 0;

  public static final int body_overdraw = 0;

  public static final int browser_actions_context_menu_max_width = 0;

  public static final int browser_actions_context_menu_min_padding = 0;

  public static final int button_height = 0;

  public static final int cardview_compat_inset_shadow = 0;

  public static final int cardview_default_elevation = 0;

  public static final int cardview_default_radius = 0;

  public static final int check_mark_strip_check_mark_size = 0;

  public static final int checkbox_height = 0;

  public static final int checkbox_width = 0;

  public static final int compat_button_inset_horizontal_material = 0;

  public static final int compat_button_inset_vertical_material = 0;

  public static final int compat_button_padding_horizontal_material = 0;

  public static final int compat_button_padding_vertical_material = 0;

  public static final int compat_control_corner_material = 0;

  public static final int compat_notification_large_icon_max_height = 0;

  public static final int compat_notification_large_icon_max_width = 0;

  public static final int connected_game_checkmark_size = 0;

  public static final int connected_game_icon_size = 0;

  public static final int default_dimension = 0;

  public static final int design_appbar_elevation = 0;

  public static final int design_bottom_navigation_active_item_max_width = 0;

  public static final int design_bottom_navigation_active_item_min_width = 0;

  public static final int design_bottom_navigation_active_text_size = 0;

  public static final int design_bottom_navigation_elevation = 0;

  public static final int design_bottom_navigation_height = 0;

  public static final int design_bottom_navigation_icon_size = 0;

  public static final int design_bottom_navigation_item_max_width = 0;

  public static final int design_bottom_navigation_item_min_width = 0;

  public static final int design_bottom_navigation_margin = 0;

  public static final int design_bottom_navigation_shadow_height = 0;

  public static final int design_bottom_navigation_text_size = 0;

  public static final int design_bottom_sheet_elevation = 0;

  public static final int design_bottom_sheet_modal_elevation = 0;

  public static final int design_bottom_sheet_peek_height_min = 0;

  public static final int design_fab_border_width = 0;

  public static final int design_fab_elevation = 0;

  public static final int design_fab_image_size = 0;

  public static final int design_fab_size_mini = 0;

  public static final int design_fab_size_normal = 0;

  public static final int design_fab_translation_z_hovered_focused = 0;

  public static final int design_fab_translation_z_pressed = 0;

  public static final int design_navigation_elevation = 0;

  public static final int design_navigation_icon_padding = 0;

  public static final int design_navigation_icon_size = 0;

  public static final int design_navigation_item_horizontal_padding = 0;

  public static final int design_navigation_item_icon_padding = 0;

  public static final int design_navigation_max_width = 0;

  public static final int design_navigation_padding_bottom = 0;

  public static final int design_navigation_separator_vertical_padding = 0;

  public static final int design_snackbar_action_inline_max_width = 0;

  public static final int design_snackbar_action_text_color_alpha = 0;

  public static final int design_snackbar_background_corner_radius = 0;

  public static final int design_snackbar_elevation = 0;

  public static final int design_snackbar_extra_spacing_horizontal = 0;

  public static final int design_snackbar_max_width = 0;

  public static final int design_snackbar_min_width = 0;

  public static final int design_snackbar_padding_horizontal = 0;

  public static final int design_snackbar_padding_vertical = 0;

  public static final int design_snackbar_padding_vertical_2lines = 0;

  public static final int design_snackbar_text_size = 0;

  public static final int design_tab_max_width = 0;

  public static final int design_tab_scrollable_min_width = 0;

  public static final int design_tab_text_size = 0;

  public static final int design_tab_text_size_2line = 0;

  public static final int design_textinput_caption_translate_y = 0;

  public static final int disabled_alpha_material_dark = 0;

  public static final int disabled_alpha_material_light = 0;

  public static final int dropdown_button_height = 0;

  public static final int fab_padding = 0;

  public static final int fastscroll_default_thickness = 0;

  public static final int fastscroll_margin = 0;

  public static final int fastscroll_minimum_range = 0;

  public static final int fastscroll_thickness = 0;

  public static final int flat_tab_bar_height = 0;

  public static final int flat_tab_icon_size = 0;

  public static final int floating_element_thickness = 0;

  public static final int flow_page_button_margin_top = 0;

  public static final int flow_page_illustration_height = 0;

  public static final int flow_page_illustration_margin_start = 0;

  public static final int flow_page_illustration_margin_top = 0;

  public static final int flow_page_illustration_width = 0;

  public static final int flow_page_input_margin_top = 0;

  public static final int flow_page_login_input_email_margin_top = 0;

  public static final int flow_page_register_input_contact_detail_margin_top = 0;

  public static final int flow_page_register_input_email_margin_top = 0;

  public static final int flow_page_register_terms_margin_top = 0;

  public static final int flow_page_subtitle_margin_top = 0;

  public static final int flow_page_title_margin_top = 0;

  public static final int friend_icon_size = 0;

  public static final int friend_list_bottom_padding = 0;

  public static final int friend_list_game_icon_size = 0;

  public static final int head_shadow_margin_end = 0;

  public static final int head_shadow_width = 0;

  public static final int highlight_alpha_material_colored = 0;

  public static final int highlight_alpha_material_dark = 0;

  public static final int highlight_alpha_material_light = 0;

  public static final int hint_alpha_material_dark = 0;

  public static final int hint_alpha_material_light = 0;

  public static final int hint_pressed_alpha_material_dark = 0;

  public static final int hint_pressed_alpha_material_light = 0;

  public static final int ia_bg_corner_radius = 0;

  public static final int ia_button_padding_lateral = 0;

  public static final int ia_endcard_button_margin_bottom = 0;

  public static final int ia_endcard_button_padding_vertical = 0;

  public static final int ia_endcard_hand_margin_button = 0;

  public static final int ia_endcard_overlay_button_height_large = 0;

  public static final int ia_endcard_overlay_button_height_medium = 0;

  public static final int ia_endcard_overlay_button_width_large = 0;

  public static final int ia_endcard_overlay_button_width_medium = 0;

  public static final int ia_identifier_overlay_margin_bottom = 0;

  public static final int ia_identifier_overlay_margin_left = 0;

  public static final int ia_image_control_padding = 0;

  public static final int ia_image_control_size = 0;

  public static final int ia_inner_drawable_padding = 0;

  public static final int ia_overlay_control_margin = 0;

  public static final int ia_overlay_stroke_width = 0;

  public static final int ia_play_button_size = 0;

  public static final int ia_progress_bar_height = 0;

  public static final int ia_round_control_padding = 0;

  public static final int ia_round_control_size = 0;

  public static final int ia_round_control_size_clickable = 0;

  public static final int ia_round_overlay_radius = 0;

  public static final int ia_video_control_margin = 0;

  public static final int ia_video_overlay_button_width = 0;

  public static final int ia_video_overlay_cta_button_height = 0;

  public static final int ia_video_overlay_cta_button_margin = 0;

  public static final int ia_video_overlay_cta_button_padding = 0;

  public static final int ia_video_overlay_cta_button_width = 0;

  public static final int ia_video_overlay_margin_bottom = 0;

  public static final int ia_video_overlay_text_large = 0;

  public static final int ia_video_overlay_text_large_for_cta = 0;

  public static final int ia_video_overlay_text_large_plus = 0;

  public static final int ia_video_overlay_text_small = 0;

  public static final int ia_video_text_padding = 0;

  public static final int id_name_margin = 0;

  public static final int identifier_image_height = 0;

  public static final int identifier_image_width = 0;

  public static final int identifier_layout_height = 0;

  public static final int identifier_layout_width = 0;

  public static final int identifier_padding = 0;

  public static final int identifier_text_height = 0;

  public static final int identifier_text_text_size = 0;

  public static final int identifier_text_width = 0;

  public static final int info_button_size = 0;

  public static final int ingame_friend_list_game_icon_size = 0;

  public static final int input_height = 0;

  public static final int input_padding_horizontal = 0;

  public static final int input_valid_padding_end = 0;

  public static final int input_valid_size = 0;

  public static final int invite_friends_row_icon_size = 0;

  public static final int item_touch_helper_max_drag_scroll_per_frame = 0;

  public static final int item_touch_helper_swipe_escape_max_velocity = 0;

  public static final int item_touch_helper_swipe_escape_velocity = 0;

  public static final int landscape_navigation_height = 0;

  /**
   * Because this value and every other value here is 0, keying a map on the values collapses all
   * names to one entry. For example, putting list_item_button_row_height and list_item_row_height
   * into a Map<Integer, String> leaves a single key, 0, whose value is whichever name was put
   * last.
   */
  public static final int list_item_button_row_height = 0;

  public static final int list_item_image_horizontal_margin = 0;

  public static final int list_item_indented_margin = 0;

  public static final int list_item_row_close_button_offset = 0;

  public static final int list_item_row_height = 0;

  public static final int list_item_row_height_slim = 0;

  public static final int list_padding_horizontal = 0;

  public static final int list_padding_vertical = 0;

  public static final int logo_height = 0;

  public static final int logo_subtitle_width = 0;

  public static final int maintenance_mode_button_margin_bottom = 0;

  public static final int maintenance_mode_image_margin_top = 0;

  public static final int maintenance_mode_title_margin_top = 0;

  public static final int material_emphasis_disabled = 0;

  public static final int material_emphasis_high_type = 0;

  public static final int material_emphasis_medium = 0;

  public static final int material_text_view_test_line_height = 0;

  public static final int material_text_view_test_line_height_override = 0;

  public static final int mbridge_video_common_alertview_bg_padding = 0;

  public static final int mbridge_video_common_alertview_button_height = 0;

  public static final int mbridge_video_common_alertview_button_margintop = 0;

  public static final int mbridge_video_common_alertview_button_radius = 0;

  public static final int mbridge_video_common_alertview_button_textsize = 0;

  public static final int mbridge_video_common_alertview_button_width = 0;

  public static final int mbridge_video_common_alertview_content_margintop = 0;

  public static final int mbridge_video_common_alertview_content_size = 0;

  public static final int mbridge_video_common_alertview_contentview_maxwidth = 0;

  public static final int mbridge_video_common_alertview_contentview_minwidth = 0;

  public static final int mbridge_video_common_alertview_title_size = 0;

  public static final int mtrl_alert_dialog_background_inset_bottom = 0;

  public static final int mtrl_alert_dialog_background_inset_end = 0;

  public static final int mtrl_alert_dialog_background_inset_start = 0;

  public static final int mtrl_alert_dialog_background_inset_top = 0;

  public static final int mtrl_alert_dialog_picker_background_inset = 0;

  public static final int mtrl_badge_horizontal_edge_offset = 0;

  public static final int mtrl_badge_long_text_horizontal_padding = 0;

  public static final int mtrl_badge_radius = 0;

  public static final int mtrl_badge_text_horizontal_edge_offset = 0;

  public static final int mtrl_badge_text_size = 0;

  public static final int mtrl_badge_with_text_radius = 0;

  public static final int mtrl_bottomappbar_fabOffsetEndMode = 0;

  public static final int mtrl_bottomappbar_fab_bottom_margin = 0;

  public static final int mtrl_bottomappbar_fab_cradle_margin = 0;

  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0;

  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0;

  public static final int mtrl_bottomappbar_height = 0;

  public static final int mtrl_btn_corner_radius = 0;

  public static final int mtrl_btn_dialog_btn_min_width = 0;

  public static final int mtrl_btn_disabled_elevation = 0;

  public static final int mtrl_btn_disabled_z = 0;

  public static final int mtrl_btn_elevation = 0;

  public static final int mtrl_btn_focused_z = 0;

  public static final int mtrl_btn_hovered_z = 0;

  public static final int mtrl_btn_icon_btn_padding_left = 0;

  public static final int mtrl_btn_icon_padding = 0;

  public static final int mtrl_btn_inset = 0;

  public static final int mtrl_btn_letter_spacing = 0;

  public static final int mtrl_btn_padding_bottom = 0;

  public static final int mtrl_btn_padding_left = 0;

  public static final int mtrl_btn_padding_right = 0;

  public static final int mtrl_btn_padding_top = 0;

  public static final int mtrl_btn_pressed_z = 0;

  public static final int mtrl_btn_stroke_size = 0;

  public static final int mtrl_btn_text_btn_icon_padding = 0;

  public static final int mtrl_btn_text_btn_padding_left = 0;

  public static final int mtrl_btn_text_btn_padding_right = 0;

  public static final int mtrl_btn_text_size = 0;

  public static final int mtrl_btn_z = 0;

  public static final int mtrl_calendar_action_height = 0;

  public static final int mtrl_calendar_action_padding = 0;

  public static final int mtrl_calendar_bottom_padding = 0;

  public static final int mtrl_calendar_content_padding = 0;

  public static final int mtrl_calendar_day_corner = 0;

  public static final int mtrl_calendar_day_height = 0;

  public static final int mtrl_calendar_day_horizontal_padding = 0;

  public static final int mtrl_calendar_day_today_stroke = 0;

  public static final int mtrl_calendar_day_vertical_padding = 0;

  public static final int mtrl_calendar_day_width = 0;

  public static final int mtrl_calendar_days_of_week_height = 0;

  public static final int mtrl_calendar_dialog_background_inset = 0;

  public static final int mtrl_calendar_header_content_padding = 0;

  public static final int mtrl_calendar_header_content_padding_fullscreen = 0;

  public static final int mtrl_calendar_header_divider_thickness = 0;

  public static final int mtrl_calendar_header_height = 0;

  public static final int mtrl_calendar_header_height_fullscreen = 0;

  public static final int mtrl_calendar_header_selection_line_height = 0;

  public static final int mtrl_calendar_header_text_padding = 0;

  public static final int mtrl_calendar_header_toggle_margin_bottom = 0;

  public static final int mtrl_calendar_header_toggle_margin_top = 0;

  public static final int mtrl_calendar_landscape_header_width = 0;

  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0;

  public static final int mtrl_calendar_month_horizontal_padding = 0;

  public static final int mtrl_calendar_month_vertical_padding = 0;

  public static final int mtrl_calendar_navigation_bottom_padding = 0;

  public static final int mtrl_calendar_navigation_height = 0;

  public static final int mtrl_calendar_navigation_top_padding = 0;

  public static final int mtrl_calendar_pre_l_text_clip_padding = 0;

  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0;

  public static final int mtrl_calendar_selection_text_baseline_to_top = 0;

  public static final int mtrl_calendar_text_input_padding_top = 0;

  public static final int mtrl_calendar_title_baseline_to_top = 0;

  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0;

  public static final int mtrl_calendar_year_corner = 0;

  public static final int mtrl_calendar_year_height = 0;

  public static final int mtrl_calendar_year_horizontal_padding = 0;

  public static final int mtrl_calendar_year_vertical_padding = 0;

  public static final int mtrl_calendar_year_width = 0;

  public static final int mtrl_card_checked_icon_margin = 0;

  public static final int mtrl_card_checked_icon_size = 0;

  public static final int mtrl_card_corner_radius = 0;

  public static final int mtrl_card_dragged_z = 0;

  public static final int mtrl_card_elevation = 0;

  public static final int mtrl_card_spacing = 0;

  public static final int mtrl_chip_pressed_translation_z = 0;

  public static final int mtrl_chip_text_size = 0;

  public static final int mtrl_edittext_rectangle_top_offset = 0;

  public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0;

  public static final int mtrl_extended_fab_bottom_padding = 0;

  public static final int mtrl_extended_fab_corner_radius = 0;

  public static final int mtrl_extended_fab_disabled_elevation = 0;

  public static final int mtrl_extended_fab_disabled_translation_z = 0;

  public static final int mtrl_extended_fab_elevation = 0;

  public static final int mtrl_extended_fab_end_padding = 0;

  public static final int mtrl_extended_fab_end_padding_icon = 0;

  public static final int mtrl_extended_fab_icon_size = 0;

  public static final int mtrl_extended_fab_icon_text_spacing = 0;

  public static final int mtrl_extended_fab_min_height = 0;

  public static final int mtrl_extended_fab_min_width = 0;

  public static final int mtrl_extended_fab_start_padding = 0;

  public static final int mtrl_extended_fab_start_padding_icon = 0;

  public static final int mtrl_extended_fab_top_padding = 0;

  public static final int mtrl_extended_fab_translation_z_base = 0;

  public static final int mtrl_extended_fab_translation_z_hovered_focused = 0;

  public static final int mtrl_extended_fab_translation_z_pressed = 0;

  public static final int mtrl_fab_elevation = 0;

  public static final int mtrl_fab_min_touch_target = 0;

  public static final int mtrl_fab_translation_z_hovered_focused = 0;

  public static final int mtrl_fab_translation_z_pressed = 0;

  public static final int mtrl_high_ripple_default_alpha = 0;

  public static final int mtrl_high_ripple_focused_alpha = 0;

  public static final int mtrl_high_ripple_hovered_alpha = 0;

  public static final int mtrl_high_ripple_pressed_alpha = 0;

  public static final int mtrl_large_touch_target = 0;

  public static final int mtrl_low_ripple_default_alpha = 0;

  public static final int mtrl_low_ripple_focused_alpha = 0;

  public static final int mtrl_low_ripple_hovered_alpha = 0;

  public static final int mtrl_low_ripple_pressed_alpha = 0;

  public static final int mtrl_min_touch_target_size = 0;

  public static final int mtrl_navigation_elevation = 0;

  public static final int mtrl_navigation_item_horizontal_padding = 0;

  public static final int mtrl_navigation_item_icon_padding = 0;

  public static final int mtrl_navigation_item_icon_size = 0;

  public static final int mtrl_navigation_item_shape_horizontal_margin = 0;

  public static final int mtrl_navigation_item_shape_vertical_margin = 0;

  public static final int mtrl_shape_corner_size_large_component = 0;

  public static final int mtrl_shape_corner_size_medium_component = 0;

  public static final int mtrl_shape_corner_size_small_component = 0;

  public static final int mtrl_slider_halo_radius = 0;

  public static final int mtrl_slider_label_padding = 0;

  public static final int mtrl_slider_label_radius = 0;

  public static final int mtrl_slider_label_square_side = 0;

  public static final int mtrl_slider_thumb_elevation = 0;

  public static final int mtrl_slider_thumb_radius = 0;

  public static final int mtrl_slider_track_height = 0;

  public static final int mtrl_slider_track_side_padding = 0;

  public static final int mtrl_slider_track_top = 0;

  public static final int mtrl_slider_widget_height = 0;

  public static final int mtrl_snackbar_action_text_color_alpha = 0;

  public static final int mtrl_snackbar_background_corner_radius = 0;

  public static final int mtrl_snackbar_background_overlay_color_alpha = 0;

  public static final int mtrl_snackbar_margin = 0;

  public static final int mtrl_switch_thumb_elevation = 0;

  public static final int mtrl_textinput_box_corner_radius_medium = 0;

  public static final int mtrl_textinput_box_corner_radius_small = 0;

  public static final int mtrl_textinput_box_label_cutout_padding = 0;

  public static final int mtrl_textinput_box_stroke_width_default = 0;

  public static final int mtrl_textinput_box_stroke_width_focused = 0;

  public static final int mtrl_textinput_counter_margin_start = 0;

  public static final int mtrl_textinput_end_icon_margin_start = 0;

  public static final int mtrl_textinput_outline_box_expanded_padding = 0;

  public static final int mtrl_textinput_start_icon_margin_end = 0;

  public static final int mtrl_toolbar_default_height = 0;

  public static final int mtrl_tooltip_arrowSize = 0;

  public static final int mtrl_tooltip_cornerSize = 0;

  public static final int mtrl_tooltip_minHeight = 0;

  public static final int mtrl_tooltip_minWidth = 0;

  public static final int mtrl_tooltip_padding = 0;

  public static final int mtrl_transition_shared_axis_slide_distance = 0;

  public static final int notification_action_icon_size = 0;

  public static final int notification_action_text_size = 0;

  public static final int notification_big_circle_margin = 0;

  public static final int notification_button_width_max = 0;

  public static final int notification_button_width_min = 0;

  public static final int notification_content_margin_start = 0;

  public static final int notification_large_icon_height = 0;

  public static final int notification_large_icon_width = 0;

  public static final int notification_main_column_padding_top = 0;

  public static final int notification_media_narrow_margin = 0;

  public static final int notification_right_icon_size = 0;

  public static final int notification_right_side_padding_top = 0;

  public static final int notification_small_icon_background_padding = 0;

  public static final int notification_small_icon_size_as_large = 0;

  public static final int notification_subtext_size = 0;

  public static final int notification_top_pad = 0;

  public static final int notification_top_pad_large_text = 0;

  public static final int onboarding_content_margin_horizontal = 0;

  public static final int onboarding_continue_margin = 0;

  public static final int onboarding_friends_max_width = 0;

  public static final int onboarding_image_size = 0;

  public static final int onboarding_title_margin = 0;

  public static final int profile_head_image_margin_bottom = 0;

  public static final int profile_head_name_margin_top = 0;

  public static final int profile_head_tab_height = 0;

  public static final int profile_head_tabs_height = 0;

  public static final int profile_image_container_size = 0;

  public static final int profile_image_editor_background_margin_horizontal = 0;

  public static final int profile_image_editor_background_padding_horizontal = 0;

  public static final int profile_image_editor_checkmark_size = 0;

  public static final int profile_image_editor_image_margin_horizontal = 0;

  public static final int profile_image_editor_image_padding_horizontal = 0;

  public static final int profile_margin_top = 0;

  public static final int profile_margin_top_revert = 0;

  public static final int profile_name_margin_bottom = 0;

  public static final int profile_name_margin_horizontal = 0;

  public static final int profile_name_margin_top = 0;

  public static final int profile_online_indicator_margin = 0;

  public static final int public_profile_tab_bar_height = 0;

  public static final int public_profile_tag_margin_bottom = 0;

  public static final int region_code_dialog_max_width = 0;

  public static final int row_button_horizontal_padding = 0;

  public static final int row_button_max_width = 0;

  public static final int row_button_min_height = 0;

  public static final int row_button_min_width = 0;

  public static final int search_input_height = 0;

  public static final int search_input_margin_vertical = 0;

  public static final int sub_page_tab_bar_height = 0;

  public static final int subtitle_corner_radius = 0;

  public static final int subtitle_outline_width = 0;

  public static final int subtitle_shadow_offset = 0;

  public static final int subtitle_shadow_radius = 0;

  public static final int tab_button_inset_end = 0;

  public static final int tab_icon_margin_in_landscape = 0;

  public static final int tab_indicator_guide_height = 0;

  public static final int tab_indicator_guide_width = 0;

  public static final int tab_title_margin_in_landscape = 0;

  public static final int tablet_panel_width = 0;

  public static final int test_mtrl_calendar_day_cornerSize = 0;

  public static final int title_spacing = 0;

  public static final int toolbar_back_button_width = 0;

  public static final int toolbar_margin_horizontal = 0;

  public static final int tooltip_corner_radius = 0;

  public static final int tooltip_horizontal_padding = 0;

  public static final int tooltip_margin = 0;

  public static final int tooltip_precise_anchor_extra_offset = 0;

  public static final int tooltip_precise_anchor_threshold = 0;

  public static final int tooltip_vertical_padding = 0;

  public static final int tooltip_y_offset_non_touch = 0;

  public static final int tooltip_y_offset_touch = 0;

  public static final int tutorial_bottom_margin = 0;

  public static final int tutorial_button_margin_bottom = 0;

  public static final int tutorial_button_margin_vertical = 0;

  public static final int tutorial_image_padding = 0;

  /**
   * This is the last constant before the static block. Final static fields with constant
   * initializers are set before any static initializer code runs, whatever their position in the
   * text. So when MessageRegistry.register is called, it would already see every field here,
   * including any field added after the static block.
   */
  public static final int tutorial_text_width = 0;

  static {
    // Hands this class to the registry during class initialization
    MessageRegistry.register(R$dimen.class, 24);
  }

  /**
   * Declaring this constructor stops the compiler from generating a public default one. No code in
   * the class calls it, so the class is never instantiated, apart from reflective access that
   * overrides the private modifier.
   */
  private R$dimen() {}
}
