/*
 * Maps each color resource name to an int ID that Android's resource lookups accept, with one
 * public static final int field per name and nothing else: no methods, no instances and no mutable
 * state. Callers pass a field such as R$color.white to Resources.getColor, ContextCompat.getColor
 * or a layout attribute, and the platform resolves it to the actual color or color state list at
 * run time. Because the fields are compile-time constants, javac copies their values into every
 * class that reads them, so a changed value reaches a caller only once that caller is recompiled.
 * The fields are not listed in ID order: the block of names beginning with an upper-case C holds
 * the lowest IDs although it sits after colorPrimaryDark in the file.
 */
package com.valtaza.store;

/**
 * The final modifier together with the private constructor at the end means the type can be
 * neither subclassed nor instantiated, so it works purely as a namespace of constants. The dollar
 * sign is an ordinary character of the identifier here, so source code names the type R$color
 * directly.
 */
public final class R$color {
  /**
   * Each ID uses Android's package-type-entry layout: the top byte 0x7f is the application
   * package, the next byte 0x06 is the type shared by every field in this class, and the low 16
   * bits are the entry index. For this field that index is 0x001d, i.e. 29, because entries 0 to
   * 28 belong to the C-prefixed names further down.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f06001d;
  
  /**
   * Entry indices follow the ASCII order of the resource names, compared character by character.
   * This name and the one above first differ at "dark" versus "light", and 'd' sorts before 'l',
   * so the dark variant gets 0x1d and the light one 0x1e.
   */
  public static final int abc_background_cache_hint_selector_material_light = 0x7f06001e;
  
  public static final int abc_btn_colored_borderless_text_material = 0x7f06001f;
  
  public static final int abc_btn_colored_text_material = 0x7f060020;
  
  public static final int abc_color_highlight_material = 0x7f060021;
  
  public static final int abc_decor_view_status_guard = 0x7f060022;
  
  public static final int abc_decor_view_status_guard_light = 0x7f060023;
  
  public static final int abc_hint_foreground_material_dark = 0x7f060024;
  
  public static final int abc_hint_foreground_material_light = 0x7f060025;
  
  public static final int abc_primary_text_disable_only_material_dark = 0x7f060026;
  
  public static final int abc_primary_text_disable_only_material_light = 0x7f060027;
  
  public static final int abc_primary_text_material_dark = 0x7f060028;
  
  public static final int abc_primary_text_material_light = 0x7f060029;
  
  /**
   * When one name is a prefix of another, the shorter one sorts first: abc_search_url_text takes
   * 0x2a, and the longer names that add _normal, _pressed and _selected follow at 0x2b, 0x2c and
   * 0x2d in that alphabetical order.
   */
  public static final int abc_search_url_text = 0x7f06002a;
  
  public static final int abc_search_url_text_normal = 0x7f06002b;
  
  public static final int abc_search_url_text_pressed = 0x7f06002c;
  
  public static final int abc_search_url_text_selected = 0x7f06002d;
  
  public static final int abc_secondary_text_material_dark = 0x7f06002e;
  
  public static final int abc_secondary_text_material_light = 0x7f06002f;
  
  public static final int abc_tint_btn_checkable = 0x7f060030;
  
  public static final int abc_tint_default = 0x7f060031;
  
  public static final int abc_tint_edittext = 0x7f060032;
  
  public static final int abc_tint_seek_thumb = 0x7f060033;
  
  public static final int abc_tint_spinner = 0x7f060034;
  
  public static final int abc_tint_switch_track = 0x7f060035;
  
  /**
   * Names starting "acc" sort after every "abc" name because 'c' comes after 'b', which is why the
   * accent entries pick up at 0x36 right after abc_tint_switch_track at 0x35.
   */
  public static final int accent_material_dark = 0x7f060036;
  
  public static final int accent_material_light = 0x7f060037;
  
  public static final int androidx_core_ripple_material_light = 0x7f060038;
  
  public static final int androidx_core_secondary_text_default_material_light = 0x7f060039;
  
  /**
   * app_background (0x3a) and background (0x3b) are two separate entries; the shared word does not
   * link them, and changing the color behind one leaves the other untouched.
   */
  public static final int app_background = 0x7f06003a;
  
  public static final int background = 0x7f06003b;
  
  public static final int background_floating_material_dark = 0x7f06003c;
  
  public static final int background_floating_material_light = 0x7f06003d;
  
  public static final int background_material_dark = 0x7f06003e;
  
  public static final int background_material_light = 0x7f06003f;
  
  public static final int bill_text_un = 0x7f060040;
  
  /**
   * A field such as black holds a resource ID, not a color value. APIs that take a packed color
   * int, for example View.setBackgroundColor or Paint.setColor, need the result of
   * ContextCompat.getColor(context, R$color.black); passing the field itself would make the ID's
   * bits be read as the color.
   */
  public static final int black = 0x7f060041;
  
  public static final int bright_foreground_disabled_material_dark = 0x7f060042;
  
  public static final int bright_foreground_disabled_material_light = 0x7f060043;
  
  public static final int bright_foreground_inverse_material_dark = 0x7f060044;
  
  public static final int bright_foreground_inverse_material_light = 0x7f060045;
  
  public static final int bright_foreground_material_dark = 0x7f060046;
  
  public static final int bright_foreground_material_light = 0x7f060047;
  
  public static final int button_material_dark = 0x7f060048;
  
  public static final int button_material_light = 0x7f060049;
  
  /**
   * capture_navigation_bar_color (0x4a) sorts before capture_status_bar_color (0x4b) because 'n'
   * comes before 's'; both sit between button_material_light (0x49) and the cardview names
   * starting at 0x4c.
   */
  public static final int capture_navigation_bar_color = 0x7f06004a;
  
  public static final int capture_status_bar_color = 0x7f06004b;
  
  public static final int cardview_dark_background = 0x7f06004c;
  
  public static final int cardview_light_background = 0x7f06004d;
  
  public static final int cardview_shadow_end_color = 0x7f06004e;
  
  public static final int cardview_shadow_start_color = 0x7f06004f;
  
  public static final int checkbox_themeable_attribute_color = 0x7f060050;
  
