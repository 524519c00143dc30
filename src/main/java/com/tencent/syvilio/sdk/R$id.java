/*
 * Constant integer identifiers for views, looked up with findViewById; the two web view activities
 * use back, syvilio_lite_back, syvilio_lite_title, syvilio_lite_webview, webview and
 * navigation_bar to find their controls.
 */
package com.tencent.syvilio.sdk;

public final class R$id {
    public static final int back = 2131296700;

    public static final int button_cancel = 2131296789;

    public static final int button_confirm = 2131296791;

    public static final int syvilio_lite_back = 2131297995;

    public static final int syvilio_lite_navigation_bar = 2131297996;

    public static final int syvilio_lite_title = 2131297997;

    public static final int syvilio_lite_webview = 2131297998;

    public static final int navigation_bar = 2131298067;

    public static final int tenpay_progress_txt = 2131298552;

    public static final int text_msg = 2131298570;

    public static final int title = 2131298590;

    public static final int webview = 2131300102;

    private R$id() {
    }
}
