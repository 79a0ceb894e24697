/*
 * Holds named int ids for text and behavior entries as public static final fields, with no methods
 * and no state beyond these values. Callers read a field to get its id. Most fields carry a
 * literal value. Three are assigned in the static block, so reading one of them makes the class
 * initialize first.
 */
package unnamed;

public final class StringResourceIds {

  /**
   * Initialized with a literal, so javac copies this value into every class that reads it;
   * changing it means recompiling those readers, or they keep the old number.
   */
  public static final int abc_action_bar_home_description = 2131623937;

  public static final int abc_action_bar_up_description = 2131623938;

  public static final int abc_action_menu_overflow_description = 2131623939;

  public static final int abc_action_mode_done = 2131623940;

  public static final int abc_activity_chooser_view_see_all = 2131623941;

  public static final int abc_activitychooserview_choose_application = 2131623942;

  public static final int abc_capital_off = 2131623943;

  public static final int abc_capital_on = 2131623944;

  public static final int abc_font_family_body_1_material = 2131623945;

  public static final int abc_font_family_body_2_material = 2131623946;

  public static final int abc_font_family_button_material = 2131623947;

  public static final int abc_font_family_caption_material = 2131623948;

  public static final int abc_font_family_display_1_material = 2131623949;

  public static final int abc_font_family_display_2_material = 2131623950;

  public static final int abc_font_family_display_3_material = 2131623951;

  public static final int abc_font_family_display_4_material = 2131623952;

  public static final int abc_font_family_headline_material = 2131623953;

  public static final int abc_font_family_menu_material = 2131623954;

  public static final int abc_font_family_subhead_material = 2131623955;

  public static final int abc_font_family_title_material = 2131623956;

  public static final int abc_menu_alt_shortcut_label = 2131623957;

  public static final int abc_menu_ctrl_shortcut_label = 2131623958;

  public static final int abc_menu_delete_shortcut_label = 2131623959;

  public static final int abc_menu_enter_shortcut_label = 2131623960;

  public static final int abc_menu_function_shortcut_label = 2131623961;

  public static final int abc_menu_meta_shortcut_label = 2131623962;

  public static final int abc_menu_shift_shortcut_label = 2131623963;

  public static final int abc_menu_space_shortcut_label = 2131623964;

  public static final int abc_menu_sym_shortcut_label = 2131623965;

  public static final int abc_prepend_shortcut_label = 2131623966;

  public static final int abc_search_hint = 2131623967;

  public static final int abc_searchview_description_clear = 2131623968;

  public static final int abc_searchview_description_query = 2131623969;

  public static final int abc_searchview_description_search = 2131623970;

  public static final int abc_searchview_description_submit = 2131623971;

  public static final int abc_searchview_description_voice = 2131623972;

  public static final int abc_shareactionprovider_share_with = 2131623973;

  public static final int abc_shareactionprovider_share_with_application = 2131623974;

  public static final int abc_toolbar_collapse_description = 2131623975;

  /**
   * Values mostly rise by one in declaration order but have gaps, as from 2131623975 above to
   * 2131623980 here, so an id cannot be computed from a field's position.
   */
  public static final int appbar_scrolling_view_behavior = 2131623980;

  public static final int bottom_sheet_behavior = 2131623983;

  /**
   * Blank final with no initializer, so it is not a constant expression: it cannot be used as a
   * switch case label, and readers load it at run time.
   */
  public static final int character_counter_content_description;

  public static final int character_counter_pattern;

  public static final int fab_transformation_scrim_behavior = 2131624024;

  public static final int fab_transformation_sheet_behavior = 2131624025;

  public static final int hide_bottom_view_on_scroll_behavior = 2131624032;

  /**
   * Also blank final; it is set in the static block together with the two character counter
   * fields.
   */
  public static final int mtrl_chip_close_icon_content_description;

  public static final int password_toggle_content_description = 2131624040;

  public static final int path_password_eye = 2131624041;

  public static final int path_password_eye_mask_strike_through = 2131624042;

  public static final int path_password_eye_mask_visible = 2131624043;

  public static final int path_password_strike_through = 2131624044;

  public static final int search_menu_title = 2131624054;

  /**
   * Last field with a literal; its value, 2131624059, is the highest in the class.
   */
  public static final int status_bar_notification_info_overflow = 2131624059;

  // Assigned at class initialization, so these are not compile-time constants
  static {
    // Each blank final must be assigned exactly once here or the class does not compile;
    // 2131623984 follows bottom_sheet_behavior's 2131623983.
    character_counter_content_description = 2131623984;
    // 2131623985 is one above the previous id, keeping the pair consecutive.
    character_counter_pattern = 2131623985;
    // 2131624035 lies between 2131624032 and 2131624040, the values of the fields declared around
    // it.
    mtrl_chip_close_icon_content_description = 2131624035;
  }
}
