/*
 * Holds a second table of named int constants in the same form as the dimension table. The fields
 * initialized with literals are compile-time constants, copied into callers when those callers are
 * compiled. The forty-six blank finals get their values from the static block at class
 * initialization. The class keeps no other state and defines no methods, so the only order that
 * matters is that the static block runs before any blank field is read, which Java guarantees.
 * Values rise with the declaration order, which is alphabetical here, in runs separated by gaps.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed. It has only static fields, so callers use forms such
 * as DrawableIds.success, and an instance would carry nothing.
 */
public final class DrawableIds {

    /**
     * This blank final takes 0x7f080006 from the static block. Together with the initialized
     * fields it opens one unbroken run from 0x7f080006 to 0x7f08005b, one value per declared
     * field. For example, abc_btn_borderless_material is assigned 0x7f080008, between 0x7f080007
     * on the next line and 0x7f080009 for the field after it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * This field is initialized with a literal, so it is a constant variable. It can be a switch
     * case label, and other classes keep a copy of the number, so they see a change only after
     * recompiling.
     */
    public static final int abc_action_bar_item_background_material = 0x7f080007;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080014;
    /**
     * These three blank finals in a row take 0x7f080015 to 0x7f080017. As blank finals they cannot
     * appear as switch case labels, even though their values never change after initialization.
     */
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 0x7f080018;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001c;
    public static final int abc_ic_clear_material = 0x7f08001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 0x7f08001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 0x7f080022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 0x7f080026;
    public static final int abc_ic_star_black_16dp = 0x7f080027;
    public static final int abc_ic_star_black_36dp = 0x7f080028;
    public static final int abc_ic_star_black_48dp = 0x7f080029;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002c;
    public static final int abc_ic_voice_search_api_material = 0x7f08002d;
    public static final int abc_item_background_holo_dark = 0x7f08002e;
    public static final int abc_item_background_holo_light = 0x7f08002f;
    public static final int abc_list_divider_material = 0x7f080030;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 0x7f080032;
    public static final int abc_list_longpressed_holo = 0x7f080033;
    public static final int abc_list_pressed_holo_dark = 0x7f080034;
    public static final int abc_list_pressed_holo_light = 0x7f080035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080039;
    public static final int abc_list_selector_holo_dark = 0x7f08003a;
    public static final int abc_list_selector_holo_light = 0x7f08003b;
    /**
     * The longest stretch of blank finals starts here and runs, with a few initialized exceptions,
     * to abc_textfield_search_material. For example, abc_scrubber_control_off_mtrl_alpha keeps its
     * literal 0x7f080041, while its neighbours abc_ratingbar_small_material and
     * abc_seekbar_thumb_material get 0x7f080040 and 0x7f080046 in the static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080045;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004e;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * This field closes the first run at 0x7f08005b. The next field jumps to 0x7f080068, and more
     * gaps follow, such as 0x7f080072 to 0x7f080080.
     */
    public static final int abc_vector_test = 0x7f08005b;
    /**
     * From here to the end of the fields, every one is initialized with a literal, so all are
     * compile-time constants and none depends on the static block.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080068;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080069;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08006a;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08006b;
    public static final int btn_radio_off_mtrl = 0x7f08006f;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080070;
    public static final int btn_radio_on_mtrl = 0x7f080071;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080072;
    public static final int enquiry = 0x7f080080;
    public static final int error = 0x7f080081;
    public static final int ic_dialog_error = 0x7f080090;
    public static final int ic_dialog_info = 0x7f080091;
    public static final int ic_success = 0x7f080092;
    /**
     * These are twelve consecutive values, 0x7f080123 to 0x7f08012e, one per field in declaration
     * order.
     */
    public static final int notification_action_background = 0x7f080123;
    public static final int notification_bg = 0x7f080124;
    public static final int notification_bg_low = 0x7f080125;
    public static final int notification_bg_low_normal = 0x7f080126;
    public static final int notification_bg_low_pressed = 0x7f080127;
    public static final int notification_bg_normal = 0x7f080128;
    public static final int notification_bg_normal_pressed = 0x7f080129;
    public static final int notification_icon_background = 0x7f08012a;
    public static final int notification_template_icon_bg = 0x7f08012b;
    public static final int notification_template_icon_low_bg = 0x7f08012c;
    public static final int notification_tile_bg = 0x7f08012d;
    public static final int notify_panel_notification_icon_bg = 0x7f08012e;
    /**
     * The last fields form short runs with gaps: 0x7f080140 to 0x7f080142, then 0x7f080150 and
     * 0x7f080151, then 0x7f0801bc, 0x7f0801bd and 0x7f0801c0. Only the rising order holds here,
     * not a fixed step.
     */
    public static final int refund = 0x7f080140;
    public static final int registration = 0x7f080141;
    public static final int reports = 0x7f080142;
    public static final int send_money = 0x7f080150;
    public static final int success = 0x7f080151;
    public static final int tooltip_frame_dark = 0x7f0801bc;
    public static final int tooltip_frame_light = 0x7f0801bd;
    public static final int upload_kyc = 0x7f0801c0;

