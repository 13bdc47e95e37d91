/*
 * Holds one public static final int per named drawable identifier, and other code reads them
 * through the class name because the class has no instance members. The fields take two forms that
 * behave differently under Java rules. Those with a literal initializer are constant variables.
 * The rest are blank finals that the static block below fills in when the class is initialized.
 * Within the abc_ prefix the values rise one by one from 2131230732 to 2131230810 in declaration
 * order, whichever form a field takes, so the two forms interleave in one sequence, and every
 * value in the class is distinct.
 */
package app.res;

/**
 * Declared final so no subclass can be made to add or hide identifiers; callers use the static
 * fields directly.
 */
public final class DrawableIds {
    /**
     * A blank final is not a compile-time constant. Each read goes through the field at run time
     * and triggers initialization of this class, and the field cannot serve as a switch case
     * label. The static block must assign it exactly once or compilation fails.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized with a literal, so it is a compile-time constant that javac copies into every
     * class that reads it. A changed value reaches those classes only after they are recompiled,
     * and reading it does not initialize this class.
     */
    public static final int abc_action_bar_item_background_material = 2131230733;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * The pair 2131230737 and 2131230738 sits between abc_btn_check_material_anim (2131230736, set
     * in the static block) and abc_btn_colored_material (2131230739), so the sequence crosses from
     * one form to the other without a gap.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230737;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230738;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230743;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230744;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230745;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230746;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131230750;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230754;
    public static final int abc_ic_clear_material = 2131230755;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131230757;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131230760;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131230764;
    public static final int abc_ic_voice_search_api_material = 2131230765;
    public static final int abc_item_background_holo_dark = 2131230766;
    public static final int abc_item_background_holo_light = 2131230767;
    public static final int abc_list_divider_material = 2131230768;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230770;
    public static final int abc_list_longpressed_holo = 2131230771;
    public static final int abc_list_pressed_holo_dark = 2131230772;
    public static final int abc_list_pressed_holo_light = 2131230773;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230774;
    public static final int abc_list_selector_background_transition_holo_light = 2131230775;
    public static final int abc_list_selector_disabled_holo_dark = 2131230776;
    public static final int abc_list_selector_disabled_holo_light = 2131230777;
    public static final int abc_list_selector_holo_dark = 2131230778;
    public static final int abc_list_selector_holo_light = 2131230779;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    /**
     * The scrubber entries 2131230785 to 2131230789 follow directly after
     * abc_ratingbar_small_material, which the static block sets to 2131230784.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230785;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230788;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230789;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_star_black_48dp;
    public static final int abc_star_half_black_48dp;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230800;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl;
    public static final int abc_text_select_handle_middle_mtrl;
    public static final int abc_text_select_handle_right_mtrl;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * Last value of the contiguous abc_ run. The next field jumps from 2131230810 to 2131230816,
     * so no field here holds the five values in between.
     */
    public static final int abc_vector_test = 2131230810;
    /**
     * The btn_ entries form a second contiguous run, 2131230816 through 2131230823, and all of
     * them are literal compile-time constants.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230816;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230817;
    public static final int btn_checkbox_unchecked_mtrl = 2131230818;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230819;
    public static final int btn_radio_off_mtrl = 2131230820;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230821;
    public static final int btn_radio_on_mtrl = 2131230822;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230823;
    /**
     * The notification entries form a third run, 2131230980 through 2131230991, again all literal
     * constants.
     */
    public static final int notification_action_background = 2131230980;
    public static final int notification_bg = 2131230981;
    public static final int notification_bg_low = 2131230982;
    public static final int notification_bg_low_normal = 2131230983;
    public static final int notification_bg_low_pressed = 2131230984;
    public static final int notification_bg_normal = 2131230985;
    public static final int notification_bg_normal_pressed = 2131230986;
    public static final int notification_icon_background = 2131230987;
    public static final int notification_template_icon_bg = 2131230988;
    public static final int notification_template_icon_low_bg = 2131230989;
    public static final int notification_tile_bg = 2131230990;
    public static final int notify_panel_notification_icon_bg = 2131230991;
    /**
     * The two tooltip entries, 2131231015 and 2131231016, are the highest values in the class.
     */
    public static final int tooltip_frame_dark = 2131231015;
    public static final int tooltip_frame_light = 2131231016;

    static {
        // Runs once, during class initialization, before any outside code can read a blank final
        // above. The assignments follow declaration order and each fills a slot the literal fields
        // leave open, for example 2131230732 just before abc_action_bar_item_background_material
        // at 2131230733.
        abc_ab_share_pack_mtrl_alpha = 2131230732;
        abc_btn_borderless_material = 2131230734;
        abc_btn_check_material = 2131230735;
        abc_btn_check_material_anim = 2131230736;
        abc_btn_colored_material = 2131230739;
        abc_btn_default_mtrl_shape = 2131230740;
        abc_btn_radio_material = 2131230741;
        abc_btn_radio_material_anim = 2131230742;
        abc_cab_background_internal_bg = 2131230747;
        abc_cab_background_top_material = 2131230748;
        abc_cab_background_top_mtrl_alpha = 2131230749;
        abc_dialog_material_background = 2131230751;
        abc_edit_text_material = 2131230752;
        abc_ic_ab_back_material = 2131230753;
        abc_ic_commit_search_api_mtrl_alpha = 2131230756;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230758;
        abc_ic_menu_cut_mtrl_alpha = 2131230759;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230761;
        abc_ic_menu_selectall_mtrl_alpha = 2131230762;
        abc_ic_menu_share_mtrl_alpha = 2131230763;
        abc_list_divider_mtrl_alpha = 2131230769;
        abc_menu_hardkey_panel_mtrl_mult = 2131230780;
        abc_popup_background_mtrl_mult = 2131230781;
        abc_ratingbar_indicator_material = 2131230782;
        abc_ratingbar_material = 2131230783;
        abc_ratingbar_small_material = 2131230784;
        abc_seekbar_thumb_material = 2131230790;
        abc_seekbar_tick_mark_material = 2131230791;
        abc_seekbar_track_material = 2131230792;
        abc_spinner_mtrl_am_alpha = 2131230793;
        abc_spinner_textfield_background_material = 2131230794;
        abc_star_black_48dp = 2131230795;
        abc_star_half_black_48dp = 2131230796;
        abc_switch_thumb_material = 2131230797;
        abc_switch_track_mtrl_alpha = 2131230798;
        abc_tab_indicator_material = 2131230799;
        abc_text_cursor_material = 2131230801;
        abc_text_select_handle_left_mtrl = 2131230802;
        abc_text_select_handle_middle_mtrl = 2131230803;
        abc_text_select_handle_right_mtrl = 2131230804;
        abc_textfield_activated_mtrl_alpha = 2131230805;
        abc_textfield_default_mtrl_alpha = 2131230806;
        abc_textfield_search_activated_mtrl_alpha = 2131230807;
        abc_textfield_search_default_mtrl_alpha = 2131230808;
        // This last assignment fills 2131230809, the slot just below abc_vector_test at
        // 2131230810. Leaving a blank final out of this block, or assigning one twice, is a
        // compile error.
        abc_textfield_search_material = 2131230809;
    }
}
