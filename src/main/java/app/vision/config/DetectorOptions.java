/*
 * Holds a message of detector settings. The constructor fills the scalar defaults, and the static
 * block builds one shared default instance. Static setters reject null, store a field and OR a bit
 * into bitField0. DetectorOptionsBuilder reaches the fields only through these setters, and
 * newBuilder starts from the shared default instance. The x method answers the runtime's indexed
 * requests.
 */
package app.vision.config;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r_2;

import proto.ByteData;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.FloatList;
import proto.MessageLike;

public final class DetectorOptions extends com.google.android.gms.internal.mlkit_vision_barcode_bundled.l<DetectorOptions, DetectorOptionsBuilder> implements MessageLike {
    private static final DetectorOptions defaultInstance;
    private int batchSize;
    private FloatList allowedIds;
    /**
     * Only setters raise bits here: 2 for payload and 32 for quantizationSet. The constructor
     * defaults below raise none, so a fresh instance reads 0.
     */
    private int bitField0;
    private int channels;
    private float iouThreshold;
    private ByteData payload;
    private int inputSize;
    private int mode;
    private int maxResults;
    private String label;
    private float scoreThreshold;
    private QuantizationSet quantizationSet;
    /**
     * tracking, quantizationSet and bitField0 get no constructor value, so they start as null,
     * null and 0.
     */
    private r_2 tracking;

    static {
        // The default instance is built once, with the constructor defaults, and passed with the
        // class to l.w. getDefaultInstance and newBuilder both return or start from this one
        // object.
        DetectorOptions detectorOptions = new DetectorOptions();
        defaultInstance = detectorOptions;
        com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.w(DetectorOptions.class, detectorOptions);
    }

    public DetectorOptions() {
        this.label = "";
        this.payload = ByteData.EMPTY;
        this.maxResults = 10;
        this.scoreThreshold = 0.5f;
        this.iouThreshold = 0.05f;
        this.allowedIds = com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.p();
        this.mode = 1;
        this.inputSize = 320;
        this.channels = 4;
        this.batchSize = 2;
    }

    public static void setQuantizationSet(DetectorOptions detectorOptions, QuantizationSet quantizationSet) {
        // getClass() throws NullPointerException on null, so a null is rejected before the field
        // or the bit changes.
        quantizationSet.getClass();
        detectorOptions.quantizationSet = quantizationSet;
        detectorOptions.bitField0 |= 32;
    }

    public static void setPayload(DetectorOptions detectorOptions, ByteData payload) {
        // The null check comes before the bit is set, so a failed call leaves bitField0 untouched.
        payload.getClass();
        detectorOptions.bitField0 |= 2;
        detectorOptions.payload = payload;
    }

    public static DetectorOptionsBuilder newBuilder() {
        return (DetectorOptionsBuilder) defaultInstance.j();
    }

    public static DetectorOptions getDefaultInstance() {
        return defaultInstance;
    }

    // Message runtime callback: answers the operation selected by the index.
    @Override
    public final Object x(int i, Object obj, Object obj2) {
        // The index is shifted down by one. i == 1 yields byte 1, i == 3 the l.v result, i == 4 a
        // fresh DetectorOptions, i == 5 a builder and i == 6 the default instance. i == 2 and any
        // other value yield null.
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                // The default instance and a thirteen-entry array are passed to l.v, and its
                // result is returned.
                return com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.v(defaultInstance, "", new Object[]{"", "", "", "", "", "", "", "", "", "", "", "", ""});
            case 3:
                return new DetectorOptions();
            case 4:
                return new DetectorOptionsBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
