/*
 * Sets the two payloads of a RegionOptions. It runs copyOnWrite and clears isBuilt first when
 * isBuilt is set, then calls the static setter on instance.
 */
package app.vision.config;

import proto.ByteData;
import proto.MessageBuilder;
import proto.MessageLike;

public final class RegionOptionsBuilder extends MessageBuilder<RegionOptions, RegionOptionsBuilder> implements MessageLike {
    public RegionOptionsBuilder() {
        super(RegionOptions.getDefaultInstance());
    }

    public final RegionOptionsBuilder setSecondaryPayload(ByteData payload) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // A null payload throws inside RegionOptions.setSecondaryPayload, after the copyOnWrite
        // step has already run.
        RegionOptions.setSecondaryPayload((RegionOptions) instance, payload);
        return this;
    }

    public final RegionOptionsBuilder setPrimaryPayload(ByteData payload) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        RegionOptions.setPrimaryPayload((RegionOptions) instance, payload);
        return this;
    }

    /**
     * The tag is ignored, so the null passed by x works.
     */
    public RegionOptionsBuilder(RegionOptionsTag regionOptionsTag) {
        super(RegionOptions.getDefaultInstance());
    }
}
