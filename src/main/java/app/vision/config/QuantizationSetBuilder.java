/*
 * Appends built QuantizationTable messages to a QuantizationSet. It runs copyOnWrite and clears
 * isBuilt first when isBuilt is set.
 */
package app.vision.config;

import proto.MessageBuilder;
import proto.MessageLike;

public final class QuantizationSetBuilder extends MessageBuilder<QuantizationSet, QuantizationSetBuilder> implements MessageLike {
    public QuantizationSetBuilder() {
        super(QuantizationSet.getDefaultInstance());
    }

    public final QuantizationSetBuilder addQuantization(QuantizationTableBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // Tables land in call order, and each nested builder is built at this call.
        QuantizationSet.addQuantization((QuantizationSet) instance, (QuantizationTable) builder.build());
        return this;
    }

    public QuantizationSetBuilder(QuantizationSetTag quantizationSetTag) {
        super(QuantizationSet.getDefaultInstance());
    }
}
