/*
 * Declares drawable resource identifiers as int constants in a final holder class, each set to 0.
 * A static initializer registers the class with MessageRegistry under index 17. Callers read the
 * fields as compile-time constants, which the Java compiler copies into their own class files, so
 * reading a field neither loads nor initializes this class. The registration therefore runs only
 * when something initializes the class another way, such as Class.forName with initialization
 * enabled, and it runs at most once per class loader.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

/**
 * Drawable resources included in the application package.
 */
public final class R$drawable
{
    /**
     * Being private, the constructor allows no instance to be created outside this class, and no
     * code inside creates one. The class serves only as a namespace for the static fields below.
     */
    private R$drawable()
    {
    }

    /**
     * Each field is a static final int with a constant initializer, which makes it a constant
     * variable in Java terms, so javac copies the literal 0 into every use site. A changed value
     * reaches another class only after that class is recompiled. A reference such as
     * R$drawable.abc_ab_share_pack_mtrl_alpha in a caller does not trigger the static initializer
     * at the end of this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0;
    public static final int abc_action_bar_item_background_material = 0;
    public static final int abc_btn_borderless_material = 0;
    /**
     * Every field in this class holds the same value, 0, so identity tests cannot tell these names
     * apart. For example, abc_btn_check_material == abc_btn_check_material_anim evaluates to true.
     * A map keyed by these ints keeps a single entry when both are put, and the second value
     * replaces the first.
     */
    public static final int abc_btn_check_material = 0;
    public static final int abc_btn_check_material_anim = 0;
    /**
     * Both numbered names here equal 0, so a switch that uses abc_btn_check_to_on_mtrl_000 and
     * abc_btn_check_to_on_mtrl_015 as two case labels fails to compile with a duplicate case
     * label. The same holds for any two constants in this class, since all of them are 0.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0;
    public static final int abc_btn_check_to_on_mtrl_015 = 0;
    public static final int abc_btn_colored_material = 0;
    public static final int abc_btn_default_mtrl_shape = 0;
    public static final int abc_btn_radio_material = 0;
    public static final int abc_btn_radio_material_anim = 0;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0;
    public static final int abc_cab_background_internal_bg = 0;
    public static final int abc_cab_background_top_material = 0;
    public static final int abc_cab_background_top_mtrl_alpha = 0;
    public static final int abc_control_background_material = 0;
    public static final int abc_dialog_material_background = 0;
    public static final int abc_edit_text_material = 0;
    public static final int abc_ic_ab_back_material = 0;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0;
    public static final int abc_ic_clear_material = 0;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0;
    public static final int abc_ic_go_search_api_material = 0;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0;
    public static final int abc_ic_menu_overflow_material = 0;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0;
    public static final int abc_ic_menu_share_mtrl_alpha = 0;
    public static final int abc_ic_search_api_material = 0;
    public static final int abc_ic_voice_search_api_material = 0;
    public static final int abc_item_background_holo_dark = 0;
    public static final int abc_item_background_holo_light = 0;
    public static final int abc_list_divider_material = 0;
    public static final int abc_list_divider_mtrl_alpha = 0;
    public static final int abc_list_focused_holo = 0;
    public static final int abc_list_longpressed_holo = 0;
    public static final int abc_list_pressed_holo_dark = 0;
    public static final int abc_list_pressed_holo_light = 0;
    public static final int abc_list_selector_background_transition_holo_dark = 0;
    public static final int abc_list_selector_background_transition_holo_light = 0;
    public static final int abc_list_selector_disabled_holo_dark = 0;
    public static final int abc_list_selector_disabled_holo_light = 0;
    public static final int abc_list_selector_holo_dark = 0;
    public static final int abc_list_selector_holo_light = 0;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0;
    public static final int abc_popup_background_mtrl_mult = 0;
    public static final int abc_ratingbar_indicator_material = 0;
    public static final int abc_ratingbar_material = 0;
    public static final int abc_ratingbar_small_material = 0;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0;
    public static final int abc_scrubber_primary_mtrl_alpha = 0;
    public static final int abc_scrubber_track_mtrl_alpha = 0;
    public static final int abc_seekbar_thumb_material = 0;
    public static final int abc_seekbar_tick_mark_material = 0;
    public static final int abc_seekbar_track_material = 0;
    public static final int abc_spinner_mtrl_am_alpha = 0;
    public static final int abc_spinner_textfield_background_material = 0;
    public static final int abc_star_black_48dp = 0;
    public static final int abc_star_half_black_48dp = 0;
    public static final int abc_switch_thumb_material = 0;
    public static final int abc_switch_track_mtrl_alpha = 0;
    public static final int abc_tab_indicator_material = 0;
    public static final int abc_tab_indicator_mtrl_alpha = 0;
    public static final int abc_text_cursor_material = 0;
    public static final int abc_text_select_handle_left_mtrl = 0;
    public static final int abc_text_select_handle_middle_mtrl = 0;
    public static final int abc_text_select_handle_right_mtrl = 0;
    public static final int abc_textfield_activated_mtrl_alpha = 0;
    public static final int abc_textfield_default_mtrl_alpha = 0;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0;
    public static final int abc_textfield_search_default_mtrl_alpha = 0;
    public static final int abc_textfield_search_material = 0;
    public static final int abc_vector_test = 0;
    /**
     * ad_mob_outline_shape sorts before admob_close_button_black_circle_white_cross because the
     * underscore (0x5F) precedes the lowercase m (0x6D) in ASCII. Names in this stretch follow
     * that byte order, so a new name keeps the sequence consistent by being placed according to
     * it.
     */
    public static final int ad_mob_outline_shape = 0;
    public static final int ad_mob_rounded_button_shape = 0;
    public static final int ad_mob_rounded_corners_shape = 0;
    public static final int admob_close_button_black_circle_white_cross = 0;
    public static final int admob_close_button_white_circle_black_cross = 0;
    /**
     * The two password names differ only in their middle word and both evaluate to 0. Putting one
     * in place of the other at a call site therefore yields the same int, and the swap has no
     * effect on the value passed.
     */
    public static final int avd_hide_password = 0;
    public static final int avd_show_password = 0;
    public static final int bg_circle_overlay = 0;
    public static final int bg_green = 0;
    public static final int bg_green_medium = 0;
    public static final int bg_green_playstore = 0;
    public static final int bg_text_overlay = 0;
    public static final int blue_circle = 0;
    /**
     * A choice such as isLandscape ? blue_pass_dialog_background_landscape :
     * blue_pass_dialog_background_portrait yields 0 on both branches. The orientation test does
     * not change the resulting int, and the same applies to the gray landscape and portrait pair
     * further down.
     */
    public static final int blue_pass_dialog_background_landscape = 0;
    public static final int blue_pass_dialog_background_portrait = 0;
    public static final int blur_to_white_gradient_left = 0;
    public static final int blur_to_white_gradient_right = 0;
    public static final int blur_to_white_gradient_start = 0;
    public static final int border_container = 0;
    public static final int border_container_bottom_pressable = 0;
    public static final int border_container_middle_pressable = 0;
    public static final int border_container_pressable = 0;
    public static final int border_container_top_pressable = 0;
    public static final int btn_checkbox_checked_mtrl = 0;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0;
    public static final int btn_checkbox_unchecked_mtrl = 0;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0;
    public static final int btn_radio_off_mtrl = 0;
    public static final int btn_radio_off_to_on_mtrl_animation = 0;
    public static final int btn_radio_on_mtrl = 0;
    public static final int btn_radio_on_to_off_mtrl_animation = 0;
    public static final int button_destructive_bg = 0;
    public static final int button_primary_bg = 0;
    public static final int button_primary_selector = 0;
    public static final int button_secondary_bg = 0;
    public static final int button_store_bg = 0;
    public static final int circular_container = 0;
    public static final int circular_progress = 0;
    public static final int circular_progress_background = 0;
    public static final int common_full_open_on_phone = 0;
    public static final int common_google_signin_btn_icon_dark = 0;
    public static final int common_google_signin_btn_icon_dark_focused = 0;
    public static final int common_google_signin_btn_icon_dark_normal = 0;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0;
    public static final int common_google_signin_btn_icon_disabled = 0;
    public static final int common_google_signin_btn_icon_light = 0;
    public static final int common_google_signin_btn_icon_light_focused = 0;
    public static final int common_google_signin_btn_icon_light_normal = 0;
    public static final int common_google_signin_btn_icon_light_normal_background = 0;
    public static final int common_google_signin_btn_text_dark = 0;
    public static final int common_google_signin_btn_text_dark_focused = 0;
    public static final int common_google_signin_btn_text_dark_normal = 0;
    public static final int common_google_signin_btn_text_dark_normal_background = 0;
    public static final int common_google_signin_btn_text_disabled = 0;
    public static final int common_google_signin_btn_text_light = 0;
    public static final int common_google_signin_btn_text_light_focused = 0;
    public static final int common_google_signin_btn_text_light_normal = 0;
    public static final int common_google_signin_btn_text_light_normal_background = 0;
    public static final int crop_background_circle = 0;
    public static final int design_bottom_navigation_item_background = 0;
    public static final int design_fab_background = 0;
    public static final int design_ic_visibility = 0;
    public static final int design_ic_visibility_off = 0;
    public static final int design_password_eye = 0;
    public static final int design_snackbar_background = 0;
    public static final int drop_down_divider = 0;
    public static final int drop_shadow = 0;
    public static final int edit_text_style = 0;
    public static final int error_background = 0;
    public static final int fab_background = 0;
    public static final int fastscroll_thumb = 0;
    public static final int fastscroll_track = 0;
    public static final int flat_tab_bar_background = 0;
    public static final int friend_status_indicator_background = 0;
    public static final int friend_status_received_indicator_background = 0;
    public static final int fyber_clip_drawable = 0;
    public static final int fyber_info_button = 0;
    public static final int fyber_logo_green = 0;
    public static final int fyber_logo_white = 0;
    public static final int golden_container = 0;
    public static final int googleg_disabled_color_18 = 0;
    public static final int googleg_standard_color_18 = 0;
    public static final int gray91_container = 0;
    public static final int gray95_circle = 0;
    public static final int gray_pass_dialog_background_landscape = 0;
    public static final int gray_pass_dialog_background_portrait = 0;
    /**
     * This prefix contains two underscores, and Java identifiers must match exactly. A reference
     * written with one underscore, hs_chat_icon, does not resolve to this field and fails to
     * compile.
     */
    public static final int hs__chat_icon = 0;
    public static final int hs__cross_icon = 0;
    public static final int hs__error_icon = 0;
    public static final int hs__no_internet_icon = 0;
    public static final int hs__reload_icon = 0;
    public static final int ia_circle_overlay_bg = 0;
    public static final int ia_close = 0;
    public static final int ia_collapse = 0;
    public static final int ia_expand = 0;
    public static final int ia_ib_background = 0;
    public static final int ia_ib_close = 0;
    public static final int ia_ib_left_arrow = 0;
    public static final int ia_ib_refresh = 0;
    public static final int ia_ib_right_arrow = 0;
    public static final int ia_ib_unleft_arrow = 0;
    public static final int ia_ib_unright_arrow = 0;
    public static final int ia_mute = 0;
    public static final int ia_play = 0;
    public static final int ia_progress_bar_drawable = 0;
    public static final int ia_round_overlay_bg = 0;
    public static final int ia_round_overlay_bg_fyber = 0;
    public static final int ia_round_overlay_bg_with_close = 0;
    public static final int ia_sel_expand_collapse = 0;
    public static final int ia_sel_mute = 0;
    public static final int ia_sel_mute_w = 0;
    public static final int ia_unmute = 0;
    public static final int ic_mtrl_checked_circle = 0;
    public static final int ic_mtrl_chip_checked_black = 0;
    public static final int ic_mtrl_chip_checked_circle = 0;
    public static final int ic_mtrl_chip_close_circle = 0;
    public static final int ic_notification = 0;
    public static final int indicator_dot = 0;
    public static final int info_box_bg = 0;
    public static final int info_button_background = 0;
    public static final int info_dialog_background = 0;
    public static final int info_dialog_background2 = 0;
    public static final int ingame_dialog_content_background = 0;
    public static final int ingame_dialog_toolbar_background = 0;
    public static final int list_button = 0;
    public static final int list_button_bottom = 0;
    public static final int list_button_middle = 0;
    public static final int list_button_top = 0;
    public static final int list_container = 0;
    public static final int list_container_bottom_pressable = 0;
    public static final int list_container_middle_pressable = 0;
    public static final int list_container_pressable = 0;
    public static final int list_container_top_pressable = 0;
    public static final int material_ic_calendar_black_24dp = 0;
    public static final int material_ic_clear_black_24dp = 0;
    public static final int material_ic_edit_black_24dp = 0;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0;
    public static final int material_ic_menu_arrow_down_black_24dp = 0;
    public static final int material_ic_menu_arrow_up_black_24dp = 0;
    public static final int mbridge_banner_close = 0;
    public static final int mbridge_bottom_media_control = 0;
    public static final int mbridge_cm_alertview_bg = 0;
    public static final int mbridge_cm_alertview_cancel_bg = 0;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0;
    public static final int mbridge_cm_alertview_confirm_bg = 0;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0;
    public static final int mbridge_cm_backward = 0;
    public static final int mbridge_cm_backward_disabled = 0;
    public static final int mbridge_cm_backward_nor = 0;
    public static final int mbridge_cm_backward_selected = 0;
    public static final int mbridge_cm_btn_shake = 0;
    public static final int mbridge_cm_circle_50black = 0;
    public static final int mbridge_cm_end_animation = 0;
    public static final int mbridge_cm_exits = 0;
    public static final int mbridge_cm_exits_nor = 0;
    public static final int mbridge_cm_exits_selected = 0;
    public static final int mbridge_cm_feedback_btn_bg = 0;
    public static final int mbridge_cm_feedback_choice_btn_bg = 0;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0;
    public static final int mbridge_cm_feedback_dialog_view_bg = 0;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0;
    public static final int mbridge_cm_forward = 0;
    public static final int mbridge_cm_forward_disabled = 0;
    public static final int mbridge_cm_forward_nor = 0;
    public static final int mbridge_cm_forward_selected = 0;
    public static final int mbridge_cm_head = 0;
    public static final int mbridge_cm_highlight = 0;
    public static final int mbridge_cm_progress = 0;
    public static final int mbridge_cm_progress_drawable = 0;
    public static final int mbridge_cm_progress_icon = 0;
    public static final int mbridge_cm_refresh = 0;
    public static final int mbridge_cm_refresh_nor = 0;
    public static final int mbridge_cm_refresh_selected = 0;
    public static final int mbridge_cm_tail = 0;
    public static final int mbridge_download_message_dialog_star_sel = 0;
    public static final int mbridge_download_message_dilaog_star_nor = 0;
    public static final int mbridge_finger_media_control = 0;
    public static final int mbridge_icon_click_circle = 0;
    public static final int mbridge_icon_click_hand = 0;
    public static final int mbridge_icon_play_bg = 0;
    public static final int mbridge_order_layout_list_bg = 0;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0;
    public static final int mbridge_reward_close = 0;
    public static final int mbridge_reward_close_ec = 0;
    public static final int mbridge_reward_end_close_shape_oval = 0;
    public static final int mbridge_reward_end_land_shape = 0;
    public static final int mbridge_reward_end_pager_logo = 0;
    public static final int mbridge_reward_end_shape_oval = 0;
    public static final int mbridge_reward_flag_cn = 0;
    public static final int mbridge_reward_flag_en = 0;
    public static final int mbridge_reward_more_offer_default_bg = 0;
    public static final int mbridge_reward_notice = 0;
    public static final int mbridge_reward_popview_close = 0;
    public static final int mbridge_reward_shape_choice = 0;
    public static final int mbridge_reward_shape_choice_rl = 0;
    public static final int mbridge_reward_shape_end_pager = 0;
    public static final int mbridge_reward_shape_mf_selector = 0;
    public static final int mbridge_reward_shape_mof_like_normal = 0;
    public static final int mbridge_reward_shape_mof_like_pressed = 0;
    public static final int mbridge_reward_shape_order = 0;
    public static final int mbridge_reward_shape_order_history = 0;
    public static final int mbridge_reward_shape_progress = 0;
    public static final int mbridge_reward_shape_videoend_buttonbg = 0;
    public static final int mbridge_reward_sound_close = 0;
    public static final int mbridge_reward_sound_open = 0;
    /**
     * The names in this run differ only in their suffixes, and all evaluate to 0. Code that picks
     * one of them through any key, such as a lookup table or a chain of conditions, ends up with 0
     * whichever branch is taken.
     */
    public static final int mbridge_reward_two_title_arabia_land = 0;
    public static final int mbridge_reward_two_title_arabia_por = 0;
    public static final int mbridge_reward_two_title_en_land = 0;
    public static final int mbridge_reward_two_title_en_por = 0;
    public static final int mbridge_reward_two_title_france_land = 0;
    public static final int mbridge_reward_two_title_france_por = 0;
    public static final int mbridge_reward_two_title_germany_land = 0;
    public static final int mbridge_reward_two_title_germany_por = 0;
    public static final int mbridge_reward_two_title_japan_land = 0;
    public static final int mbridge_reward_two_title_japan_por = 0;
    public static final int mbridge_reward_two_title_korea_land = 0;
    public static final int mbridge_reward_two_title_korea_por = 0;
    public static final int mbridge_reward_two_title_russian_land = 0;
    public static final int mbridge_reward_two_title_russian_por = 0;
    public static final int mbridge_reward_two_title_zh = 0;
    public static final int mbridge_reward_two_title_zh_trad = 0;
    public static final int mbridge_reward_user = 0;
    public static final int mbridge_reward_vast_end_close = 0;
    public static final int mbridge_reward_vast_end_ok = 0;
    public static final int mbridge_reward_video_icon = 0;
    public static final int mbridge_reward_video_progress_bg = 0;
    public static final int mbridge_reward_video_progressbar_bg = 0;
    public static final int mbridge_reward_video_time_count_num_bg = 0;
    public static final int mbridge_shape_btn = 0;
    public static final int mbridge_shape_line = 0;
    public static final int mbridge_shape_splash_corners_14 = 0;
    public static final int mbridge_slide_hand = 0;
    public static final int mbridge_slide_rightarrow = 0;
    public static final int mbridge_splash_adchoice = 0;
    public static final int mbridge_splash_button_bg_gray = 0;
    public static final int mbridge_splash_button_bg_gray_55 = 0;
    public static final int mbridge_splash_button_bg_green = 0;
    public static final int mbridge_splash_close_bg = 0;
    public static final int mbridge_splash_notice = 0;
    public static final int mbridge_video_common_full_star = 0;
    public static final int mbridge_video_common_full_while_star = 0;
    public static final int mbridge_video_common_half_star = 0;
    public static final int messages_indicator_background = 0;
    public static final int messages_indicator_dot = 0;
    public static final int mtrl_dialog_background = 0;
    public static final int mtrl_dropdown_arrow = 0;
    public static final int mtrl_ic_arrow_drop_down = 0;
    public static final int mtrl_ic_arrow_drop_up = 0;
    public static final int mtrl_ic_cancel = 0;
    public static final int mtrl_ic_error = 0;
    public static final int mtrl_popupmenu_background = 0;
    public static final int mtrl_popupmenu_background_dark = 0;
    public static final int mtrl_tabs_default_indicator = 0;
    public static final int navigation_empty_icon = 0;
    public static final int new_friend_indicator = 0;
    public static final int new_game_edge_glow = 0;
    public static final int new_game_sweep = 0;
    /**
     * An array built from the notification names here, such as {notification_bg_low_normal,
     * notification_bg_low_pressed}, holds {0, 0}. Searching it by value returns position 0 for
     * either name, because the first match is found before the second element is reached.
     */
    public static final int notification_action_background = 0;
    public static final int notification_bg = 0;
    public static final int notification_bg_low = 0;
    public static final int notification_bg_low_normal = 0;
    public static final int notification_bg_low_pressed = 0;
    public static final int notification_bg_normal = 0;
    public static final int notification_bg_normal_pressed = 0;
    public static final int notification_icon_background = 0;
    public static final int notification_template_icon_bg = 0;
    public static final int notification_template_icon_low_bg = 0;
    public static final int notification_tile_bg = 0;
    public static final int notify_panel_notification_icon_bg = 0;
    public static final int online_status_indicator = 0;
    public static final int online_status_indicator_disabled = 0;
    public static final int online_status_indicator_enabled = 0;
    public static final int outline_skip_next_white_18dp = 0;
    public static final int outline_volume_off_white_18dp = 0;
    public static final int outline_volume_up_white_18dp = 0;
    public static final int own_row_container = 0;
    public static final int passes_indicator_background = 0;
    public static final int profile_image_uploading_progress = 0;
    public static final int profile_selection = 0;
    public static final int profile_shadow = 0;
    public static final int progress_background = 0;
    public static final int progress_indicator = 0;
    public static final int season_background = 0;
    public static final int season_background_inactive = 0;
    public static final int store_background = 0;
    public static final int store_product_card_background = 0;
    public static final int sub_page_tab_bar_background = 0;
    public static final int switch_thumb = 0;
    public static final int tab_bar_background = 0;
    public static final int tab_button_end = 0;
    public static final int tab_button_landscape = 0;
    public static final int tab_button_middle = 0;
    public static final int tab_button_single = 0;
    public static final int tab_button_start = 0;
    public static final int tab_icon_shadows = 0;
    public static final int tag_blue_background = 0;
    public static final int tag_pink_background = 0;
    public static final int test_custom_background = 0;
    public static final int test_level_drawable = 0;
    public static final int toolbar_shadow = 0;
    public static final int tooltip_frame_dark = 0;
    public static final int tooltip_frame_light = 0;
    public static final int tutorial_image_background = 0;
    public static final int under_review_dimmer = 0;
    public static final int warning_container = 0;
    public static final int warning_container_notification = 0;
    public static final int white_circle = 0;
    /**
     * A field added after this one must also be static final with a constant initializer to be
     * inlined like the rest. A non-constant initializer, such as a method call, is instead
     * assigned during class initialization, in textual order with the registration below. Reading
     * such a field would then initialize the class and run that registration.
     */
    public static final int white_hand = 0;

    // Hands this class to the registry under its index.
    static
    {
        // This call runs during class initialization, once per class loader. If it throws, the JVM
        // wraps the exception in an ExceptionInInitializerError and marks the class erroneous, and
        // every later attempt to initialize the class throws NoClassDefFoundError. Index 17
        // differs from the values the font and integer holders in this package pass, 70 and 19.
        MessageRegistry.register(R$drawable.class, 17);
    }
}
