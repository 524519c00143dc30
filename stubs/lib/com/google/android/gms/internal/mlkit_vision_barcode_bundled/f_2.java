// Stand-in for the ML Kit bundled barcode internals (com.google.android.gms.internal.mlkit_vision_barcode_bundled;
// the served barcode-scanning 17.3.0 has them only under other minified names):
// a message type the app reads through its default instance z().
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class f_2 extends l<f_2, Object> {
    private static final f_2 DEFAULT_INSTANCE = new f_2();

    public static f_2 z() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object x(int operation, Object input, Object extra) {
        if (operation == 4) return new f_2();
        if (operation == 6) return DEFAULT_INSTANCE;
        return null;
    }
}
