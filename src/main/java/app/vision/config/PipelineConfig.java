/*
 * Combines one DetectorOptions and one RegionOptions into a single message. Each has a static
 * setter that rejects null, stores the value and ORs its own bit into bitField0.
 * PipelineConfigBuilder reaches these setters after building the nested builders. The shared
 * default instance from the static block seeds newBuilder, and x answers the indexed requests.
 */
package app.vision.config;

import androidx.annotation.RecentlyNonNull;

import proto.MessageLike;

public final class PipelineConfig extends com.google.android.gms.internal.mlkit_vision_barcode_bundled.l<PipelineConfig, PipelineConfigBuilder> implements MessageLike {
    private static final PipelineConfig defaultInstance;
    /**
     * Two bits are used: 1 after setOptions and 2 after setRegion, so a config given both reads 3.
     * options and region stay null until set.
     */
    private int bitField0;
    private DetectorOptions options;
    private RegionOptions region;

    static {
        // Built once at class load. A PipelineConfig created through x is a separate object from
        // this one.
        PipelineConfig pipelineConfig = new PipelineConfig();
        defaultInstance = pipelineConfig;
        com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.w(PipelineConfig.class, pipelineConfig);
    }

    public static void setOptions(PipelineConfig pipelineConfig, DetectorOptions detectorOptions) {
        // getClass() throws on null before the field or bit is touched.
        detectorOptions.getClass();
        pipelineConfig.options = detectorOptions;
        pipelineConfig.bitField0 |= 1;
    }

    public static void setRegion(PipelineConfig pipelineConfig, RegionOptions regionOptions) {
        regionOptions.getClass();
        pipelineConfig.region = regionOptions;
        pipelineConfig.bitField0 |= 2;
    }

    public static PipelineConfigBuilder newBuilder() {
        return (PipelineConfigBuilder) defaultInstance.j();
    }

    public static PipelineConfig getDefaultInstance() {
        return defaultInstance;
    }

    // Message runtime callback: answers the operation selected by the index.
    @RecentlyNonNull
    @Override
    public final Object x(int i, @RecentlyNonNull Object obj, @RecentlyNonNull Object obj2) {
        // Same shift as the other messages: i == 4 makes a new PipelineConfig, i == 6 returns the
        // default, and i == 2 returns null.
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                // A three-entry array is passed with the default instance to l.v.
                Object[] objects = new Object[3];
                objects[0] = "";
                objects[1] = "";
                objects[2] = "";
                return com.google.android.gms.internal.mlkit_vision_barcode_bundled.l.v(defaultInstance, "", objects);
            case 3:
                return new PipelineConfig();
            case 4:
                return new PipelineConfigBuilder(null);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
