/*
 * Named int constants that other code can use in place of raw numbers. The class has no methods
 * and no changing state, only public static final fields. Every value starts with 0x7f07. The
 * fields are sorted by name, and the values rise in that same order, though some ranges are
 * skipped. Each field is a compile-time constant, so javac copies its value into every class that
 * reads it. A changed value here therefore reaches callers only after they are recompiled as well.
 */
package app.resources;

/**
 * Marked final so it cannot be subclassed. Every member is static, so code reads the fields
 * through the class name and never needs an instance.
 */
public final class DimenRes {

    /**
     * Smallest value in the class. From here the 78 abc_ fields run from 0x7f070001 to 0x7f07004e
     * in steps of exactly one, with no holes.
     */
    public final static int abc_action_bar_content_inset_material = 0x7f070001;

    public final static int abc_action_bar_content_inset_with_nav = 0x7f070002;

    public final static int abc_action_bar_default_height_material = 0x7f070003;

    public final static int abc_action_bar_default_padding_end_material = 0x7f070004;

    public final static int abc_action_bar_default_padding_start_material = 0x7f070005;

    public final static int abc_action_bar_elevation_material = 0x7f070006;

    public final static int abc_action_bar_icon_vertical_padding_material = 0x7f070007;

    public final static int abc_action_bar_overflow_padding_end_material = 0x7f070008;

    public final static int abc_action_bar_overflow_padding_start_material = 0x7f070009;

    public final static int abc_action_bar_stacked_max_height = 0x7f07000a;

    public final static int abc_action_bar_stacked_tab_max_width = 0x7f07000b;

    public final static int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000c;

    public final static int abc_action_bar_subtitle_top_margin_material = 0x7f07000d;

    public final static int abc_action_button_min_height_material = 0x7f07000e;

    public final static int abc_action_button_min_width_material = 0x7f07000f;

    public final static int abc_action_button_min_width_overflow_material = 0x7f070010;

    public final static int abc_alert_dialog_button_bar_height = 0x7f070011;

    public final static int abc_alert_dialog_button_dimen = 0x7f070012;

    public final static int abc_button_inset_horizontal_material = 0x7f070013;

    public final static int abc_button_inset_vertical_material = 0x7f070014;

    public final static int abc_button_padding_horizontal_material = 0x7f070015;

    public final static int abc_button_padding_vertical_material = 0x7f070016;

    public final static int abc_cascading_menus_min_smallest_width = 0x7f070017;

    public final static int abc_config_prefDialogWidth = 0x7f070018;

    public final static int abc_control_corner_material = 0x7f070019;

    public final static int abc_control_inset_material = 0x7f07001a;

    public final static int abc_control_padding_material = 0x7f07001b;

    public final static int abc_dialog_corner_radius_material = 0x7f07001c;

    public final static int abc_dialog_fixed_height_major = 0x7f07001d;

    public final static int abc_dialog_fixed_height_minor = 0x7f07001e;

    public final static int abc_dialog_fixed_width_major = 0x7f07001f;

    public final static int abc_dialog_fixed_width_minor = 0x7f070020;

    public final static int abc_dialog_list_padding_bottom_no_buttons = 0x7f070021;

    public final static int abc_dialog_list_padding_top_no_title = 0x7f070022;

    public final static int abc_dialog_min_width_major = 0x7f070023;

    public final static int abc_dialog_min_width_minor = 0x7f070024;

    public final static int abc_dialog_padding_material = 0x7f070025;

    public final static int abc_dialog_padding_top_material = 0x7f070026;

    public final static int abc_dialog_title_divider_material = 0x7f070027;

    /**
     * Not interchangeable with disabled_alpha_material_dark further down. That field holds
     * 0x7f070095 and this one holds 0x7f070028, so using the wrong name passes a different number.
     */
    public final static int abc_disabled_alpha_material_dark = 0x7f070028;

    public final static int abc_disabled_alpha_material_light = 0x7f070029;

    public final static int abc_dropdownitem_icon_width = 0x7f07002a;

    public final static int abc_dropdownitem_text_padding_left = 0x7f07002b;

    public final static int abc_dropdownitem_text_padding_right = 0x7f07002c;

    public final static int abc_edit_text_inset_bottom_material = 0x7f07002d;

    public final static int abc_edit_text_inset_horizontal_material = 0x7f07002e;

    public final static int abc_edit_text_inset_top_material = 0x7f07002f;

    public final static int abc_floating_window_z = 0x7f070030;

    public final static int abc_list_item_height_large_material = 0x7f070031;

    public final static int abc_list_item_height_material = 0x7f070032;

    public final static int abc_list_item_height_small_material = 0x7f070033;

    public final static int abc_list_item_padding_horizontal_material = 0x7f070034;

    public final static int abc_panel_menu_list_width = 0x7f070035;

    public final static int abc_progress_bar_height_material = 0x7f070036;

    public final static int abc_search_view_preferred_height = 0x7f070037;

    public final static int abc_search_view_preferred_width = 0x7f070038;

    public final static int abc_seekbar_track_background_height_material = 0x7f070039;

    public final static int abc_seekbar_track_progress_height_material = 0x7f07003a;

    public final static int abc_select_dialog_padding_start_material = 0x7f07003b;

    public final static int abc_switch_padding = 0x7f07003c;

