// Stand-in for the ML Kit bundled barcode internals (com.google.android.gms.internal.mlkit_vision_barcode_bundled;
// the served barcode-scanning 17.3.0 has them only under other minified names):
// the minified base of its generated protobuf-lite messages, called by the app's message classes as
// w (register default instance), v (message info), s/t (empty / mutable copy of a message list),
// p/q (empty / mutable copy of a float list), j (new builder) and x (the per-message operation switch:
// 1 is-initialized, 3 message info, 4 new instance, 5 new builder, 6 default instance).
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class l<M extends l<M, B>, B> {
    private static final Map<Class<?>, Object> defaultInstances = new ConcurrentHashMap<>();

    public static <T extends l<T, ?>> void w(Class<T> type, T defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public static Object getRegisteredDefaultInstance(Class<?> type) {
        return defaultInstances.get(type);
    }

    public static Object v(Object defaultInstance, String info, Object[] objects) {
        return new Object[]{defaultInstance, info, objects};
    }

    public static <E> ProtobufList<E> s() {
        ProtobufArrayList<E> list = new ProtobufArrayList<>();
        list.makeImmutable();
        return list;
    }

    public static <E> ProtobufList<E> t(ProtobufList<E> list) {
        return new ProtobufArrayList<>(list);
    }

    public static FloatList p() {
        FloatList list = new FloatList();
        list.makeImmutable();
        return list;
    }

    public static FloatList q(FloatList list) {
        return new FloatList(list);
    }

    @SuppressWarnings("unchecked")
    public final B j() {
        return (B) x(5, null, null);
    }

    public abstract Object x(int operation, Object input, Object extra);
}
