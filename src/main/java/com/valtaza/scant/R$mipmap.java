/*
 * Holds the integer identifiers for the app's mipmap image resources, one public constant per
 * image, so code can name an image instead of writing a raw number. The class has no methods and
 * no mutable state, and it needs no calls in any particular order. Each value is fixed when the
 * class is compiled. The constants are sorted by name in character-code order, and their values
 * rise strictly in that same order. A caller can pass any of them to an Android API that takes a
 * resource id.
 */
package com.valtaza.scant;

/**
 * The class is final and its only constructor is private, so it can't be subclassed or
 * instantiated and acts only as a namespace. Every field is static final int with a literal
 * initializer, which makes it a compile-time constant that javac copies into each class that reads
 * it. If a value here changes, a class compiled against the old value keeps the old number until
 * it is rebuilt as well.
 */
public final class R$mipmap {
	/**
	 * This is the smallest value in the class. The next constant is 0x7f0e0003, not 0x7f0e0002, so
	 * the values have gaps. An id can't be reached by adding an offset to another one, and each
	 * image has to be named by its own constant.
	 */
	public static final int bg = 0x7f0e0001;
	/**
	 * bg_white sorts right after bg because a name that is a prefix of another comes first. The
	 * values follow the same order, 0x7f0e0001 then 0x7f0e0003.
	 */
	public static final int bg_white = 0x7f0e0003;
	public static final int capture = 0x7f0e0004;
	/**
	 * This name shares its ending with qrcode_default_grid_scan_line further down, but sorting by
	 * the leading characters places them far apart: 0x7f0e0007 here against 0x7f0e0442 there.
	 */
	public static final int custom_grid_scan_line = 0x7f0e0007;
	public static final int fg_me_shop_code = 0x7f0e0008;
	/**
	 * The off and on variants are adjacent in both name and value, 0x7f0e0015 and 0x7f0e0016. Code
	 * that toggles between them should pick each constant directly. The +1 relation holds only
	 * because no other name sorts between the two.
	 */
	public static final int ic_flash_off = 0x7f0e0015;
	public static final int ic_flash_on = 0x7f0e0016;
	/**
	 * Like every constant in the class, this value is positive and non-zero, because 0x7f0e0017 is
	 * below 0x80000000 and above 0. A check such as id > 0 therefore passes for all of them, and a
	 * field holding 0 can never match any of these images.
	 */
	public static final int ic_launcher = 0x7f0e0017;
	/**
	 * The ic_ names come before the icon_ names. Comparing "ic_" with "ico", the underscore (0x5F)
	 * is lower than 'o' (0x6F). So this value, 0x7f0e002e, is below 0x7f0e0030, the first icon_
	 * constant.
	 */
	public static final int ic_update = 0x7f0e002e;
	public static final int icon_about_me_right_img = 0x7f0e0030;
	public static final int icon_add_clerk = 0x7f0e003a;
	public static final int icon_add_distributor = 0x7f0e003c;
	/**
	 * icon_address_ci_images follows icon_add_distributor because, after the shared "add", '_'
	 * (0x5F) sorts before 'r' (0x72). Its value, 0x7f0e003d, is one above the previous 0x7f0e003c
	 * for the same reason.
	 */
	public static final int icon_address_ci_images = 0x7f0e003d;
	public static final int icon_advertising_background = 0x7f0e003f;
	public static final int icon_agent_header_bar_img = 0x7f0e0042;
	public static final int icon_agent_header_hn_bar_img = 0x7f0e0043;
	public static final int icon_agent_header_zm_bar_img = 0x7f0e0044;
	public static final int icon_agg_btn = 0x7f0e0046;
	public static final int icon_all_eye = 0x7f0e0048;
	public static final int icon_all_type = 0x7f0e0049;
	public static final int icon_anniversary_image = 0x7f0e0050;
	public static final int icon_arrow_right = 0x7f0e0052;
	public static final int icon_arrow_right_grey = 0x7f0e0054;
	public static final int icon_assets_line = 0x7f0e0057;
	public static final int icon_authority_images = 0x7f0e005a;
	public static final int icon_back = 0x7f0e0069;
	public static final int icon_back_withe_data = 0x7f0e006a;
	public static final int icon_balance_background = 0x7f0e006b;
	public static final int icon_balance_background_02 = 0x7f0e006c;
	public static final int icon_balance_receive = 0x7f0e006d;
	public static final int icon_balance_type_all = 0x7f0e006e;
	public static final int icon_balance_withdraw_type = 0x7f0e006f;
	public static final int icon_before_start_bg = 0x7f0e0070;
	public static final int icon_before_start_bg_02 = 0x7f0e0071;
	public static final int icon_before_start_bg_03 = 0x7f0e0072;
	public static final int icon_bill_down = 0x7f0e0079;
	public static final int icon_bill_hn_bg = 0x7f0e007a;
	public static final int icon_bill_hn_bg_no = 0x7f0e007b;
	public static final int icon_bill_images = 0x7f0e007c;
	public static final int icon_bill_zm_bg = 0x7f0e007d;
	public static final int icon_bill_zm_bg_no = 0x7f0e007e;
	public static final int icon_body_apply_for_redemption = 0x7f0e0080;
	public static final int icon_body_embellishment = 0x7f0e0081;
	public static final int icon_body_to_be_written_off = 0x7f0e0082;
	public static final int icon_body_voucher_images = 0x7f0e0083;
	public static final int icon_body_written_off = 0x7f0e0084;
	public static final int icon_bottom_bg = 0x7f0e0085;
	public static final int icon_bottom_bg_left = 0x7f0e0086;
	public static final int icon_box_code = 0x7f0e0087;
	public static final int icon_buttom_privilege = 0x7f0e0099;
	public static final int icon_buttom_privilege_left_line = 0x7f0e009a;
	public static final int icon_buttom_privilege_right_line = 0x7f0e009b;
	public static final int icon_button_def = 0x7f0e009c;
	/**
	 * A suffixed name sorts directly after its base name only when no other name falls between
	 * them. Here icon_button_def is 0x7f0e009c and icon_button_def_un is 0x7f0e009d. Compare
	 * icon_paper_code_un (0x7f0e0246), which is two above icon_paper_code because
	 * icon_paper_code_images sorts between them.
	 */
	public static final int icon_button_def_un = 0x7f0e009d;
	public static final int icon_button_overdue = 0x7f0e009e;
	public static final int icon_button_search_shop = 0x7f0e009f;
	public static final int icon_call_saleman_phone = 0x7f0e00a3;
	public static final int icon_card_box = 0x7f0e00a5;
	public static final int icon_card_package_body_bg_01 = 0x7f0e00a6;
	public static final int icon_card_package_body_bg_02 = 0x7f0e00a7;
	public static final int icon_card_package_note = 0x7f0e00a8;
	public static final int icon_change_phone_image = 0x7f0e00b5;
	public static final int icon_check_code = 0x7f0e00b7;
	public static final int icon_check_info_bg = 0x7f0e00bc;
	public static final int icon_check_jl = 0x7f0e00bd;
	public static final int icon_check_old_data = 0x7f0e00c0;
	public static final int icon_ci_address_images = 0x7f0e00c2;
	public static final int icon_ci_address_xian = 0x7f0e00c3;
	public static final int icon_ci_body_images_quan = 0x7f0e00c4;
	public static final int icon_ci_less = 0x7f0e00c5;
	public static final int icon_ci_number = 0x7f0e00c6;
	public static final int icon_ci_plus = 0x7f0e00c7;
	public static final int icon_clerk_all = 0x7f0e00cc;
	public static final int icon_clerk_bt = 0x7f0e00cd;
	public static final int icon_clerk_manger = 0x7f0e00ce;
	public static final int icon_click_view_balance_images = 0x7f0e00d1;
	public static final int icon_click_view_view_help_images = 0x7f0e00d2;
	public static final int icon_collection_top_bg = 0x7f0e00d6;
	public static final int icon_collection_top_friend_1_yuan_hn = 0x7f0e00d7;
	/**
	 * The previous constant is 0x7f0e00d7 and this one is 0x7f0e00db, a gap of four. Names that
	 * look like one family still don't have evenly spaced values.
	 */
	public static final int icon_collection_top_zm_25_bottle_bg = 0x7f0e00db;
	public static final int icon_collection_top_zm_25_can_bg = 0x7f0e00dc;
	public static final int icon_collection_top_zm_26_can_bg = 0x7f0e00dd;
	public static final int icon_collection_top_zm_bg = 0x7f0e00de;
	public static final int icon_completed_title_bg = 0x7f0e00e0;
	public static final int icon_completed_write_top_bg = 0x7f0e00e1;
	public static final int icon_confirm_delivery_no = 0x7f0e00e2;
	public static final int icon_confirm_delivery_ok = 0x7f0e00e3;
	public static final int icon_confirmation_weite_off = 0x7f0e00e4;
	public static final int icon_congratulations_bg = 0x7f0e00e5;
	public static final int icon_congratulations_check_info = 0x7f0e00e6;
	public static final int icon_contact_agent_button_img = 0x7f0e00e8;
	public static final int icon_contact_agent_button_yellow_img = 0x7f0e00e9;
	public static final int icon_contact_agent_image = 0x7f0e00ea;
	public static final int icon_continue_scan_the_code = 0x7f0e00eb;
	public static final int icon_count_bg = 0x7f0e00ed;
	public static final int icon_default = 0x7f0e00f2;
	public static final int icon_delect_search = 0x7f0e00f5;
	public static final int icon_delete_button_bg = 0x7f0e00f7;
	public static final int icon_delete_dialog = 0x7f0e00f8;
	public static final int icon_delete_duihuan = 0x7f0e00f9;
	public static final int icon_delete_images = 0x7f0e00fa;
	public static final int icon_description_top_bg = 0x7f0e00ff;
	public static final int icon_details_description_button = 0x7f0e0100;
	public static final int icon_details_disclaimer_button = 0x7f0e0101;
	public static final int icon_dialog_leard_change = 0x7f0e0102;
	public static final int icon_dialog_leard_confirm = 0x7f0e0103;
	public static final int icon_dialog_perdect_images = 0x7f0e0104;
	public static final int icon_dialog_store_bg = 0x7f0e0105;
	public static final int icon_dialog_tixing_image = 0x7f0e0106;
	public static final int icon_dialog_tixing_image_new = 0x7f0e0107;
	public static final int icon_dialog_top_image = 0x7f0e0108;
	public static final int icon_dialog_write_off_result_bg = 0x7f0e0109;
	public static final int icon_dian_yuan_images = 0x7f0e010a;
	public static final int icon_display_dialog_fail = 0x7f0e010f;
	public static final int icon_display_loading = 0x7f0e0112;
	public static final int icon_display_start = 0x7f0e0113;
	public static final int icon_draeable_me_top_images = 0x7f0e0127;
	public static final int icon_drawable_description_30_image = 0x7f0e0129;
	public static final int icon_drawable_description_image = 0x7f0e012a;
	public static final int icon_dydf = 0x7f0e012c;
	public static final int icon_egg = 0x7f0e012e;
	public static final int icon_egg_bg_two = 0x7f0e0131;
	public static final int icon_egg_zm = 0x7f0e0133;
	public static final int icon_empty_data = 0x7f0e0135;
	public static final int icon_event_buoy_images = 0x7f0e0141;
	public static final int icon_event_description_button = 0x7f0e0142;
	public static final int icon_event_description_setting_button = 0x7f0e0143;
	public static final int icon_event_not_winning_bg = 0x7f0e0144;
	public static final int icon_event_over_bg = 0x7f0e0145;
	public static final int icon_event_over_bg_02 = 0x7f0e0146;
	public static final int icon_event_overdue_bg = 0x7f0e0147;
	public static final int icon_event_update_bg = 0x7f0e0148;
	public static final int icon_exclamation_mark = 0x7f0e014c;
	public static final int icon_face = 0x7f0e014e;
	public static final int icon_fg_me_about = 0x7f0e0151;
	public static final int icon_fg_me_customer_service = 0x7f0e0152;
	public static final int icon_fg_me_help = 0x7f0e0153;
	public static final int icon_fg_me_notice = 0x7f0e0154;
	public static final int icon_fg_me_personal_points = 0x7f0e0155;
	public static final int icon_fg_me_recording = 0x7f0e0156;
	public static final int icon_fg_me_shop = 0x7f0e0157;
	public static final int icon_fg_me_task = 0x7f0e0158;
	public static final int icon_fl_scratch_off = 0x7f0e015a;
	public static final int icon_go_wary_bg = 0x7f0e0166;
	public static final int icon_golden_egg_after = 0x7f0e0168;
	public static final int icon_golden_egg_prior_to = 0x7f0e0169;
	public static final int icon_hammer = 0x7f0e016b;
	public static final int icon_hb_rain = 0x7f0e016c;
	public static final int icon_head_month_pg = 0x7f0e016d;
	public static final int icon_help_bg = 0x7f0e016f;
	public static final int icon_hexiao_ok = 0x7f0e0170;
	public static final int icon_hexiao_red = 0x7f0e0171;
	public static final int icon_hn_turntable = 0x7f0e0177;
	public static final int icon_hn_two_body = 0x7f0e0178;
	public static final int icon_horse_new1 = 0x7f0e017b;
	public static final int icon_huirang = 0x7f0e0188;
	public static final int icon_identity_background_red = 0x7f0e0189;
	public static final int icon_identity_background_yellow = 0x7f0e018a;
	public static final int icon_image_price = 0x7f0e018b;
	/**
	 * The eight numbered variants run without a gap, from 0x7f0e018d for _01 to 0x7f0e0194 for
	 * _08, which is 0x18d + 7. The run is contiguous only because no other name sorts inside it.
	 * An array of these images should still list each constant by name.
	 */
	public static final int icon_img_replace_images_01 = 0x7f0e018d;
	public static final int icon_img_replace_images_02 = 0x7f0e018e;
	public static final int icon_img_replace_images_03 = 0x7f0e018f;
	public static final int icon_img_replace_images_04 = 0x7f0e0190;
	public static final int icon_img_replace_images_05 = 0x7f0e0191;
	public static final int icon_img_replace_images_06 = 0x7f0e0192;
	public static final int icon_img_replace_images_07 = 0x7f0e0193;
	public static final int icon_img_replace_images_08 = 0x7f0e0194;
	/**
	 * A gap appears right after the numbered run: icon_integral_bg is 0x7f0e0197, and the next
	 * name, icon_integral_left_img, is 0x7f0e0199. A contiguous run in one place says nothing
	 * about the spacing elsewhere.
	 */
	public static final int icon_integral_bg = 0x7f0e0197;
	public static final int icon_integral_left_img = 0x7f0e0199;
	public static final int icon_integral_right_img = 0x7f0e019a;
	public static final int icon_integral_shop_img = 0x7f0e019b;
	public static final int icon_item_bg_normal = 0x7f0e019c;
	public static final int icon_item_empty_data = 0x7f0e019d;
	public static final int icon_item_net_error = 0x7f0e01a3;
	public static final int icon_item_netbg = 0x7f0e01a4;
	public static final int icon_item_reload = 0x7f0e01a8;
	public static final int icon_item_right_kpi_promotion_two = 0x7f0e01aa;
	public static final int icon_jiugongge_bg = 0x7f0e01ab;
	public static final int icon_jiugongge_bg_after = 0x7f0e01ac;
	public static final int icon_jiugongge_bot = 0x7f0e01ad;
	public static final int icon_jiugongge_images = 0x7f0e01ae;
	public static final int icon_left_button_replace = 0x7f0e01b1;
	public static final int icon_left_off_bt = 0x7f0e01b3;
	public static final int icon_left_on_bt = 0x7f0e01b4;
	public static final int icon_line_bg = 0x7f0e01b5;
	public static final int icon_list_me = 0x7f0e01b6;
	public static final int icon_list_no_more_images = 0x7f0e01b7;
	public static final int icon_list_no_more_images_button = 0x7f0e01b8;
	public static final int icon_load_more = 0x7f0e01b9;
	public static final int icon_locale = 0x7f0e01bc;
	public static final int icon_location_check = 0x7f0e01bd;
	public static final int icon_location_image = 0x7f0e01be;
	public static final int icon_logo_scratch_off_bg = 0x7f0e01c2;
	public static final int icon_lotter_bg = 0x7f0e01c4;
	public static final int icon_me_exchange = 0x7f0e01cb;
	public static final int icon_me_fragemnt_buttom = 0x7f0e01cc;
	public static final int icon_me_help_title_image = 0x7f0e01cd;
	public static final int icon_me_images_btn = 0x7f0e01ce;
	public static final int icon_me_order_images = 0x7f0e01cf;
	public static final int icon_mew_me_cumulative_income = 0x7f0e01db;
	public static final int icon_middle_left = 0x7f0e01dc;
	public static final int icon_money_symbol = 0x7f0e01de;
	/**
	 * The _big variant sorts right after its base name, giving 0x7f0e01de and 0x7f0e01df. Nothing
	 * beyond the sort order links the two values.
	 */
	public static final int icon_money_symbol_big = 0x7f0e01df;
	public static final int icon_my_card_package_bg = 0x7f0e01e4;
	public static final int icon_my_card_package_body = 0x7f0e01e5;
	public static final int icon_my_card_top_bg = 0x7f0e01e6;
	public static final int icon_my_help = 0x7f0e01f0;
	public static final int icon_my_help_top_bg = 0x7f0e01f1;
	public static final int icon_my_help_top_bg_internal = 0x7f0e01f2;
	public static final int icon_my_help_top_bg_internal_two = 0x7f0e01f3;
	public static final int icon_my_voucher_item_bg = 0x7f0e01f6;
	public static final int icon_my_voucher_top_bg = 0x7f0e01f7;
	public static final int icon_navigation = 0x7f0e01f8;
	public static final int icon_navigationex = 0x7f0e01f9;
	public static final int icon_new_bill_bg_images = 0x7f0e01fb;
	public static final int icon_new_images = 0x7f0e01fd;
	public static final int icon_new_images_background = 0x7f0e01fe;
	public static final int icon_new_me_about_me = 0x7f0e01ff;
	public static final int icon_new_me_assets = 0x7f0e0200;
	public static final int icon_new_me_available = 0x7f0e0201;
	public static final int icon_new_me_clerk_cash = 0x7f0e0203;
	public static final int icon_new_me_clerk_integral = 0x7f0e0204;
	public static final int icon_new_me_clerk_management = 0x7f0e0205;
	public static final int icon_new_me_clerk_record = 0x7f0e0206;
	public static final int icon_new_me_customer_service = 0x7f0e0207;
	public static final int icon_new_me_help = 0x7f0e0208;
	public static final int icon_new_me_identity = 0x7f0e0209;
	public static final int icon_new_me_instructions = 0x7f0e020a;
	public static final int icon_new_me_long_bg = 0x7f0e020b;
	public static final int icon_new_me_member = 0x7f0e020c;
	public static final int icon_new_me_pending = 0x7f0e020d;
	public static final int icon_new_me_personal_points = 0x7f0e020e;
	public static final int icon_new_me_privilege = 0x7f0e020f;
	public static final int icon_new_me_red_envelope = 0x7f0e0210;
	public static final int icon_new_me_salesman = 0x7f0e0212;
	public static final int icon_new_me_shop_bill = 0x7f0e0213;
	public static final int icon_new_me_shop_info = 0x7f0e0214;
	public static final int icon_new_me_speaker = 0x7f0e0215;
	public static final int icon_new_me_to_be_written_off = 0x7f0e0217;
	public static final int icon_new_me_written_off = 0x7f0e021a;
	public static final int icon_new_salesman_top_bg = 0x7f0e021b;
	public static final int icon_new_war_images = 0x7f0e021d;
	public static final int icon_new_zm_eight = 0x7f0e021e;
	public static final int icon_no_more = 0x7f0e0221;
	public static final int icon_nopoint = 0x7f0e0223;
	public static final int icon_note_disclaimer_button = 0x7f0e0225;
	public static final int icon_ok = 0x7f0e0226;
	public static final int icon_one_relax = 0x7f0e0227;
	public static final int icon_one_yuan = 0x7f0e0228;
	public static final int icon_online_service_images = 0x7f0e0229;
	public static final int icon_open_per_btn = 0x7f0e022a;
	public static final int icon_open_per_close_images = 0x7f0e022b;
	public static final int icon_open_per_ok_images = 0x7f0e022c;
	public static final int icon_operation_teaching_one = 0x7f0e022e;
	public static final int icon_operation_teaching_two = 0x7f0e022f;
	/**
	 * These four names sort as offline, offline_details, online, online_details, because "of"
	 * comes before "on". That gives 0x7f0e0239 through 0x7f0e023c in that order.
	 */
	public static final int icon_order_offline = 0x7f0e0239;
	public static final int icon_order_offline_details = 0x7f0e023a;
	public static final int icon_order_online = 0x7f0e023b;
	public static final int icon_order_online_details = 0x7f0e023c;
	public static final int icon_order_start_02 = 0x7f0e023d;
	public static final int icon_paper_code = 0x7f0e0244;
	public static final int icon_paper_code_images = 0x7f0e0245;
	public static final int icon_paper_code_un = 0x7f0e0246;
	public static final int icon_participate_sign = 0x7f0e0247;
	public static final int icon_phone = 0x7f0e025b;
	public static final int icon_phone_new = 0x7f0e025c;
	public static final int icon_phonex = 0x7f0e025f;
	public static final int icon_price_images = 0x7f0e0265;
	public static final int icon_privilege_background_img = 0x7f0e0268;
	public static final int icon_privilege_box_code = 0x7f0e0269;
	public static final int icon_privilege_box_code_un = 0x7f0e026a;
	public static final int icon_privilege_left = 0x7f0e026b;
	public static final int icon_privilege_right = 0x7f0e026c;
	public static final int icon_privilege_vip = 0x7f0e026d;
	public static final int icon_privilege_vip_un = 0x7f0e026e;
	public static final int icon_prize_images = 0x7f0e026f;
	public static final int icon_product = 0x7f0e0274;
	public static final int icon_product_images = 0x7f0e0275;
	public static final int icon_quantity_top = 0x7f0e027e;
	public static final int icon_quantity_wither_bg = 0x7f0e027f;
	public static final int icon_rank_act_top = 0x7f0e0281;
	public static final int icon_rank_attack = 0x7f0e0282;
	public static final int icon_rank_bg = 0x7f0e0283;
	public static final int icon_rank_history = 0x7f0e0284;
	public static final int icon_rank_info_bg = 0x7f0e0285;
	/**
	 * Values follow the spelling of the names, not any rank the names suggest. icon_rank_one is
	 * 0x7f0e0286, icon_rank_three is 0x7f0e028b and icon_rank_two is 0x7f0e0290, because "th" and
	 * "to" both sort before "tw". Code that maps a position to one of these images needs an
	 * explicit table.
	 */
	public static final int icon_rank_one = 0x7f0e0286;
	public static final int icon_rank_one_name = 0x7f0e0287;
	public static final int icon_rank_one_new = 0x7f0e0288;
	public static final int icon_rank_red_bull_pic = 0x7f0e0289;
	public static final int icon_rank_scode = 0x7f0e028a;
	public static final int icon_rank_three = 0x7f0e028b;
	public static final int icon_rank_three_name = 0x7f0e028c;
	public static final int icon_rank_three_new = 0x7f0e028d;
	public static final int icon_rank_top = 0x7f0e028e;
	public static final int icon_rank_top_pic = 0x7f0e028f;
	public static final int icon_rank_two = 0x7f0e0290;
	public static final int icon_rank_two_name = 0x7f0e0291;
	public static final int icon_rank_two_new = 0x7f0e0292;
	public static final int icon_receive_award_bg = 0x7f0e0293;
	public static final int icon_rectangle_frame = 0x7f0e0295;
	/**
	 * Digits sort before letters, so a name that continues with 30 comes before the same prefix
	 * continuing with "bottom". This constant is 0x7f0e02a5, against 0x7f0e02ae for the bottom_bg
	 * name four lines down.
	 */
	public static final int icon_red_bull_30_bg = 0x7f0e02a5;
	public static final int icon_red_bull_30_content_error = 0x7f0e02a6;
	public static final int icon_red_bull_30_top_logo = 0x7f0e02a7;
	public static final int icon_red_bull_31_content_empty = 0x7f0e02a9;
	public static final int icon_red_bull_bottom_bg = 0x7f0e02ae;
	public static final int icon_red_bull_congratulations = 0x7f0e02af;
	public static final int icon_red_bull_content = 0x7f0e02b0;
	public static final int icon_red_bull_content_error = 0x7f0e02b1;
	public static final int icon_red_bull_egg = 0x7f0e02b4;
	public static final int icon_red_bull_envelope_bg = 0x7f0e02b5;
	public static final int icon_red_bull_envelope_bg_30 = 0x7f0e02b8;
	public static final int icon_red_bull_gift = 0x7f0e02ba;
	public static final int icon_red_bull_images = 0x7f0e02bb;
	public static final int icon_red_bull_images_nu = 0x7f0e02bc;
	public static final int icon_red_bull_images_text = 0x7f0e02bd;
	public static final int icon_red_bull_open_egg = 0x7f0e02bf;
	public static final int icon_red_bull_open_egg_28 = 0x7f0e02c0;
	public static final int icon_red_bull_open_images = 0x7f0e02c1;
	public static final int icon_red_bull_point = 0x7f0e02c2;
	public static final int icon_red_bull_scan_30_background = 0x7f0e02c4;
	public static final int icon_red_bull_scan_background = 0x7f0e02c5;
	public static final int icon_red_bull_scan_top_background = 0x7f0e02c6;
	public static final int icon_red_bull_two_top = 0x7f0e02c7;
	public static final int icon_red_envelope_all = 0x7f0e02c8;
	public static final int icon_red_envelope_em = 0x7f0e02c9;
	public static final int icon_red_envelope_top_bg = 0x7f0e02ca;
	public static final int icon_red_icon_war_horse_body = 0x7f0e02cb;
	public static final int icon_red_location_image = 0x7f0e02cc;
	public static final int icon_red_packet_carousel = 0x7f0e02ce;
	public static final int icon_red_packet_scratch = 0x7f0e02cf;
	public static final int icon_red_top = 0x7f0e02d0;
	public static final int icon_redeem_bg_item_botton = 0x7f0e02d2;
	public static final int icon_redeem_images = 0x7f0e02d3;
	public static final int icon_redeem_top_bg_02 = 0x7f0e02d4;
	public static final int icon_redeem_top_bg_03 = 0x7f0e02d5;
	public static final int icon_redeem_top_bg_04 = 0x7f0e02d6;
	public static final int icon_refersh_rank = 0x7f0e02d7;
	public static final int icon_refresh = 0x7f0e02d8;
	public static final int icon_refresh_images = 0x7f0e02da;
	public static final int icon_register_now_bg = 0x7f0e02dc;
	public static final int icon_register_now_button = 0x7f0e02dd;
	public static final int icon_register_now_button_registered = 0x7f0e02de;
	public static final int icon_register_now_top_bg = 0x7f0e02df;
	public static final int icon_registered_bg = 0x7f0e02e0;
	public static final int icon_registration_failed_bg = 0x7f0e02e1;
	public static final int icon_repkace_hpne_images = 0x7f0e02e2;
	public static final int icon_replace_look_tv = 0x7f0e02e3;
	public static final int icon_replace_right_button = 0x7f0e02e4;
	public static final int icon_return_good_success = 0x7f0e02e8;
	public static final int icon_return_good_warning = 0x7f0e02e9;
	public static final int icon_reward_bg = 0x7f0e02ec;
	public static final int icon_reward_bg_front = 0x7f0e02ed;
	public static final int icon_reward_body_bg = 0x7f0e02ee;
	public static final int icon_reward_content = 0x7f0e02ef;
	public static final int icon_reward_flag = 0x7f0e02f0;
	public static final int icon_reward_get = 0x7f0e02f1;
	public static final int icon_rewards_item_bg = 0x7f0e02f2;
	public static final int icon_ribbon_title = 0x7f0e02f3;
	public static final int icon_right_bg = 0x7f0e02f9;
	public static final int icon_right_images_02 = 0x7f0e02fa;
	public static final int icon_right_images_03 = 0x7f0e02fb;
	public static final int icon_right_off_bt = 0x7f0e02fd;
	public static final int icon_right_on_bt = 0x7f0e02fe;
	public static final int icon_rotate_title = 0x7f0e0302;
	public static final int icon_rotate_title_28 = 0x7f0e0303;
	/**
	 * icon_s_empty (0x7f0e0307) comes before icon_sales_man (0x7f0e0322). After the shared "s",
	 * the underscore (0x5F) is lower than 'a' (0x61).
	 */
	public static final int icon_s_empty = 0x7f0e0307;
	public static final int icon_s_phone = 0x7f0e0308;
	public static final int icon_s_weixin = 0x7f0e0309;
	public static final int icon_sales_man = 0x7f0e0322;
	public static final int icon_sales_man_un = 0x7f0e0323;
	public static final int icon_salesman_bg = 0x7f0e0324;
	public static final int icon_salesman_bg_avatar = 0x7f0e0325;
	public static final int icon_salesman_bg_new_images = 0x7f0e0326;
	public static final int icon_salesman_name_images = 0x7f0e0327;
	public static final int icon_salesman_phone_images = 0x7f0e0328;
	public static final int icon_salesman_phone_two = 0x7f0e0329;
	public static final int icon_salesman_time_images = 0x7f0e032a;
	public static final int icon_scan_background = 0x7f0e032c;
	public static final int icon_scan_code = 0x7f0e032e;
	public static final int icon_scan_code_new_me = 0x7f0e032f;
	public static final int icon_scratch_off_bg = 0x7f0e0338;
	public static final int icon_scratch_off_bot_title = 0x7f0e033a;
	public static final int icon_scratch_off_dialog_bg = 0x7f0e033b;
	public static final int icon_scratch_off_dialog_botton = 0x7f0e033d;
	public static final int icon_scratch_off_dialog_write_bg = 0x7f0e033e;
	public static final int icon_search = 0x7f0e0340;
	public static final int icon_search_down = 0x7f0e0342;
	public static final int icon_search_new = 0x7f0e0343;
	public static final int icon_search_red_bg = 0x7f0e0344;
	/**
	 * These four names form one gapless run, 0x7f0e0345 to 0x7f0e0348. Here each base name and its
	 * _nu variant differ by exactly 1, but that is a fact about this run only.
	 */
	public static final int icon_select_green = 0x7f0e0345;
	public static final int icon_select_green_nu = 0x7f0e0346;
	public static final int icon_select_red = 0x7f0e0347;
	public static final int icon_select_red_nu = 0x7f0e0348;
	public static final int icon_service_hotline_images = 0x7f0e034c;
	public static final int icon_shop = 0x7f0e0356;
	public static final int icon_shop_bg = 0x7f0e0358;
	public static final int icon_shop_code_background = 0x7f0e035b;
	public static final int icon_shop_code_images = 0x7f0e035c;
	public static final int icon_shop_code_top = 0x7f0e035d;
	public static final int icon_shop_info_bg = 0x7f0e035e;
	public static final int icon_shop_info_but = 0x7f0e035f;
	public static final int icon_shop_transfer_images = 0x7f0e0365;
	public static final int icon_sign_up_successfully_bg = 0x7f0e0367;
	/**
	 * The value jumps from 0x7f0e0367 on the line above to 0x7f0e0396 here. The size of the step
	 * between neighbouring constants carries no meaning a caller can rely on.
	 */
	public static final int icon_start_bg = 0x7f0e0396;
	public static final int icon_store_new_me_top_bg = 0x7f0e0399;
	public static final int icon_sub_success_ok = 0x7f0e039b;
	public static final int icon_success_image = 0x7f0e039c;
	public static final int icon_tiao = 0x7f0e03b1;
	public static final int icon_time = 0x7f0e03c0;
	public static final int icon_top_privilege = 0x7f0e03c4;
	public static final int icon_transfer_store_image = 0x7f0e03ca;
	public static final int icon_triangle_images = 0x7f0e03cc;
	public static final int icon_truntable_count_bg = 0x7f0e03cd;
	public static final int icon_type_other = 0x7f0e03ce;
	public static final int icon_user_level = 0x7f0e03d5;
	public static final int icon_voucher_to_be_exchanged = 0x7f0e03e6;
	public static final int icon_voucher_yellow_bg = 0x7f0e03e7;
	/**
	 * The doubled underscore puts this name ahead of icon_war_give_up_double. Both begin
	 * "icon_war_", and then '_' sorts before 'g'. So this constant, 0x7f0e03f1, has the lowest
	 * value of all names starting with icon_war.
	 */
	public static final int icon_war__horse_rotate_bg_one = 0x7f0e03f1;
	public static final int icon_war_give_up_double = 0x7f0e03f2;
	/**
	 * The same rule applies after "icon_war_horse_". The second underscore sorts ahead of 'a', so
	 * this constant, 0x7f0e03f3, comes just before icon_war_horse_animation_images at 0x7f0e03f4.
	 */
	public static final int icon_war_horse__twenty_five_images = 0x7f0e03f3;
	public static final int icon_war_horse_animation_images = 0x7f0e03f4;
	public static final int icon_war_horse_awarded = 0x7f0e03f5;
	public static final int icon_war_horse_body = 0x7f0e03f6;
	public static final int icon_war_horse_body_bg = 0x7f0e03f7;
	public static final int icon_war_horse_bottle_images = 0x7f0e03f8;
	public static final int icon_war_horse_bottom = 0x7f0e03f9;
	public static final int icon_war_horse_content = 0x7f0e03fa;
	public static final int icon_war_horse_grey = 0x7f0e03fb;
	public static final int icon_war_horse_images = 0x7f0e03fc;
	public static final int icon_war_horse_images_nu = 0x7f0e03fd;
	public static final int icon_war_horse_images_text = 0x7f0e03fe;
	public static final int icon_war_horse_logo = 0x7f0e03ff;
	public static final int icon_war_horse_logo_new_scan = 0x7f0e0401;
	public static final int icon_war_horse_new_title = 0x7f0e0403;
	public static final int icon_war_horse_open_background = 0x7f0e0404;
	public static final int icon_war_horse_open_bg_twenty_five = 0x7f0e0405;
	public static final int icon_war_horse_open_bg_twenty_five_new = 0x7f0e0406;
	public static final int icon_war_horse_pointer = 0x7f0e0407;
	public static final int icon_war_horse_receive = 0x7f0e0408;
	public static final int icon_war_horse_receive_images = 0x7f0e0409;
	public static final int icon_war_horse_rotate_bg_front = 0x7f0e040a;
	public static final int icon_war_horse_scan_background = 0x7f0e040b;
	public static final int icon_war_horse_scan_bg_twenty_five = 0x7f0e040c;
	public static final int icon_war_horse_scan_bg_twenty_five_new = 0x7f0e040d;
	public static final int icon_war_horse_turntable_bg_02 = 0x7f0e040f;
	public static final int icon_war_horse_twenty_five_title_new = 0x7f0e0412;
	public static final int icon_war_horse_yellow = 0x7f0e0413;
	public static final int icon_war_hourse_twenty_five_logo = 0x7f0e0414;
	public static final int icon_war_hourse_twenty_five_logo_new = 0x7f0e0415;
	public static final int icon_war_look_tv_double = 0x7f0e0416;
	public static final int icon_warn_images = 0x7f0e0417;
	public static final int icon_wealth_off = 0x7f0e0419;
	public static final int icon_wealth_off_background = 0x7f0e041a;
	public static final int icon_went_gift = 0x7f0e0420;
	public static final int icon_when_registering_no = 0x7f0e0421;
	public static final int icon_when_registering_yes = 0x7f0e0422;
	public static final int icon_withdraw_image_yellow = 0x7f0e0423;
	public static final int icon_withe_back = 0x7f0e0424;
	public static final int icon_write_off_images = 0x7f0e0427;
	public static final int icon_write_off_sub_fail = 0x7f0e0428;
	public static final int icon_write_off_sub_success = 0x7f0e0429;
	public static final int icon_write_off_success = 0x7f0e042a;
	public static final int icon_yuan_to_enjoy = 0x7f0e042d;
	public static final int icon_zm_go_wary_bg = 0x7f0e0431;
	public static final int icon_zm_go_wary_images = 0x7f0e0432;
	public static final int icon_zm_related0 = 0x7f0e0433;
	public static final int icon_zm_related1 = 0x7f0e0434;
	public static final int icon_zm_rotate_02 = 0x7f0e0435;
	public static final int icon_zm_rotate_03 = 0x7f0e0436;
	/**
	 * photo is the first name after the icon_ block, so its value, 0x7f0e0440, is above every
	 * icon_ constant. The largest of those is icon_zm_rotate_03 at 0x7f0e0436.
	 */
	public static final int photo = 0x7f0e0440;
	/**
	 * grid_scan_line sorts before scan_line because 'g' is lower than 's'. That gives 0x7f0e0442
	 * here and 0x7f0e0443 on the next line.
	 */
	public static final int qrcode_default_grid_scan_line = 0x7f0e0442;
	public static final int qrcode_default_scan_line = 0x7f0e0443;
	public static final int reward_content = 0x7f0e0444;
	public static final int reward_twenty_five_content = 0x7f0e0445;
	public static final int rxtool_scan_ray = 0x7f0e0446;
	public static final int s_left_jiantou = 0x7f0e0447;
	public static final int scan_mask = 0x7f0e0448;
	public static final int star = 0x7f0e0449;
	public static final int top_ret = 0x7f0e044a;
	public static final int war_horse_btn = 0x7f0e044c;
	public static final int weixin_login_logo = 0x7f0e044d;
	/**
	 * This is the last and largest constant, 0x7f0e044e. Values rise strictly from 0x7f0e0001, so
	 * no two constants share a value. A switch can therefore use any set of them as case labels
	 * without a duplicate-label error.
	 */
	public static final int zm_ribbon = 0x7f0e044e;
	/**
	 * The constructor is private and empty, so no instance can be created from outside the class.
	 * Without it, Java would give this public class a public default constructor.
	 */
	private R$mipmap() {}
}
