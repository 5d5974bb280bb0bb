package com.jalvanex.abelib;

/**
 * Holds the integer IDs of the string resources, one constant per entry. Each value must match the
 * compiled resource table. An ID with no entry there makes Resources.getString throw
 * Resources.NotFoundException. An ID that points at another entry silently returns the wrong text.
 * These are compile-time constants, so the compiler copies their values into every class that
 * reads them. Any class that uses them must be recompiled when a value changes, or it keeps the
 * old number.
 */
public final class R$string {
    /**
     * An ID splits as 0xPPTTEEEE: package byte, type byte, then a 16-bit entry index. Here
     * 0x7f070001 gives package 0x7f, type 0x07 (the string type in this table) and entry 0x0001.
     * Every constant in this class shares the 0x7f07 prefix.
     */
    public static final int abc_action_bar_home_description = 0x7f070001;
    /**
     * The IDs are neither contiguous nor in name order. This one is 0x7f070162, right after
     * 0x7f070001 above. Never compute one ID from another by adding an offset or assuming
     * adjacency.
     */
    public static final int abc_action_bar_home_description_format = 0x7f070162;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f070163;
    public static final int abc_action_bar_up_description = 0x7f070002;
    public static final int abc_action_menu_overflow_description = 0x7f070003;
    public static final int abc_action_mode_done = 0x7f070004;
    public static final int abc_activity_chooser_view_see_all = 0x7f070005;
    public static final int abc_activitychooserview_choose_application = 0x7f070006;
    public static final int abc_search_hint = 0x7f070164;
    public static final int abc_searchview_description_clear = 0x7f070007;
    public static final int abc_searchview_description_query = 0x7f070008;
    public static final int abc_searchview_description_search = 0x7f070009;
    public static final int abc_searchview_description_submit = 0x7f07000a;
    public static final int abc_searchview_description_voice = 0x7f07000b;
    public static final int abc_shareactionprovider_share_with = 0x7f07000c;
    public static final int abc_shareactionprovider_share_with_application = 0x7f07000d;
    public static final int abc_toolbar_collapse_description = 0x7f070165;
    public static final int app_name = 0x7f07004a;
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f070166;
    public static final int auth_google_play_services_client_google_display_name = 0x7f070167;
    public static final int common_android_wear_notification_needs_update_text = 0x7f07000e;
    public static final int common_android_wear_update_text = 0x7f07000f;
    public static final int common_android_wear_update_title = 0x7f070010;
    public static final int common_google_play_services_api_unavailable_text = 0x7f070011;
    public static final int common_google_play_services_enable_button = 0x7f070012;
    public static final int common_google_play_services_enable_text = 0x7f070013;
    public static final int common_google_play_services_enable_title = 0x7f070014;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070015;
    public static final int common_google_play_services_install_button = 0x7f070016;
    public static final int common_google_play_services_install_text_phone = 0x7f070017;
    public static final int common_google_play_services_install_text_tablet = 0x7f070018;
    public static final int common_google_play_services_install_title = 0x7f070019;
    public static final int common_google_play_services_invalid_account_text = 0x7f07001a;
    public static final int common_google_play_services_invalid_account_title = 0x7f07001b;
    public static final int common_google_play_services_needs_enabling_title = 0x7f07001c;
    public static final int common_google_play_services_network_error_text = 0x7f07001d;
    public static final int common_google_play_services_network_error_title = 0x7f07001e;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f07001f;
    public static final int common_google_play_services_notification_ticker = 0x7f070020;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f070021;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f070022;
    public static final int common_google_play_services_unknown_issue = 0x7f070023;
    public static final int common_google_play_services_unsupported_text = 0x7f070024;
    public static final int common_google_play_services_unsupported_title = 0x7f070025;
    public static final int common_google_play_services_update_button = 0x7f070026;
    public static final int common_google_play_services_update_text = 0x7f070027;
    public static final int common_google_play_services_update_title = 0x7f070028;
    public static final int common_google_play_services_updating_text = 0x7f070029;
    public static final int common_google_play_services_updating_title = 0x7f07002a;
    public static final int common_open_on_phone = 0x7f07002b;
    public static final int common_signin_button_text = 0x7f07002c;
    public static final int common_signin_button_text_long = 0x7f07002d;
    /**
     * The danger_state_action_* and danger_state_* groups share suffixes but have unrelated entry
     * indexes. Going from one to its pair needs an explicit mapping, not arithmetic on the ID.
     */
    public static final int danger_state_action_delete = 0x7f07006c;
    public static final int danger_state_action_fixed = 0x7f07006d;
    public static final int danger_state_action_proposed = 0x7f07006e;
    public static final int danger_state_action_proposed_delete = 0x7f07006f;
    public static final int danger_state_action_transient = 0x7f070070;
    public static final int danger_state_action_update = 0x7f070071;
    public static final int danger_state_delete = 0x7f070072;
    public static final int danger_state_fixed = 0x7f070073;
    public static final int danger_state_proposed = 0x7f070074;
    public static final int danger_state_proposed_delete = 0x7f070075;
    public static final int danger_state_transient = 0x7f070076;
    public static final int danger_type_croisement = 0x7f070077;
    public static final int danger_type_danger = 0x7f070078;
    public static final int danger_type_fixe = 0x7f070079;
    public static final int danger_type_mobile = 0x7f07007a;
    public static final int danger_type_orange_message = 0x7f07007b;
    public static final int danger_type_red_message = 0x7f07007c;
    public static final int danger_type_section = 0x7f07007d;
    public static final int danger_type_traffic_jam = 0x7f07007e;
    public static final int error_to_init_tts = 0x7f07008c;
    public static final int hello_world = 0x7f07016f;
    public static final int language_not_supported = 0x7f070097;
    public static final int map_road_name_unknown = 0x7f07009d;
    public static final int map_snippet_title = 0x7f07009e;
    public static final int menu_settings = 0x7f070172;
    public static final int no_bluetooth_device_connected = 0x7f0700b1;
    public static final int no_gps_enable_message = 0x7f0700b4;
    public static final int no_gps_enable_title = 0x7f0700b5;
    public static final int no_more_danger_text_to_speech = 0x7f0700b6;
    public static final int no_source_of_data = 0x7f0700b8;
    public static final int no_source_of_geoloc_message = 0x7f0700b9;
    public static final int no_source_of_geoloc_title = 0x7f0700ba;
    public static final int not_define = 0x7f0700bc;
    public static final int notification_content = 0x7f0700bf;
    public static final int notification_ticker = 0x7f0700c0;
    /**
     * An ID here only identifies the resource. Code that needs the key text itself must resolve it
     * with getString first. Comparing a stored key against this int would never match.
     */
    public static final int pref_alert_message_choice_key = 0x7f0700c4;
    public static final int pref_alert_message_value_1 = 0x7f0700c9;
    public static final int pref_alert_sound_choice_for_notif_key = 0x7f0700ce;
    public static final int pref_alert_type_alert_key = 0x7f0700cf;
    public static final int pref_alert_type_value1 = 0x7f0700d6;
    public static final int pref_alert_type_value2 = 0x7f0700d7;
    public static final int pref_alert_type_value3 = 0x7f0700d8;
    public static final int pref_alert_type_value4 = 0x7f0700d9;
    public static final int pref_alert_vibrate_key = 0x7f0700da;
    public static final int pref_bluetooth_use_key = 0x7f0700de;
    public static final int pref_display_map_key = 0x7f0700e6;
    public static final int pref_display_precise_radars_key = 0x7f070173;
    public static final int pref_gps_eco = 0x7f0700e8;
    public static final int pref_radar_direction_key = 0x7f0700ee;
    public static final int pref_speed_speech_key = 0x7f0700f5;
    public static final int pref_speed_speech_value4 = 0x7f0700fb;
    public static final int radar_back = 0x7f0700fe;
    public static final int radar_both = 0x7f0700ff;
    public static final int radar_direction_unknown = 0x7f070100;
    public static final int radar_front = 0x7f070102;
    public static final int status_bar_notification_info_overflow = 0x7f070174;
    public static final int user_speed_text_to_speech = 0x7f070159;
    public static final int user_speed_text_to_speech_under_thirty = 0x7f07015a;
    public static final int user_start = 0x7f070175;
}
