/*
 * Holds constant integer identifiers for drawable resources, one per named image; the private
 * constructor blocks outside instantiation.
 */
package com.tencent.syvilio.sdk;

public final class R$drawable {
    public static final int syvilio_arrow = 2131231096;

    public static final int syvilio_loading = 2131231097;

    public static final int syvilio_loading_back_bg = 2131231098;

    public static final int syvilio_loading_snapshot = 2131231099;

    public static final int syvilio_rounded_rect_white_bg = 2131231100;

    private R$drawable() {
    }
}
