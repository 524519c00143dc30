/*
 * Constant integer identifiers for layout resources; the two web view activities pass
 * syvilio_webview and syvilio_lite_webview to setContentView.
 */
package com.tencent.syvilio.sdk;

public final class R$layout {
    public static final int syvilio_circle_progess = 2131493376;

    public static final int syvilio_common_dialog = 2131493377;

    public static final int syvilio_lite_webview = 2131493378;

    public static final int syvilio_webview = 2131493379;

    private R$layout() {
    }
}
