// Stand-in for the ML Kit bundled barcode internals (com.google.android.gms.internal.mlkit_vision_barcode_bundled;
// the served barcode-scanning 17.3.0 has them only under other minified names):
// the float-list type of its protobuf-lite runtime.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class FloatList {
    private float[] values = new float[0];
    private int size;
    private boolean mutable = true;

    public FloatList() {
    }

    FloatList(FloatList other) {
        values = other.values.clone();
        size = other.size;
    }

    public boolean isMutable() {
        return mutable;
    }

    public void makeImmutable() {
        mutable = false;
    }

    public void addValue(float value) {
        if (!mutable) throw new UnsupportedOperationException();
        if (size == values.length) values = java.util.Arrays.copyOf(values, Math.max(4, size * 2));
        values[size++] = value;
    }

    public float getValue(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
        return values[index];
    }

    public int size() {
        return size;
    }
}