    // Assigned here, so these are not compile-time constants.
    static {
        // This block runs once at class initialization, triggered by the first read of any of the
        // forty-six blank fields or by another first use of the class. A read of an initialized
        // field from elsewhere does not trigger it, because that value was compiled into the
        // reader. Each blank final above must be assigned exactly once here, so adding or removing
        // one means editing both places or the class fails to compile.
        abc_ab_share_pack_mtrl_alpha = 0x7f080006;
        abc_btn_borderless_material = 0x7f080008;
        abc_btn_check_material = 0x7f080009;
        abc_btn_check_material_anim = 0x7f08000a;
        abc_btn_colored_material = 0x7f08000d;
        abc_btn_default_mtrl_shape = 0x7f08000e;
        abc_btn_radio_material = 0x7f08000f;
        abc_btn_radio_material_anim = 0x7f080010;
        abc_cab_background_internal_bg = 0x7f080015;
        abc_cab_background_top_material = 0x7f080016;
        abc_cab_background_top_mtrl_alpha = 0x7f080017;
        abc_dialog_material_background = 0x7f080019;
        abc_edit_text_material = 0x7f08001a;
        abc_ic_ab_back_material = 0x7f08001b;
        abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;
        abc_ic_menu_cut_mtrl_alpha = 0x7f080021;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;
        abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;
        abc_ic_menu_share_mtrl_alpha = 0x7f080025;
        abc_list_divider_mtrl_alpha = 0x7f080031;
        abc_menu_hardkey_panel_mtrl_mult = 0x7f08003c;
        abc_popup_background_mtrl_mult = 0x7f08003d;
        abc_ratingbar_indicator_material = 0x7f08003e;
        abc_ratingbar_material = 0x7f08003f;
        abc_ratingbar_small_material = 0x7f080040;
        abc_seekbar_thumb_material = 0x7f080046;
        abc_seekbar_tick_mark_material = 0x7f080047;
        abc_seekbar_track_material = 0x7f080048;
        abc_spinner_mtrl_am_alpha = 0x7f080049;
        abc_spinner_textfield_background_material = 0x7f08004a;
        abc_switch_thumb_material = 0x7f08004b;
        abc_switch_track_mtrl_alpha = 0x7f08004c;
        abc_tab_indicator_material = 0x7f08004d;
        abc_text_cursor_material = 0x7f08004f;
        abc_text_select_handle_left_mtrl_dark = 0x7f080050;
        abc_text_select_handle_left_mtrl_light = 0x7f080051;
        abc_text_select_handle_middle_mtrl_dark = 0x7f080052;
        abc_text_select_handle_middle_mtrl_light = 0x7f080053;
        abc_text_select_handle_right_mtrl_dark = 0x7f080054;
        abc_text_select_handle_right_mtrl_light = 0x7f080055;
        abc_textfield_activated_mtrl_alpha = 0x7f080056;
        abc_textfield_default_mtrl_alpha = 0x7f080057;
        abc_textfield_search_activated_mtrl_alpha = 0x7f080058;
        abc_textfield_search_default_mtrl_alpha = 0x7f080059;
        // This is the last of the forty-six assignments. It gives abc_textfield_search_material
        // 0x7f08005a, one below the literal 0x7f08005b of abc_vector_test, which ends the first
        // run.
        abc_textfield_search_material = 0x7f08005a;
    }
}
