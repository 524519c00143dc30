/*
 * Builds PipelineConfig from nested builders. Each setter runs copyOnWrite and clears isBuilt when
 * isBuilt is set. It then calls build() on the given builder and stores that result through the
 * PipelineConfig static setter.
 */
package app.vision.config;

import proto.MessageBuilder;
import proto.MessageLike;

public final class PipelineConfigBuilder extends MessageBuilder<PipelineConfig, PipelineConfigBuilder> implements MessageLike {
    public PipelineConfigBuilder() {
        super(PipelineConfig.getDefaultInstance());
    }

    public final PipelineConfigBuilder setOptions(DetectorOptionsBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // Because the argument is a builder, a null one fails at build() with
        // NullPointerException, before the static setter's own null check.
        PipelineConfig.setOptions((PipelineConfig) instance, (DetectorOptions) builder.build());
        return this;
    }

    public final PipelineConfigBuilder setRegion(RegionOptionsBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        PipelineConfig.setRegion((PipelineConfig) instance, (RegionOptions) builder.build());
        return this;
    }

    /**
     * The tag is ignored; this starts from the same default instance as the no-arg constructor.
     */
    public PipelineConfigBuilder(PipelineConfigTag pipelineConfigTag) {
        super(PipelineConfig.getDefaultInstance());
    }
}
