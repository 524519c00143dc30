/*
 * Keeps an ordered list of QuantizationTable messages and no bitField0. The only mutation here is
 * appending through addQuantization, which QuantizationSetBuilder calls with each built table. A
 * shared default instance from the static block seeds newBuilder and x.
 */
package app.vision.config;

import proto.MessageLike;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ProtobufList;

public final class QuantizationSet extends com.google.android.gms.internal.mlkit_vision_barcode_bundled.l<QuantizationSet, QuantizationSetBuilder> implements MessageLike {
    private static final QuantizationSet defaultInstance;
    /**
     * Starts as the list returned by l.s(). addQuantization checks isMutable() before every
     * append.
     */
    private ProtobufList<QuantizationTable> quantizations = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.s();

    static {
        QuantizationSet quantizationSet = new QuantizationSet();
        defaultInstance = quantizationSet;
        com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.w(QuantizationSet.class, quantizationSet);
    }

    public static void addQuantization(QuantizationSet quantizationSet, QuantizationTable quantizationTable) {
        // A null table throws here, before the list is inspected or swapped.
        quantizationTable.getClass();
        ProtobufList<QuantizationTable> list = quantizationSet.quantizations;
        // When the list reports itself immutable, it is replaced by l.t(list) before the add.
        // Nothing rejects a repeated table, so adding the same one twice gives two entries.
        if (!list.isMutable()) {
            quantizationSet.quantizations = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.t(list);
        }
        quantizationSet.quantizations.add(quantizationTable);
    }

    public static QuantizationSetBuilder newBuilder() {
        return (QuantizationSetBuilder) defaultInstance.j();
    }

    public static QuantizationSet getDefaultInstance() {
        return defaultInstance;
    }

    // Message runtime callback: answers the operation selected by the index.
    @Override
    public final Object x(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                // Besides one string, the array passed to l.v carries QuantizationTable.class.
                return com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.v(defaultInstance, "", new Object[]{"", QuantizationTable.class});
            case 3:
                return new QuantizationSet();
            case 4:
                return new QuantizationSetBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
