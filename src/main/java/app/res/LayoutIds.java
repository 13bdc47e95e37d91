/*
 * Holds public static final int identifiers keyed by layout name, mixing literal compile-time
 * constants with blank finals that the static block assigns when the class is initialized. The
 * abc_ values run without gaps from 2131492864 to 2131492891 in declaration order across both
 * forms. The remaining entries are scattered higher values up to 2131493012.
 */
package app.res;

public final class LayoutIds {
    /**
     * Blank final: reading it initializes this class and fetches the value at run time. Literal
     * fields such as abc_action_bar_up_container differ, because their values are copied into
     * callers when those callers compile.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip;
    /**
     * After abc_tooltip at 2131492891 the values jump to 2131492926. The later entries are not
     * consecutive either, for example 2131492988 is followed by 2131492995.
     */
    public static final int custom_dialog = 2131492926;
    public static final int notification_action = 2131492987;
    public static final int notification_action_tombstone = 2131492988;
    public static final int notification_template_custom_big = 2131492995;
    public static final int notification_template_icon_group = 2131492996;
    public static final int notification_template_part_chronometer = 2131493000;
    public static final int notification_template_part_time = 2131493001;
    public static final int select_dialog_item_material = 2131493008;
    public static final int select_dialog_multichoice_material = 2131493009;
    public static final int select_dialog_singlechoice_material = 2131493010;
    /**
     * The only blank final outside the abc_ group. Its value 2131493012 comes after
     * select_dialog_singlechoice_material at 2131493010.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Assignments run once, in source order, while the class initializes, and each blank final
        // must be assigned exactly once here.
        abc_action_bar_title_item = 2131492864;
        abc_action_menu_item_layout = 2131492866;
        abc_action_menu_layout = 2131492867;
        abc_action_mode_close_item_material = 2131492869;
        abc_cascading_menu_item_layout = 2131492875;
        abc_dialog_title_material = 2131492876;
        abc_expanded_menu_layout = 2131492877;
        abc_list_menu_item_checkbox = 2131492878;
        abc_list_menu_item_icon = 2131492879;
        abc_list_menu_item_layout = 2131492880;
        abc_list_menu_item_radio = 2131492881;
        abc_popup_menu_header_item_layout = 2131492882;
        abc_popup_menu_item_layout = 2131492883;
        abc_screen_simple = 2131492885;
        abc_screen_simple_overlay_action_mode = 2131492886;
        abc_screen_toolbar = 2131492887;
        abc_search_dropdown_item_icons_2line = 2131492888;
        abc_search_view = 2131492889;
        abc_tooltip = 2131492891;
        support_simple_spinner_dropdown_item = 2131493012;
    }
}
