/*
 * Constant integer identifiers for style resources, in a holder class whose private constructor
 * blocks outside instantiation.
 */
package com.tencent.syvilio.sdk;

public final class R$style {
    public static final int syvilio_dialog = 2131952379;

    public static final int syvilio_loading_big = 2131952380;

    public static final int syvilio_no_title_and_full_screen_style = 2131952381;

    public static final int syvilio_transparent = 2131952382;

    private R$style() {
    }
}