  /**
   * colorAccent, colorPrimary and colorPrimaryDark take 0x51 to 0x53, ahead of color_000000 at
   * 0x54, because at the sixth character the upper-case letters 'A' (0x41) and 'P' (0x50) sort
   * before the underscore (0x5f).
   */
  public static final int colorAccent = 0x7f060051;
  
  public static final int colorPrimary = 0x7f060052;
  
  public static final int colorPrimaryDark = 0x7f060053;
  
  /**
   * C000018 holds 0x7f060000, the smallest ID in the class. Upper-case 'C' (0x43) sorts before
   * every lower-case first letter, so this block of C-prefixed names fills entries 0x00 to 0x1c
   * even though it is listed here, after colorPrimaryDark.
   */
  public static final int C000018 = 0x7f060000;
  
  public static final int C00AF29 = 0x7f060001;
  
  public static final int C2A2A2A = 0x7f060002;
  
  public static final int C383838 = 0x7f060003;
  
  public static final int C3F3F3F = 0x7f060004;
  
  public static final int C4A4A4A = 0x7f060005;
  
  public static final int C4E43DE = 0x7f060006;
  
  public static final int C636266 = 0x7f060007;
  
  /**
   * C666666 (0x08) and color_666666 further down (0x83) are distinct fields with distinct IDs,
   * each backed by its own resource entry; replacing one with the other in a caller switches to a
   * different resource even if both happen to resolve to the same color at the moment.
   */
  public static final int C666666 = 0x7f060008;
  
  public static final int C707070 = 0x7f060009;
  
  public static final int C777777 = 0x7f06000a;
  
  public static final int C797979 = 0x7f06000b;
  
  public static final int C8F8F8F = 0x7f06000c;
  
  public static final int C979797 = 0x7f06000d;
  
  public static final int C999999 = 0x7f06000e;
  
  public static final int CA3A2A8 = 0x7f06000f;
  
  public static final int CABABAB = 0x7f060010;
  
  public static final int CB85822 = 0x7f060011;
  
  public static final int CC50202 = 0x7f060012;
  
  public static final int CCCCCCC = 0x7f060013;
  
  public static final int CD4D4D4 = 0x7f060014;
  
  public static final int CE10404 = 0x7f060015;
  
  public static final int CE3001B = 0x7f060016;
  
  public static final int CF18A07 = 0x7f060017;
  
  public static final int CF5F5F5 = 0x7f060018;
  
  public static final int CF7F7F7 = 0x7f060019;
  
  public static final int CFD2B1E = 0x7f06001a;
  
  public static final int CFF0000 = 0x7f06001b;
  
  public static final int CFFF709 = 0x7f06001c;
  
  /**
   * color_000000 starts the color_ run at 0x54; within that run digits (0x30 to 0x39) sort before
   * upper-case letters, which sort before lower-case ones, so names whose suffix begins with a
   * digit come first.
   */
  public static final int color_000000 = 0x7f060054;
  
  /**
   * color_00000000 gets 0x55, one past color_000000 at 0x54, since the longer name extends the
   * shorter one and therefore sorts right after it.
   */
  public static final int color_00000000 = 0x7f060055;
  
  public static final int color_000018 = 0x7f060056;
  
  public static final int color_00947B = 0x7f060057;
  
  public static final int color_009944 = 0x7f060058;
  
  public static final int color_00A17C = 0x7f060059;
  
  public static final int color_00AB29 = 0x7f06005a;
  
  public static final int color_00CE15 = 0x7f06005b;
  
  /**
   * Within a shared prefix, upper-case letters sort before lower-case ones, so color_00AB29 (0x5a)
   * and color_00CE15 (0x5b) come before color_00af29 (0x5c). This field is also separate from
   * C00AF29 at 0x01 near the bottom of the ID range.
   */
  public static final int color_00af29 = 0x7f06005c;
  
  public static final int color_00b5a9 = 0x7f06005d;
  
  public static final int color_00c856 = 0x7f06005e;
  
  public static final int color_00cf23 = 0x7f06005f;
  
  public static final int color_00e362 = 0x7f060060;
  
  public static final int color_02a7f0 = 0x7f060061;
  
  public static final int color_03C48A = 0x7f060062;
  
  public static final int color_09B351 = 0x7f060063;
  
  public static final int color_0AA55D = 0x7f060064;
  
  /**
   * color_0c000000 at 0x65 sorts after color_0AA55D at 0x64 because lower-case 'c' (0x63) is
   * greater than upper-case 'A' (0x41), even though the character before it is the same.
   */
  public static final int color_0c000000 = 0x7f060065;
  
  public static final int color_1592e6 = 0x7f060066;
  
  public static final int color_1777FE = 0x7f060067;
  
  public static final int color_181818 = 0x7f060068;
  
  public static final int color_232323 = 0x7f060069;
  
  public static final int color_29000000 = 0x7f06006a;
  
  public static final int color_291914 = 0x7f06006b;
  
  public static final int color_2D74D6 = 0x7f06006c;
  
  public static final int color_2E2E2E = 0x7f06006d;
  
  public static final int color_2EAC6D = 0x7f06006e;
  
  public static final int color_2a2a2a = 0x7f06006f;
  
  public static final int color_2d2d2d = 0x7f060070;
  
  public static final int color_320406 = 0x7f060071;
  
  public static final int color_333333 = 0x7f060072;
  
  public static final int color_3f3f3f = 0x7f060073;
  
  public static final int color_4A4A4A = 0x7f060074;
  
  public static final int color_4E4D52 = 0x7f060075;
  
  /**
   * Java identifiers are case-sensitive, so color_4a4a4a (0x76) and color_4A4A4A (0x74) are two
   * fields naming two resources. color_4E4D52 lands between them at 0x75 because 'E' sorts after
   * 'A' but before 'a'.
   */
  public static final int color_4a4a4a = 0x7f060076;
  
  public static final int color_4dc40000 = 0x7f060077;
  
  public static final int color_4f4f4f = 0x7f060078;
  
  public static final int color_555555 = 0x7f060079;
  
  public static final int color_555561 = 0x7f06007a;
  
  public static final int color_55e3001b = 0x7f06007b;
  
  public static final int color_58f4f4f4 = 0x7f06007c;
  
