/*
 * Holds a message with a name, a tag, two byte payloads, two scales, a threshold, a confidence and
 * a mode. Defaults come from the field initializer and the constructor. Only the two payloads have
 * static setters; each rejects null and raises its own bit in bitField0. RegionOptionsBuilder
 * calls these setters, and a shared default instance seeds newBuilder and x.
 */
package app.vision.config;

import proto.ByteData;
import proto.MessageLike;

public final class RegionOptions extends com.google.android.gms.internal.mlkit_vision_barcode_bundled.l<RegionOptions, RegionOptionsBuilder> implements MessageLike {
    private static final RegionOptions defaultInstance;
    /**
     * Setters raise bit 2 for the primary payload and bit 8 for the secondary payload, so setting
     * both gives 10. Constructor defaults raise none.
     */
    private int bitField0;
    private float confidence;
    private int mode;
    /**
     * name gets its default from this initializer, which runs before the constructor body; tag is
     * set in the constructor.
     */
    private String name = "";
    private ByteData primaryPayload;
    private float scaleX;
    private float scaleY;
    private ByteData secondaryPayload;
    private String tag;
    private float threshold;

    static {
        RegionOptions regionOptions = new RegionOptions();
        defaultInstance = regionOptions;
        com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.w(RegionOptions.class, regionOptions);
    }

    public RegionOptions() {
        // Both payloads start as the same ByteData.EMPTY reference. Each setter replaces only its
        // own field, leaving the other on EMPTY.
        ByteData empty = ByteData.EMPTY;
        this.primaryPayload = empty;
        this.tag = "";
        this.secondaryPayload = empty;
        this.scaleX = 0.25f;
        this.scaleY = 0.25f;
        this.threshold = 0.5f;
        this.confidence = 0.85f;
        this.mode = 1;
    }

    public static void setPrimaryPayload(RegionOptions regionOptions, ByteData payload) {
        // getClass() throws on null before bit 2 or the field changes.
        payload.getClass();
        regionOptions.bitField0 |= 2;
        regionOptions.primaryPayload = payload;
    }

    public static void setSecondaryPayload(RegionOptions regionOptions, ByteData payload) {
        payload.getClass();
        regionOptions.bitField0 |= 8;
        regionOptions.secondaryPayload = payload;
    }

    public static RegionOptionsBuilder newBuilder() {
        return (RegionOptionsBuilder) defaultInstance.j();
    }

    public static RegionOptions getDefaultInstance() {
        return defaultInstance;
    }

    // Message runtime callback: answers the operation selected by the index.
    @Override
    public final Object x(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                // A ten-entry array is passed with the default instance to l.v.
                return com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.v(defaultInstance, "", new Object[]{"", "", "", "", "", "", "", "", "", ""});
            case 3:
                return new RegionOptions();
            case 4:
                return new RegionOptionsBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
