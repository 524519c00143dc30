/*
 * Holds a min and max level, two range ints and two float coefficient lists. The level setters
 * store an int and OR a bit into bitField0. The coefficient adders append to their list, first
 * swapping an immutable list for l.q(list). QuantizationTableBuilder drives these four static
 * methods, and a shared default instance seeds newBuilder and x.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.FloatList;
import proto.MessageLike;

public final class QuantizationTable extends com.google.android.gms.internal.mlkit_vision_barcode_bundled.l<QuantizationTable, QuantizationTableBuilder> implements MessageLike {
    private static final QuantizationTable defaultInstance;
    /**
     * Bit 1 follows setMinLevel and bit 2 follows setMaxLevel, so after both it reads 3.
     * setMinLevel(0) still raises bit 1, though minLevel stays 0.
     */
    private int bitField0;
    private int minLevel;
    private int maxLevel;
    private int rangeStart;
    private int rangeEnd;
    /**
     * The two lists are independent, and nothing keeps their lengths equal. Three x adds and one y
     * add leave sizes 3 and 1.
     */
    private FloatList xCoefficients = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.p();
    private FloatList yCoefficients = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.p();

    static {
        QuantizationTable quantizationTable = new QuantizationTable();
        defaultInstance = quantizationTable;
        com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.w(QuantizationTable.class, quantizationTable);
    }

    /**
     * No check ties maxLevel to minLevel: setMinLevel(5) then setMaxLevel(2) is stored as given.
     */
    public static void setMaxLevel(QuantizationTable quantizationTable, int i) {
        quantizationTable.bitField0 |= 2;
        quantizationTable.maxLevel = i;
    }

    public static void addXCoefficient(QuantizationTable quantizationTable, float f) {
        FloatList values = quantizationTable.xCoefficients;
        // An immutable list is replaced by l.q(values) before appending. The check repeats on each
        // add, so a list already swapped goes straight to addValue.
        if (!values.isMutable()) {
            quantizationTable.xCoefficients = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.q(values);
        }
        quantizationTable.xCoefficients.addValue(f);
    }

    public static void addYCoefficient(QuantizationTable quantizationTable, float f) {
        FloatList values = quantizationTable.yCoefficients;
        // Same swap-then-append rule as the x list, applied to yCoefficients only.
        if (!values.isMutable()) {
            quantizationTable.yCoefficients = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.q(values);
        }
        quantizationTable.yCoefficients.addValue(f);
    }

    public static void setMinLevel(QuantizationTable quantizationTable, int i) {
        quantizationTable.bitField0 |= 1;
        quantizationTable.minLevel = i;
    }

    public static QuantizationTableBuilder newBuilder() {
        return (QuantizationTableBuilder) defaultInstance.j();
    }

    public static QuantizationTable getDefaultInstance() {
        return defaultInstance;
    }

    // Message runtime callback: answers the operation selected by the index.
    @Override
    public final Object x(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                // A seven-entry array is passed with the default instance to l.v.
                return com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.v(defaultInstance, "", new Object[]{"", "", "", "", "", "", ""});
            case 3:
                return new QuantizationTable();
            case 4:
                return new QuantizationTableBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