  public static final int color_5A5A5A = 0x7f06007d;
  
  public static final int color_616161 = 0x7f06007e;
  
  public static final int color_625ACD = 0x7f06007f;
  
  public static final int color_636266 = 0x7f060080;
  
  public static final int color_645d5d = 0x7f060081;
  
  public static final int color_656565 = 0x7f060082;
  
  public static final int color_666666 = 0x7f060083;
  
  public static final int color_676767 = 0x7f060084;
  
  public static final int color_69748a = 0x7f060085;
  
  public static final int color_6A6A6A = 0x7f060086;
  
  public static final int color_6B6B6B = 0x7f060087;
  
  public static final int color_6a7288 = 0x7f060088;
  
  public static final int color_6c6c6c = 0x7f060089;
  
  public static final int color_6e6e6e = 0x7f06008a;
  
  public static final int color_6f6f6f = 0x7f06008b;
  
  public static final int color_706a61 = 0x7f06008c;
  
  public static final int color_707070 = 0x7f06008d;
  
  public static final int color_727272 = 0x7f06008e;
  
  public static final int color_764F30 = 0x7f06008f;
  
  public static final int color_777777 = 0x7f060090;
  
  public static final int color_794300 = 0x7f060091;
  
  public static final int color_797979 = 0x7f060092;
  
  public static final int color_7B3000 = 0x7f060093;
  
  public static final int color_7b7b7b = 0x7f060094;
  
  public static final int color_808080 = 0x7f060095;
  
  public static final int color_828282 = 0x7f060096;
  
  public static final int color_848181 = 0x7f060097;
  
  public static final int color_8491a6 = 0x7f060098;
  
  public static final int color_8b8b8b = 0x7f060099;
  
  public static final int color_919191 = 0x7f06009a;
  
  public static final int color_939393 = 0x7f06009b;
  
  public static final int color_999999 = 0x7f06009c;
  
  public static final int color_9b6a33 = 0x7f06009d;
  
  public static final int color_9e6319 = 0x7f06009e;
  
  /**
   * The same characters appear in three separate resources: CA3A2A8 at 0x0f, color_A3A2A8 at 0x9f
   * and color_a3a2a8 at 0xd1. A caller must keep using the exact field it means, since swapping in
   * a look-alike silently changes which resource is read.
   */
  public static final int color_A3A2A8 = 0x7f06009f;
  
  public static final int color_A95711 = 0x7f0600a0;
  
  public static final int color_B95100 = 0x7f0600a1;
  
  public static final int color_BDBDBD = 0x7f0600a2;
  
  public static final int color_CA8249 = 0x7f0600a3;
  
  public static final int color_CBCBCB = 0x7f0600a4;
  
  public static final int color_CC6E10 = 0x7f0600a5;
  
  public static final int color_D0D0D0 = 0x7f0600a6;
  
  public static final int color_D21127 = 0x7f0600a7;
  
  public static final int color_DAAA66 = 0x7f0600a8;
  
  /**
   * color_E10404 (0xa9), color_e10404 (0xe3) and CE10404 (0x15) are likewise three separate
   * entries; none is an alias of another in this class.
   */
  public static final int color_E10404 = 0x7f0600a9;
  
  public static final int color_E2E2E2 = 0x7f0600aa;
  
  public static final int color_E4A700 = 0x7f0600ab;
  
  public static final int color_E8E8E8 = 0x7f0600ac;
  
  public static final int color_E9E9E9 = 0x7f0600ad;
  
  public static final int color_EA0000 = 0x7f0600ae;
  
  public static final int color_EC7204 = 0x7f0600af;
  
  public static final int color_F4F5F7 = 0x7f0600b0;
  
  public static final int color_F51D4B = 0x7f0600b1;
  
  public static final int color_F51E19 = 0x7f0600b2;
  
  public static final int color_F55B21 = 0x7f0600b3;
  
  public static final int color_F7F7F7 = 0x7f0600b4;
  
  public static final int color_FA9034 = 0x7f0600b5;
  
  public static final int color_FCBD57 = 0x7f0600b6;
  
  public static final int color_FD2B1E = 0x7f0600b7;
  
  public static final int color_FD3D2B = 0x7f0600b8;
  
  public static final int color_FE0D2A = 0x7f0600b9;
  
  public static final int color_FE5339 = 0x7f0600ba;
  
  public static final int color_FED8B7 = 0x7f0600bb;
  
  public static final int color_FEF2F2 = 0x7f0600bc;
  
  public static final int color_FEF9E6 = 0x7f0600bd;
  
  public static final int color_FEFEFE = 0x7f0600be;
  
  public static final int color_FF0045 = 0x7f0600bf;
  
  public static final int color_FF0202 = 0x7f0600c0;
  
  public static final int color_FF2E00 = 0x7f0600c1;
  
  public static final int color_FF4600 = 0x7f0600c2;
  
  public static final int color_FF652E = 0x7f0600c3;
  
  public static final int color_FF7600 = 0x7f0600c4;
  
  /**
   * color_FF764F30 (0xc5) and color_764F30 (0x8f) are separate entries; the extra leading
   * characters make a different name and therefore a different ID, not a variant of the same
   * resource.
   */
  public static final int color_FF764F30 = 0x7f0600c5;
  
  public static final int color_FF7D7D = 0x7f0600c6;
  
  public static final int color_FF8800 = 0x7f0600c7;
  
  public static final int color_FF959595 = 0x7f0600c8;
  
  public static final int color_FF9F20 = 0x7f0600c9;
  
  /**
   * color_FFCC6E10 at 0xca and color_CC6E10 at 0xa5 follow the same rule: two names, two IDs, two
   * resource entries that can be changed independently.
   */
  public static final int color_FFCC6E10 = 0x7f0600ca;
  
  public static final int color_FFF0E6 = 0x7f0600cb;
  
  public static final int color_FFF0F0 = 0x7f0600cc;
  
  public static final int color_FFF3EA = 0x7f0600cd;
  
  public static final int color_FFF6F6 = 0x7f0600ce;
  
  public static final int color_FFF7F2 = 0x7f0600cf;
  
