// Stand-in for the ML Kit bundled barcode internals (com.google.android.gms.internal.mlkit_vision_barcode_bundled;
// the served barcode-scanning 17.3.0 has them only under other minified names):
// a message type the app names only as a field or list element type.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class r_2 extends l<r_2, Object> {
    @Override
    public Object x(int operation, Object input, Object extra) {
        return operation == 4 ? new r_2() : null;
    }
}
