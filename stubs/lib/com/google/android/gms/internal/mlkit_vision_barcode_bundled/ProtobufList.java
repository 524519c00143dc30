// Stand-in for the ML Kit bundled barcode internals (com.google.android.gms.internal.mlkit_vision_barcode_bundled;
// the served barcode-scanning 17.3.0 has them only under other minified names):
// the message-list type of its protobuf-lite runtime.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;

public interface ProtobufList<E> extends List<E> {
    boolean isMutable();

    void makeImmutable();
}