  /**
   * color_FFF8F8 at 0xd0 is the last upper-case name of the color_ run; the next ID, 0xd1, goes to
   * color_a3a2a8, since every lower-case character after color_ sorts above every upper-case one.
   */
  public static final int color_FFF8F8 = 0x7f0600d0;
  
  public static final int color_a3a2a8 = 0x7f0600d1;
  
  public static final int color_a5a5a5 = 0x7f0600d2;
  
  public static final int color_acacac = 0x7f0600d3;
  
  public static final int color_b00100 = 0x7f0600d4;
  
  public static final int color_b1b1b1 = 0x7f0600d5;
  
  public static final int color_b6b4b4 = 0x7f0600d6;
  
  public static final int color_c0c0c0 = 0x7f0600d7;
  
  public static final int color_c40000 = 0x7f0600d8;
  
  public static final int color_ca9759 = 0x7f0600d9;
  
  public static final int color_cc000000 = 0x7f0600da;
  
  public static final int color_cccccc = 0x7f0600db;
  
  public static final int color_cf0000 = 0x7f0600dc;
  
  public static final int color_cfcfcf = 0x7f0600dd;
  
  public static final int color_d2d2d2 = 0x7f0600de;
  
  public static final int color_d5d5d5 = 0x7f0600df;
  
  public static final int color_d72019 = 0x7f0600e0;
  
  public static final int color_dbc4f0 = 0x7f0600e1;
  
  public static final int color_dcdcdc = 0x7f0600e2;
  
  public static final int color_e10404 = 0x7f0600e3;
  
  public static final int color_e3001b = 0x7f0600e4;
  
  public static final int color_e30027 = 0x7f0600e5;
  
  public static final int color_e3f9ef = 0x7f0600e6;
  
  public static final int color_e4b478 = 0x7f0600e7;
  
  public static final int color_e4e4e4 = 0x7f0600e8;
  
  public static final int color_e73636 = 0x7f0600e9;
  
  public static final int color_e7e6e7 = 0x7f0600ea;
  
  public static final int color_ebebeb = 0x7f0600eb;
  
  public static final int color_ececec = 0x7f0600ec;
  
  public static final int color_ed2e41 = 0x7f0600ed;
  
  public static final int color_ed752e = 0x7f0600ee;
  
  public static final int color_ededed = 0x7f0600ef;
  
  public static final int color_ef1201 = 0x7f0600f0;
  
  public static final int color_ef2525 = 0x7f0600f1;
  
  public static final int color_ef9035 = 0x7f0600f2;
  
  public static final int color_f0f2f7 = 0x7f0600f3;
  
  public static final int color_f17701 = 0x7f0600f4;
  
  public static final int color_f2eaf9 = 0x7f0600f5;
  
  public static final int color_f2f2f2 = 0x7f0600f6;
  
  public static final int color_f3f3f3 = 0x7f0600f7;
  
  public static final int color_f45d03 = 0x7f0600f8;
  
  public static final int color_f4eeea = 0x7f0600f9;
  
  public static final int color_f4f4f4 = 0x7f0600fa;
  
  public static final int color_f55b21 = 0x7f0600fb;
  
  public static final int color_f5782f = 0x7f0600fc;
  
  public static final int color_f5f5f5 = 0x7f0600fd;
  
  public static final int color_f6f6f6 = 0x7f0600fe;
  
  public static final int color_f6ff00 = 0x7f0600ff;
  
  public static final int color_f7f7f7 = 0x7f060100;
  
  public static final int color_f8f8f8 = 0x7f060101;
  
  public static final int color_f9b598 = 0x7f060102;
  
  public static final int color_f9e6e7 = 0x7f060103;
  
  public static final int color_fa5151 = 0x7f060104;
  
  public static final int color_fcfcfc = 0x7f060105;
  
  public static final int color_fd2b1e = 0x7f060106;
  
  public static final int color_fd3d2b = 0x7f060107;
  
  public static final int color_feebeb = 0x7f060108;
  
  public static final int color_ff0000 = 0x7f060109;
  
  public static final int color_ff000000 = 0x7f06010a;
  
  public static final int color_ff0e2b = 0x7f06010b;
  
  public static final int color_ff1414 = 0x7f06010c;
  
  public static final int color_ff2134 = 0x7f06010d;
  
  public static final int color_ff3813 = 0x7f06010e;
  
  public static final int color_ff6627 = 0x7f06010f;
  
  public static final int color_ff6904 = 0x7f060110;
  
  public static final int color_ff6f00 = 0x7f060111;
  
  public static final int color_ff711f = 0x7f060112;
  
  public static final int color_ff939393 = 0x7f060113;
  
  public static final int color_ff9b60 = 0x7f060114;
  
  public static final int color_ffac98 = 0x7f060115;
  
  public static final int color_ffc300 = 0x7f060116;
  
  public static final int color_ffca00 = 0x7f060117;
  
  public static final int color_ffcccc = 0x7f060118;
  
  public static final int color_ffcec3 = 0x7f060119;
  
  public static final int color_ffd8dd = 0x7f06011a;
  
  public static final int color_ffd9a9 = 0x7f06011b;
  
  public static final int color_ffe3c9 = 0x7f06011c;
  
  public static final int color_ffe8d9 = 0x7f06011d;
  
  public static final int color_ffe9cc = 0x7f06011e;
  
  public static final int color_fff1f0 = 0x7f06011f;
  
  public static final int color_fff2e8 = 0x7f060120;
  
  public static final int color_fff344 = 0x7f060121;
  
  public static final int color_fff9f9 = 0x7f060122;
  
  public static final int color_fffad8 = 0x7f060123;
  
  public static final int color_fffafa = 0x7f060124;
  
  /**
   * Names where words follow color_ sort after the hex-style ones because lower-case letters such
   * as 'o' and 's' come after digits and after every letter used in those names; color_fffafa ends
   * that run at 0x124 and this field continues at 0x125.
   */
  public static final int color_order_filter_select = 0x7f060125;
  
  public static final int color_state_menu_navi = 0x7f060126;
  
  public static final int color_white = 0x7f060127;
  
  /**
   * colore_f5f5f5 (0x128) sorts after every color_ name, because at the sixth character 'e' (0x65)
   * is greater than '_' (0x5f). It is separate from color_f5f5f5 (0xfd) and CF5F5F5 (0x18).
   */
  public static final int colore_f5f5f5 = 0x7f060128;
  
