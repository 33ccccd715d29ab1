/*
 * Declares integer resource identifiers as int constants, each 0, in a holder class that cannot be
 * instantiated. Its static initializer registers the class with MessageRegistry under index 19.
 * The compiler inlines reads of the fields, so those reads never run that registration.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

/**
 * Integer constant resources included in the application package.
 */
public final class R$integer
{
    /**
     * Being private, the constructor allows no instance to be created outside this class. The
     * class acts only as a holder for the static fields.
     */
    private R$integer()
    {
    }

    /**
     * Every field here evaluates to 0, so abc_config_activityDefaultDur ==
     * abc_config_activityShortDur is true. Arithmetic on these values, such as scaling a duration
     * by a factor, also gives 0.
     */
    public static final int google_play_services_version = 0;
    public static final int abc_config_activityDefaultDur = 0;
    public static final int abc_config_activityShortDur = 0;
    public static final int app_bar_elevation_anim_duration = 0;
    public static final int bottom_sheet_slide_duration = 0;
    public static final int cancel_button_image_alpha = 0;
    public static final int config_tooltipAnimTime = 0;
    public static final int design_snackbar_text_max_lines = 0;
    public static final int design_tab_indicator_anim_duration_ms = 0;
    public static final int fb_exclamation_mark_angle = 0;
    public static final int hide_password_duration = 0;
    public static final int id_icon_scale = 0;
    public static final int locale_mirror_flip = 0;
    public static final int locale_mirror_flip_negative = 0;
    public static final int mtrl_badge_max_character_count = 0;
    public static final int mtrl_btn_anim_delay_ms = 0;
    public static final int mtrl_btn_anim_duration_ms = 0;
    public static final int mtrl_calendar_header_orientation = 0;
    public static final int mtrl_calendar_selection_text_lines = 0;
    public static final int mtrl_calendar_year_selector_span = 0;
    public static final int mtrl_card_anim_delay_ms = 0;
    public static final int mtrl_card_anim_duration_ms = 0;
    public static final int mtrl_chip_anim_duration = 0;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0;
    public static final int show_password_duration = 0;
    public static final int ia_ib_button_size_dp = 0;
    public static final int ia_ib_toolbar_height_dp = 0;
    public static final int tab_icon_scale = 0;
    public static final int unseen_ingame_friend_indicator_angle = 0;
    public static final int online_indicator_angle = 0;
    public static final int public_profile_status_button_vertical_bias = 0;
    public static final int primary_button_shadowDy = 0;
    public static final int status_bar_notification_info_maxnum = 0;

    // Hands this class to the registry under its index.
    static
    {
        // As in the drawable holder, this registration runs once at class initialization. A
        // failure surfaces as an ExceptionInInitializerError, and later uses of the class then
        // throw NoClassDefFoundError.
        MessageRegistry.register(R$integer.class, 19);
    }
}
