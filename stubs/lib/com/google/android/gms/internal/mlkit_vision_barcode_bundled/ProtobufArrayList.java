// Stand-in for the ML Kit bundled barcode internals (com.google.android.gms.internal.mlkit_vision_barcode_bundled;
// the served barcode-scanning 17.3.0 has them only under other minified names):
// an ArrayList-backed message list that can be frozen.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.ArrayList;
import java.util.Collection;

public final class ProtobufArrayList<E> extends ArrayList<E> implements ProtobufList<E> {
    private boolean mutable = true;

    public ProtobufArrayList() {
    }

    public ProtobufArrayList(Collection<? extends E> items) {
        super(items);
    }

    @Override
    public boolean isMutable() {
        return mutable;
    }

    @Override
    public void makeImmutable() {
        mutable = false;
    }

    @Override
    public boolean add(E e) {
        if (!mutable) throw new UnsupportedOperationException();
        return super.add(e);
    }
}