  /**
   * The ten _text_ entries and the single _tint entry in this group run from 0x129 to 0x133; the
   * bare _dark and _light names each sort before their suffixed variants because the shorter name
   * is a prefix of the longer ones.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f060129;
  
  public static final int common_google_signin_btn_text_dark_default = 0x7f06012a;
  
  public static final int common_google_signin_btn_text_dark_disabled = 0x7f06012b;
  
  public static final int common_google_signin_btn_text_dark_focused = 0x7f06012c;
  
  public static final int common_google_signin_btn_text_dark_pressed = 0x7f06012d;
  
  public static final int common_google_signin_btn_text_light = 0x7f06012e;
  
  public static final int common_google_signin_btn_text_light_default = 0x7f06012f;
  
  public static final int common_google_signin_btn_text_light_disabled = 0x7f060130;
  
  public static final int common_google_signin_btn_text_light_focused = 0x7f060131;
  
  public static final int common_google_signin_btn_text_light_pressed = 0x7f060132;
  
  public static final int common_google_signin_btn_tint = 0x7f060133;
  
  /**
   * default_shadow_color (0x134) comes before default_shadowback_color (0x135) because after
   * "shadow" the underscore (0x5f) is smaller than 'b' (0x62).
   */
  public static final int default_shadow_color = 0x7f060134;
  
  public static final int default_shadowback_color = 0x7f060135;
  
  /**
   * default_textColor carries an upper-case C inside the name; callers must use that exact case,
   * and a lower-case spelling fails to compile rather than falling back to another field.
   */
  public static final int default_textColor = 0x7f060136;
  
  public static final int design_bottom_navigation_shadow_color = 0x7f060137;
  
  public static final int design_box_stroke_color = 0x7f060138;
  
  public static final int design_dark_default_color_background = 0x7f060139;
  
  public static final int design_dark_default_color_error = 0x7f06013a;
  
  public static final int design_dark_default_color_on_background = 0x7f06013b;
  
  public static final int design_dark_default_color_on_error = 0x7f06013c;
  
  public static final int design_dark_default_color_on_primary = 0x7f06013d;
  
  public static final int design_dark_default_color_on_secondary = 0x7f06013e;
  
  public static final int design_dark_default_color_on_surface = 0x7f06013f;
  
  public static final int design_dark_default_color_primary = 0x7f060140;
  
  public static final int design_dark_default_color_primary_dark = 0x7f060141;
  
  public static final int design_dark_default_color_primary_variant = 0x7f060142;
  
  public static final int design_dark_default_color_secondary = 0x7f060143;
  
  public static final int design_dark_default_color_secondary_variant = 0x7f060144;
  
  public static final int design_dark_default_color_surface = 0x7f060145;
  
  public static final int design_default_color_background = 0x7f060146;
  
  public static final int design_default_color_error = 0x7f060147;
  
  public static final int design_default_color_on_background = 0x7f060148;
  
  public static final int design_default_color_on_error = 0x7f060149;
  
  public static final int design_default_color_on_primary = 0x7f06014a;
  
  public static final int design_default_color_on_secondary = 0x7f06014b;
  
  public static final int design_default_color_on_surface = 0x7f06014c;
  
  public static final int design_default_color_primary = 0x7f06014d;
  
  public static final int design_default_color_primary_dark = 0x7f06014e;
  
  public static final int design_default_color_primary_variant = 0x7f06014f;
  
  public static final int design_default_color_secondary = 0x7f060150;
  
  public static final int design_default_color_secondary_variant = 0x7f060151;
  
  public static final int design_default_color_surface = 0x7f060152;
  
  public static final int design_error = 0x7f060153;
  
  public static final int design_fab_shadow_end_color = 0x7f060154;
  
  public static final int design_fab_shadow_mid_color = 0x7f060155;
  
  public static final int design_fab_shadow_start_color = 0x7f060156;
  
  public static final int design_fab_stroke_end_inner_color = 0x7f060157;
  
  public static final int design_fab_stroke_end_outer_color = 0x7f060158;
  
  public static final int design_fab_stroke_top_inner_color = 0x7f060159;
  
  public static final int design_fab_stroke_top_outer_color = 0x7f06015a;
  
  public static final int design_icon_tint = 0x7f06015b;
  
  public static final int design_snackbar_background_color = 0x7f06015c;
  
  public static final int dialog_text = 0x7f06015d;
  
  public static final int dim_foreground_disabled_material_dark = 0x7f06015e;
  
  public static final int dim_foreground_disabled_material_light = 0x7f06015f;
  
  public static final int dim_foreground_material_dark = 0x7f060160;
  
  public static final int dim_foreground_material_light = 0x7f060161;
  
  public static final int error_color_material_dark = 0x7f060162;
  
  public static final int error_color_material_light = 0x7f060163;
  
  public static final int foreground_material_dark = 0x7f060164;
  
  public static final int foreground_material_light = 0x7f060165;
  
  /**
   * gray (0x166) precedes its suffixed forms such as gray_6F6F6F (0x167) because it is a prefix of
   * them; the bare name is its own entry, separate from every gray_ field.
   */
  public static final int gray = 0x7f060166;
  
  public static final int gray_6F6F6F = 0x7f060167;
  
  public static final int gray_737373 = 0x7f060168;
  
  public static final int gray_898989 = 0x7f060169;
  
  public static final int gray_939393 = 0x7f06016a;
  
  public static final int highlighted_text_material_dark = 0x7f06016b;
  
  public static final int highlighted_text_material_light = 0x7f06016c;
  
  public static final int item_text_red = 0x7f06016d;
  
  public static final int material_blue_grey_800 = 0x7f06016e;
  
  public static final int material_blue_grey_900 = 0x7f06016f;
  
  public static final int material_blue_grey_950 = 0x7f060170;
  
  public static final int material_cursor_color = 0x7f060171;
  
  public static final int material_deep_teal_200 = 0x7f060172;
  
  public static final int material_deep_teal_500 = 0x7f060173;
  
