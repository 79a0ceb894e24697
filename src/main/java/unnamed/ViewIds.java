/*
 * Holds named int constants, one per field, declared in strictly ascending value order with no
 * repeated value. Each is a compile-time constant, so Java copies its value into every class that
 * reads it. A changed value has no effect on already compiled callers until they are rebuilt. For
 * the same reason the constants can serve as switch case labels.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed. All its members are static.
 */
public final class ViewIds {
    /**
     * From action_bar through activity_chooser_view_content, the 19 values are consecutive, each
     * one more than the last.
     */
    public static final int action_bar = 2131230726;
    public static final int action_bar_activity_content = 2131230727;
    public static final int action_bar_container = 2131230728;
    public static final int action_bar_root = 2131230729;
    public static final int action_bar_spinner = 2131230730;
    public static final int action_bar_subtitle = 2131230731;
    public static final int action_bar_title = 2131230732;
    public static final int action_container = 2131230733;
    public static final int action_context_bar = 2131230734;
    public static final int action_divider = 2131230735;
    public static final int action_image = 2131230736;
    public static final int action_menu_divider = 2131230737;
    public static final int action_menu_presenter = 2131230738;
    public static final int action_mode_bar = 2131230739;
    public static final int action_mode_bar_stub = 2131230740;
    public static final int action_mode_close_button = 2131230741;
    public static final int action_text = 2131230742;
    public static final int actions = 2131230743;
    public static final int activity_chooser_view_content = 2131230744;
    /**
     * Values skip numbers from here on, e.g. nothing lies between activity_chooser_view_content
     * and add. The position of a constant in this list cannot be worked out from its value by
     * arithmetic.
     */
    public static final int add = 2131230746;
    public static final int alertTitle = 2131230749;
    public static final int async = 2131230761;
    public static final int auto = 2131230762;
    public static final int blocking = 2131230768;
    public static final int bottom = 2131230769;
    public static final int buttonPanel = 2131230805;
    public static final int center = 2131230809;
    public static final int checkbox = 2131230816;
    public static final int chronometer = 2131230817;
    public static final int container = 2131230824;
    public static final int content = 2131230825;
    public static final int contentPanel = 2131230826;
    public static final int coordinator = 2131230835;
    public static final int custom = 2131230837;
    public static final int customPanel = 2131230838;
    public static final int decor_content_parent = 2131230843;
    public static final int default_activity_button = 2131230844;
    /**
     * The five design_ constants take consecutive values.
     */
    public static final int design_bottom_sheet = 2131230847;
    public static final int design_menu_item_action_area = 2131230848;
    public static final int design_menu_item_action_area_stub = 2131230849;
    public static final int design_menu_item_text = 2131230850;
    public static final int design_navigation_view = 2131230851;
    public static final int edit_query = 2131230857;
    public static final int end = 2131230862;
    public static final int expand_activities_button = 2131230869;
    public static final int expanded_menu = 2131230870;
    public static final int fill = 2131230872;
    public static final int filled = 2131230875;
    public static final int fixed = 2131230876;
    public static final int forever = 2131230879;
    public static final int ghost_view = 2131230880;
    public static final int group_divider = 2131230885;
    public static final int home = 2131230887;
    public static final int icon = 2131230891;
    public static final int icon_group = 2131230892;
    public static final int image = 2131230895;
    public static final int info = 2131230896;
    public static final int italic = 2131230898;
    public static final int item_touch_helper_previous_elevation = 2131230899;
    public static final int labeled = 2131230908;
    public static final int largeLabel = 2131230909;
    public static final int left = 2131230910;
    public static final int line1 = 2131230913;
    public static final int line3 = 2131230914;
    public static final int listMode = 2131230915;
    public static final int list_item = 2131230916;
    public static final int masked = 2131230927;
    public static final int message = 2131230929;
    public static final int mini = 2131230931;
    public static final int mtrl_child_content_container = 2131230934;
    public static final int mtrl_internal_children_alpha_tag = 2131230935;
    public static final int multiply = 2131230936;
    public static final int navigation_header_container = 2131230950;
    public static final int none = 2131230953;
    public static final int normal = 2131230954;
    /**
     * The three notification_ constants are consecutive.
     */
    public static final int notification_background = 2131230955;
    public static final int notification_main_column = 2131230956;
    public static final int notification_main_column_container = 2131230957;
    public static final int outline = 2131230958;
    public static final int parallax = 2131230961;
    public static final int parentPanel = 2131230963;
    public static final int parent_matrix = 2131230964;
    public static final int pin = 2131230966;
    public static final int progress_circular = 2131230969;
    public static final int progress_horizontal = 2131230971;
    public static final int radio = 2131230972;
    public static final int right = 2131230978;
    public static final int right_icon = 2131230980;
    public static final int right_side = 2131230981;
    /**
     * The three save_ constants are consecutive, and screen follows directly after them.
     */
    public static final int save_image_matrix = 2131230982;
    public static final int save_non_transition_alpha = 2131230983;
    public static final int save_scale_type = 2131230984;
    public static final int screen = 2131230985;
    public static final int scrollIndicatorDown = 2131230987;
    public static final int scrollIndicatorUp = 2131230988;
    public static final int scrollView = 2131230989;
    public static final int scrollable = 2131230990;
    /**
     * The ten search_ constants form one consecutive run, from search_badge up to
     * search_voice_btn.
     */
    public static final int search_badge = 2131230991;
    public static final int search_bar = 2131230992;
    public static final int search_button = 2131230993;
    public static final int search_close_btn = 2131230994;
    public static final int search_edit_frame = 2131230995;
    public static final int search_go_btn = 2131230996;
    public static final int search_mag_icon = 2131230997;
    public static final int search_plate = 2131230998;
    public static final int search_src_text = 2131230999;
    public static final int search_voice_btn = 2131231000;
    public static final int select_dialog_listview = 2131231001;
    public static final int selected = 2131231002;
    public static final int shortcut = 2131231004;
    public static final int smallLabel = 2131231009;
    public static final int snackbar_action = 2131231010;
    public static final int snackbar_text = 2131231011;
    public static final int spacer = 2131231014;
    public static final int split_action_bar = 2131231015;
    /**
     * The src_atop, src_in and src_over values are consecutive.
     */
    public static final int src_atop = 2131231018;
    public static final int src_in = 2131231019;
    public static final int src_over = 2131231020;
    public static final int start = 2131231022;
    public static final int stretch = 2131231024;
    public static final int submenuarrow = 2131231026;
    public static final int submit_area = 2131231027;
    public static final int tabMode = 2131231031;
    /**
     * The three tag_ constants are consecutive; text and text2 continue the run after one gap.
     */
    public static final int tag_transition_group = 2131231033;
    public static final int tag_unhandled_key_event_manager = 2131231034;
    public static final int tag_unhandled_key_listeners = 2131231035;
    public static final int text = 2131231036;
    public static final int text2 = 2131231037;
    public static final int textSpacerNoButtons = 2131231038;
    public static final int textSpacerNoTitle = 2131231039;
    /**
     * text_input_password_toggle and the three textinput_ constants are consecutive.
     */
    public static final int text_input_password_toggle = 2131231042;
    public static final int textinput_counter = 2131231043;
    public static final int textinput_error = 2131231044;
    public static final int textinput_helper_text = 2131231045;
    public static final int time = 2131231046;
    public static final int title = 2131231047;
    public static final int titleDividerNoCustom = 2131231048;
    public static final int title_template = 2131231050;
    public static final int top = 2131231054;
    public static final int topPanel = 2131231056;
    public static final int touch_outside = 2131231058;
    /**
     * The five transition_ constants form a consecutive run.
     */
    public static final int transition_current_scene = 2131231059;
    public static final int transition_layout_save = 2131231060;
    public static final int transition_position = 2131231061;
    public static final int transition_scene_layoutid_cache = 2131231062;
    public static final int transition_transform = 2131231063;
    /**
     * The widest gap in the list lies between transition_transform and uniform.
     */
    public static final int uniform = 2131231084;
    public static final int unlabeled = 2131231085;
    public static final int up = 2131231086;
    public static final int view_offset_helper = 2131231091;
    public static final int visible = 2131231092;
    /**
     * The last constant in the list also has the largest value.
     */
    public static final int wrap_content = 2131231099;

}
