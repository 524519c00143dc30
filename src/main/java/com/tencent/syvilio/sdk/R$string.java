/*
 * Constant integer identifiers for string resources, one per named message; the private
 * constructor keeps the class from being instantiated elsewhere.
 */
package com.tencent.syvilio.sdk;

public final class R$string {
    public static final int syvilio_app_name = 2131886452;

    public static final int syvilio_common_error = 2131886453;

    public static final int syvilio_ok = 2131886454;

    public static final int syvilio_user_cancel = 2131886455;

    public static final int syvilio_wait_moment = 2131886456;

    public static final int syvilio_wx_not_installed = 2131886457;

    private R$string() {
    }
}