  /**
   * Names are compared as text, not as numbers, so material_grey_100 (0x174), material_grey_300
   * (0x175), material_grey_50 (0x176) and material_grey_600 (0x177) appear in that order: "50"
   * lands between "300" and "600" because '5' sorts between '3' and '6'.
   */
  public static final int material_grey_100 = 0x7f060174;
  
  public static final int material_grey_300 = 0x7f060175;
  
  public static final int material_grey_50 = 0x7f060176;
  
  public static final int material_grey_600 = 0x7f060177;
  
  public static final int material_grey_800 = 0x7f060178;
  
  public static final int material_grey_850 = 0x7f060179;
  
  public static final int material_grey_900 = 0x7f06017a;
  
  public static final int material_on_background_disabled = 0x7f06017b;
  
  public static final int material_on_background_emphasis_high_type = 0x7f06017c;
  
  public static final int material_on_background_emphasis_medium = 0x7f06017d;
  
  public static final int material_on_primary_disabled = 0x7f06017e;
  
  public static final int material_on_primary_emphasis_high_type = 0x7f06017f;
  
  public static final int material_on_primary_emphasis_medium = 0x7f060180;
  
  public static final int material_on_surface_disabled = 0x7f060181;
  
  public static final int material_on_surface_emphasis_high_type = 0x7f060182;
  
  public static final int material_on_surface_emphasis_medium = 0x7f060183;
  
  public static final int material_on_surface_stroke = 0x7f060184;
  
  public static final int material_slider_active_tick_marks_color = 0x7f060185;
  
  public static final int material_slider_active_track_color = 0x7f060186;
  
  public static final int material_slider_halo_color = 0x7f060187;
  
  public static final int material_slider_inactive_tick_marks_color = 0x7f060188;
  
  public static final int material_slider_inactive_track_color = 0x7f060189;
  
  public static final int material_slider_thumb_color = 0x7f06018a;
  
  public static final int material_timepicker_button_background = 0x7f06018b;
  
  public static final int material_timepicker_button_stroke = 0x7f06018c;
  
  public static final int material_timepicker_clock_text_color = 0x7f06018d;
  
  public static final int material_timepicker_clockface = 0x7f06018e;
  
  public static final int material_timepicker_modebutton_tint = 0x7f06018f;
  
  public static final int ml_camera_navigation_bar_color = 0x7f060190;
  
  public static final int ml_camera_status_bar_color = 0x7f060191;
  
  /**
   * Because these are compile-time constants, they are legal as case labels in a switch on a
   * resource ID, and the compiler rejects two labels with the same value, so a switch over IDs
   * from this class gets that check for free.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f060192;
  
  public static final int mtrl_btn_ripple_color = 0x7f060193;
  
  public static final int mtrl_btn_stroke_color_selector = 0x7f060194;
  
  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060195;
  
  public static final int mtrl_btn_text_btn_ripple_color = 0x7f060196;
  
  public static final int mtrl_btn_text_color_disabled = 0x7f060197;
  
  public static final int mtrl_btn_text_color_selector = 0x7f060198;
  
  public static final int mtrl_btn_transparent_bg_color = 0x7f060199;
  
  public static final int mtrl_calendar_item_stroke_color = 0x7f06019a;
  
  public static final int mtrl_calendar_selected_range = 0x7f06019b;
  
  public static final int mtrl_card_view_foreground = 0x7f06019c;
  
  public static final int mtrl_card_view_ripple = 0x7f06019d;
  
  public static final int mtrl_chip_background_color = 0x7f06019e;
  
  public static final int mtrl_chip_close_icon_tint = 0x7f06019f;
  
  public static final int mtrl_chip_surface_color = 0x7f0601a0;
  
  public static final int mtrl_chip_text_color = 0x7f0601a1;
  
  public static final int mtrl_choice_chip_background_color = 0x7f0601a2;
  
  public static final int mtrl_choice_chip_ripple_color = 0x7f0601a3;
  
  public static final int mtrl_choice_chip_text_color = 0x7f0601a4;
  
  public static final int mtrl_error = 0x7f0601a5;
  
  public static final int mtrl_fab_bg_color_selector = 0x7f0601a6;
  
  public static final int mtrl_fab_icon_text_color_selector = 0x7f0601a7;
  
  public static final int mtrl_fab_ripple_color = 0x7f0601a8;
  
  public static final int mtrl_filled_background_color = 0x7f0601a9;
  
  public static final int mtrl_filled_icon_tint = 0x7f0601aa;
  
  public static final int mtrl_filled_stroke_color = 0x7f0601ab;
  
  public static final int mtrl_indicator_text_color = 0x7f0601ac;
  
  public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0601ad;
  
  public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0601ae;
  
  public static final int mtrl_navigation_bar_item_tint = 0x7f0601af;
  
  public static final int mtrl_navigation_bar_ripple_color = 0x7f0601b0;
  
  public static final int mtrl_navigation_item_background_color = 0x7f0601b1;
  
  public static final int mtrl_navigation_item_icon_tint = 0x7f0601b2;
  
  public static final int mtrl_navigation_item_text_color = 0x7f0601b3;
  
  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0601b4;
  
  public static final int mtrl_on_surface_ripple_color = 0x7f0601b5;
  
  public static final int mtrl_outlined_icon_tint = 0x7f0601b6;
  
  public static final int mtrl_outlined_stroke_color = 0x7f0601b7;
  
  /**
   * IDs are only meaningful against the resource table of the same build; adding or removing a
   * color name shifts the entry index of every name that sorts after it, so a stored value such as
   * 0x7f0601b8 can point at a different resource, or none, after such a change.
   */
  public static final int mtrl_popupmenu_overlay_color = 0x7f0601b8;
  
  public static final int mtrl_scrim_color = 0x7f0601b9;
  
  public static final int mtrl_tabs_colored_ripple_color = 0x7f0601ba;
  
  public static final int mtrl_tabs_icon_color_selector = 0x7f0601bb;
  
  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0601bc;
  
  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0601bd;
  
  public static final int mtrl_tabs_ripple_color = 0x7f0601be;
  
  public static final int mtrl_text_btn_text_color_selector = 0x7f0601bf;
  
  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0601c0;
  
  public static final int mtrl_textinput_disabled_color = 0x7f0601c1;
  
  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0601c2;
  
  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0601c3;
  
  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0601c4;
  
