/*
 * Builds DetectorOptions through its static setters. Each method first checks isBuilt: when it is
 * set, it calls copyOnWrite and clears the flag. It then mutates instance and returns this for
 * chaining.
 */
package app.vision.config;

import proto.ByteData;
import proto.MessageBuilder;
import proto.MessageLike;

public final class DetectorOptionsBuilder extends MessageBuilder<DetectorOptions, DetectorOptionsBuilder> implements MessageLike {
    public DetectorOptionsBuilder() {
        super(DetectorOptions.getDefaultInstance());
    }

    public final DetectorOptionsBuilder setQuantizationSet(QuantizationSetBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // build() runs on the nested builder at this call, and its result, cast to
        // QuantizationSet, is what gets stored.
        DetectorOptions.setQuantizationSet((DetectorOptions) instance, (QuantizationSet) builder.build());
        return this;
    }

    public final DetectorOptionsBuilder setPayload(ByteData payload) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        DetectorOptions.setPayload((DetectorOptions) instance, payload);
        return this;
    }

    /**
     * The tag is ignored, so the null that x passes works the same as the no-arg form.
     */
    public DetectorOptionsBuilder(DetectorOptionsTag detectorOptionsTag) {
        super(DetectorOptions.getDefaultInstance());
    }
}