    /**
     * The text size fields from here through abc_text_size_title_material_toolbar use eighteen
     * consecutive values, 0x7f07003d to 0x7f07004e, in the same order as their names.
     */
    public final static int abc_text_size_body_1_material = 0x7f07003d;

    public final static int abc_text_size_body_2_material = 0x7f07003e;

    public final static int abc_text_size_button_material = 0x7f07003f;

    public final static int abc_text_size_caption_material = 0x7f070040;

    public final static int abc_text_size_display_1_material = 0x7f070041;

    public final static int abc_text_size_display_2_material = 0x7f070042;

    public final static int abc_text_size_display_3_material = 0x7f070043;

    public final static int abc_text_size_display_4_material = 0x7f070044;

    public final static int abc_text_size_headline_material = 0x7f070045;

    public final static int abc_text_size_large_material = 0x7f070046;

    public final static int abc_text_size_medium_material = 0x7f070047;

    public final static int abc_text_size_menu_header_material = 0x7f070048;

    public final static int abc_text_size_menu_material = 0x7f070049;

    public final static int abc_text_size_small_material = 0x7f07004a;

    public final static int abc_text_size_subhead_material = 0x7f07004b;

    public final static int abc_text_size_subtitle_material_toolbar = 0x7f07004c;

    public final static int abc_text_size_title_material = 0x7f07004d;

    public final static int abc_text_size_title_material_toolbar = 0x7f07004e;

    /**
     * Values jump from 0x7f07004e to 0x7f070059 here. The ten numbers 0x7f07004f through
     * 0x7f070058 belong to no field, so code must not assume that neighbouring fields differ by
     * one.
     */
    public final static int compat_button_inset_horizontal_material = 0x7f070059;

    public final static int compat_button_inset_vertical_material = 0x7f07005a;

    public final static int compat_button_padding_horizontal_material = 0x7f07005b;

    public final static int compat_button_padding_vertical_material = 0x7f07005c;

    public final static int compat_control_corner_material = 0x7f07005d;

    public final static int compat_notification_large_icon_max_height = 0x7f07005e;

    public final static int compat_notification_large_icon_max_width = 0x7f07005f;

    /**
     * Another jump, from 0x7f07005f to 0x7f070095. These two fields share their name suffix with
     * the abc_ pair at 0x7f070028 and 0x7f070029 but hold different values.
     */
    public final static int disabled_alpha_material_dark = 0x7f070095;

    public final static int disabled_alpha_material_light = 0x7f070096;

    /**
     * The highlight_ and hint_ fields form one unbroken run of seven values, 0x7f0700a2 to
     * 0x7f0700a8.
     */
    public final static int highlight_alpha_material_colored = 0x7f0700a2;

    public final static int highlight_alpha_material_dark = 0x7f0700a3;

    public final static int highlight_alpha_material_light = 0x7f0700a4;

    public final static int hint_alpha_material_dark = 0x7f0700a5;

    public final static int hint_alpha_material_light = 0x7f0700a6;

    public final static int hint_pressed_alpha_material_dark = 0x7f0700a7;

    public final static int hint_pressed_alpha_material_light = 0x7f0700a8;

    /**
     * The largest hole in the class comes before this field: 0x7f0700a8 to 0x7f070148 leaves 159
     * numbers unused. The fifteen notification_ fields then run without gaps up to 0x7f070156.
     */
    public final static int notification_action_icon_size = 0x7f070148;

    public final static int notification_action_text_size = 0x7f070149;

    public final static int notification_big_circle_margin = 0x7f07014a;

    public final static int notification_content_margin_start = 0x7f07014b;

    public final static int notification_large_icon_height = 0x7f07014c;

    public final static int notification_large_icon_width = 0x7f07014d;

    public final static int notification_main_column_padding_top = 0x7f07014e;

    public final static int notification_media_narrow_margin = 0x7f07014f;

    public final static int notification_right_icon_size = 0x7f070150;

    public final static int notification_right_side_padding_top = 0x7f070151;

    public final static int notification_small_icon_background_padding = 0x7f070152;

    public final static int notification_small_icon_size_as_large = 0x7f070153;

    public final static int notification_subtext_size = 0x7f070154;

    public final static int notification_top_pad = 0x7f070155;

    public final static int notification_top_pad_large_text = 0x7f070156;

    /**
     * This is the only place where a group of same-prefix names has a hole. tooltip_corner_radius
     * is 0x7f07016f and the next field is 0x7f070172, so 0x7f070170 and 0x7f070171 are skipped.
     */
    public final static int tooltip_corner_radius = 0x7f07016f;

    public final static int tooltip_horizontal_padding = 0x7f070172;

    public final static int tooltip_margin = 0x7f070173;

    public final static int tooltip_precise_anchor_extra_offset = 0x7f070174;

    public final static int tooltip_precise_anchor_threshold = 0x7f070175;

    public final static int tooltip_vertical_padding = 0x7f070176;

    public final static int tooltip_y_offset_non_touch = 0x7f070177;

    /**
     * Highest value here, 0x7f070178. All 117 fields fall between 0x7f070001 and this value
     * inclusive, yet they fill only 117 of those 376 numbers.
     */
    public final static int tooltip_y_offset_touch = 0x7f070178;
}