  public static final int notification_action_color_filter = 0x7f0601c5;
  
  public static final int notification_icon_bg_color = 0x7f0601c6;
  
  public static final int notification_material_background_media_default_color = 0x7f0601c7;
  
  /**
   * The four order_start_ entries sit at 0x1c8 to 0x1cb in the alphabetical order of their last
   * word: blue, green, red, yellow.
   */
  public static final int order_start_blue = 0x7f0601c8;
  
  public static final int order_start_green = 0x7f0601c9;
  
  public static final int order_start_red = 0x7f0601ca;
  
  public static final int order_start_yellow = 0x7f0601cb;
  
  /**
   * pickerview_bgColor_default (0x1cc) and pickerview_bgColor_overlay (0x1cd) precede
   * pickerview_bg_topbar (0x1ce) although all three start "pickerview_bg": at the next character
   * upper-case 'C' (0x43) is smaller than '_' (0x5f).
   */
  public static final int pickerview_bgColor_default = 0x7f0601cc;
  
  public static final int pickerview_bgColor_overlay = 0x7f0601cd;
  
  public static final int pickerview_bg_topbar = 0x7f0601ce;
  
  public static final int pickerview_timebtn_nor = 0x7f0601cf;
  
  public static final int pickerview_timebtn_pre = 0x7f0601d0;
  
  public static final int pickerview_topbar_title = 0x7f0601d1;
  
  public static final int pickerview_wheelview_textcolor_center = 0x7f0601d2;
  
  public static final int pickerview_wheelview_textcolor_divider = 0x7f0601d3;
  
  public static final int pickerview_wheelview_textcolor_out = 0x7f0601d4;
  
  /**
   * picture_color_20 (0x1d5) precedes picture_color_20c064 (0x1d6) because it is a prefix of it;
   * the text after picture_color_ is part of the name only, and this class attaches no meaning to
   * it.
   */
  public static final int picture_color_20 = 0x7f0601d5;
  
  public static final int picture_color_20c064 = 0x7f0601d6;
  
  public static final int picture_color_394a3e = 0x7f0601d7;
  
  public static final int picture_color_4d = 0x7f0601d8;
  
  public static final int picture_color_4e4d4e = 0x7f0601d9;
  
  public static final int picture_color_529BeA = 0x7f0601da;
  
  public static final int picture_color_53575e = 0x7f0601db;
  
  public static final int picture_color_66 = 0x7f0601dc;
  
  public static final int picture_color_70 = 0x7f0601dd;
  
  public static final int picture_color_80 = 0x7f0601de;
  
  public static final int picture_color_9b = 0x7f0601df;
  
  public static final int picture_color_a83 = 0x7f0601e0;
  
  public static final int picture_color_aab2bd = 0x7f0601e1;
  
  public static final int picture_color_ba3 = 0x7f0601e2;
  
  public static final int picture_color_bfe85d = 0x7f0601e3;
  
  public static final int picture_color_black = 0x7f0601e4;
  
  public static final int picture_color_blue = 0x7f0601e5;
  
  public static final int picture_color_e = 0x7f0601e6;
  
  public static final int picture_color_e0ff6100 = 0x7f0601e7;
  
  public static final int picture_color_eb = 0x7f0601e8;
  
  public static final int picture_color_ec = 0x7f0601e9;
  
  public static final int picture_color_f0 = 0x7f0601ea;
  
  public static final int picture_color_f2 = 0x7f0601eb;
  
  public static final int picture_color_fa = 0x7f0601ec;
  
  public static final int picture_color_fa632d = 0x7f0601ed;
  
  public static final int picture_color_ff572e = 0x7f0601ee;
  
  public static final int picture_color_ffd042 = 0x7f0601ef;
  
  public static final int picture_color_ffe85d = 0x7f0601f0;
  
  public static final int picture_color_grey = 0x7f0601f1;
  
  public static final int picture_color_grey_3e = 0x7f0601f2;
  
  public static final int picture_color_half_grey = 0x7f0601f3;
  
  public static final int picture_color_half_white = 0x7f0601f4;
  
  public static final int picture_color_light_grey = 0x7f0601f5;
  
  public static final int picture_color_transparent = 0x7f0601f6;
  
  public static final int picture_color_transparent_e0db = 0x7f0601f7;
  
  public static final int picture_color_transparent_white = 0x7f0601f8;
  
  public static final int picture_color_white = 0x7f0601f9;
  
  public static final int picture_list_text_color = 0x7f0601fa;
  
  public static final int picture_preview_text_color = 0x7f0601fb;
  
  /**
   * pns_action_bar_background at 0x1fc separates the picture_ names, which end at 0x1fb, from the
   * primary_ names, which start at 0x1fd, since "pn" sorts after "pi" and before "pr".
   */
  public static final int pns_action_bar_background = 0x7f0601fc;
  
  public static final int primary_dark_material_dark = 0x7f0601fd;
  
  public static final int primary_dark_material_light = 0x7f0601fe;
  
  public static final int primary_material_dark = 0x7f0601ff;
  
  public static final int primary_material_light = 0x7f060200;
  
  public static final int primary_text_default_material_dark = 0x7f060201;
  
  public static final int primary_text_default_material_light = 0x7f060202;
  
  public static final int primary_text_disabled_material_dark = 0x7f060203;
  
  public static final int primary_text_disabled_material_light = 0x7f060204;
  
  public static final int radiobutton_themeable_attribute_color = 0x7f060205;
  
  /**
   * red_B4292D and red_C40303 take 0x206 and 0x207; they are separate from the color_ and
   * C-prefixed fields, and no field in this class is computed from another, each being a plain
   * literal.
   */
  public static final int red_B4292D = 0x7f060206;
  
  public static final int red_C40303 = 0x7f060207;
  
  public static final int right_confirm_btn = 0x7f060208;
  
  public static final int ripple_material_dark = 0x7f060209;
  
  public static final int ripple_material_light = 0x7f06020a;
  
  public static final int secondary_text_default_material_dark = 0x7f06020b;
  
  public static final int secondary_text_default_material_light = 0x7f06020c;
  
  public static final int secondary_text_disabled_material_dark = 0x7f06020d;
  
  public static final int secondary_text_disabled_material_light = 0x7f06020e;
  
  public static final int select_type_text_bg = 0x7f06020f;
  
  public static final int sign_agent_text_color = 0x7f060210;
  
  public static final int sku_item_text_selector = 0x7f060211;
  
  public static final int switch_thumb_disabled_material_dark = 0x7f060212;
  
  public static final int switch_thumb_disabled_material_light = 0x7f060213;
  
  public static final int switch_thumb_material_dark = 0x7f060214;
  
  public static final int switch_thumb_material_light = 0x7f060215;
  
  public static final int switch_thumb_normal_material_dark = 0x7f060216;
  
  public static final int switch_thumb_normal_material_light = 0x7f060217;
  
  /**
   * test_mtrl_calendar_day and test_mtrl_calendar_day_selected receive ordinary IDs (0x218 and
   * 0x219) in the same table as every other name, and are referenced the same way.
   */
  public static final int test_mtrl_calendar_day = 0x7f060218;
  
  public static final int test_mtrl_calendar_day_selected = 0x7f060219;
  
  public static final int text_blue = 0x7f06021a;
  
  /**
   * text_color_default (0x21b) and text_color_default_two (0x21c) are adjacent because the second
   * extends the first; text_color_integral_less follows at 0x21d since 'i' sorts after 'd'.
   */
  public static final int text_color_default = 0x7f06021b;
  
  public static final int text_color_default_two = 0x7f06021c;
  
  public static final int text_color_integral_less = 0x7f06021d;
  
  public static final int text_color_integral_plus = 0x7f06021e;
  
  public static final int text_color_red = 0x7f06021f;
  
  public static final int text_content = 0x7f060220;
  
  public static final int text_gray = 0x7f060221;
  
  public static final int text_item_01 = 0x7f060222;
  
  public static final int text_item_02 = 0x7f060223;
  
  public static final int text_item_03 = 0x7f060224;
  
  public static final int text_item_04 = 0x7f060225;
  
  public static final int text_red = 0x7f060226;
  
  public static final int text_title = 0x7f060227;
  
  public static final int theme_blue = 0x7f060228;
  
  public static final int tooltip_background_dark = 0x7f060229;
  
  public static final int tooltip_background_light = 0x7f06022a;
  
  public static final int trans = 0x7f06022b;
  
  /**
   * trans (0x22b) and transparent (0x22c) are two distinct entries; trans is a prefix of
   * transparent, which is why it sorts directly before it.
   */
  public static final int transparent = 0x7f06022c;
  
  /**
   * The ucrop_color_ run spans 0x22d to 0x246, and ucrop_scale_text_view_selector follows at 0x247
   * since 's' sorts after 'c'.
   */
  public static final int ucrop_color_active_aspect_ratio = 0x7f06022d;
  
  public static final int ucrop_color_active_controls_color = 0x7f06022e;
  
  public static final int ucrop_color_ba3 = 0x7f06022f;
  
  public static final int ucrop_color_black = 0x7f060230;
  
  public static final int ucrop_color_blaze_orange = 0x7f060231;
  
  public static final int ucrop_color_crop_background = 0x7f060232;
  
  public static final int ucrop_color_default_crop_frame = 0x7f060233;
  
  public static final int ucrop_color_default_crop_grid = 0x7f060234;
  
  public static final int ucrop_color_default_dimmed = 0x7f060235;
  
  public static final int ucrop_color_default_logo = 0x7f060236;
  
  public static final int ucrop_color_ebony_clay = 0x7f060237;
  
  public static final int ucrop_color_ec = 0x7f060238;
  
  public static final int ucrop_color_heather = 0x7f060239;
  
  public static final int ucrop_color_inactive_aspect_ratio = 0x7f06023a;
  
  public static final int ucrop_color_inactive_controls_color = 0x7f06023b;
  
  public static final int ucrop_color_progress_wheel_line = 0x7f06023c;
  
  public static final int ucrop_color_statusbar = 0x7f06023d;
  
  public static final int ucrop_color_toolbar = 0x7f06023e;
  
  public static final int ucrop_color_toolbar_widget = 0x7f06023f;
  
  public static final int ucrop_color_white = 0x7f060240;
  
  public static final int ucrop_color_widget = 0x7f060241;
  
  public static final int ucrop_color_widget_active = 0x7f060242;
  
  public static final int ucrop_color_widget_background = 0x7f060243;
  
  public static final int ucrop_color_widget_rotate_angle = 0x7f060244;
  
  public static final int ucrop_color_widget_rotate_mid_line = 0x7f060245;
  
  public static final int ucrop_color_widget_text = 0x7f060246;
  
  public static final int ucrop_scale_text_view_selector = 0x7f060247;
  
  /**
   * vector_tint_color (0x248) precedes vector_tint_theme_color (0x249) because 'c' sorts before
   * 't' at the first differing character.
   */
  public static final int vector_tint_color = 0x7f060248;
  
  public static final int vector_tint_theme_color = 0x7f060249;
  
  /**
   * The viewfinder_ entries fill 0x24a to 0x250 in plain alphabetical order: corner, frame, laser,
   * mask, point, result_point_color and text_color.
   */
  public static final int viewfinder_corner = 0x7f06024a;
  
  public static final int viewfinder_frame = 0x7f06024b;
  
  public static final int viewfinder_laser = 0x7f06024c;
  
  public static final int viewfinder_mask = 0x7f06024d;
  
  public static final int viewfinder_point = 0x7f06024e;
  
  public static final int viewfinder_result_point_color = 0x7f06024f;
  
  public static final int viewfinder_text_color = 0x7f060250;
  
  /**
   * white holds 0x7f060251, the largest ID in the class, and is a different entry from color_white
   * (0x127), picture_color_white (0x1f9) and ucrop_color_white (0x240). An ID the running resource
   * table does not contain makes Resources.getColor throw Resources.NotFoundException, so a field
   * must come from the same build as the resources it is used with.
   */
  public static final int white = 0x7f060251;
  
  /**
   * Private so no code outside the class can create an instance; with no instance fields or
   * methods, an instance would carry nothing the static fields do not already provide.
   */
  private R$color() {}
}
