/*
 * A fluent builder for QuantizationTable. Each method runs copyOnWrite and clears isBuilt when
 * isBuilt is set, then calls the matching static method on instance and returns this.
 */
package app.vision.config;

import proto.MessageBuilder;
import proto.MessageLike;

public final class QuantizationTableBuilder extends MessageBuilder<QuantizationTable, QuantizationTableBuilder> implements MessageLike {
    public QuantizationTableBuilder() {
        super(QuantizationTable.getDefaultInstance());
    }

    /**
     * Each call appends one value, so call order is list order: addXCoefficient(1f) then
     * addXCoefficient(2f) gives [1.0, 2.0].
     */
    public final QuantizationTableBuilder addXCoefficient(float f) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        QuantizationTable.addXCoefficient((QuantizationTable) this.instance, f);
        return this;
    }

    public final QuantizationTableBuilder addYCoefficient(float f) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        QuantizationTable.addYCoefficient((QuantizationTable) this.instance, f);
        return this;
    }

    /**
     * Repeated calls overwrite: setMinLevel(3) then setMinLevel(7) leaves 7, with bit 1 set either
     * way.
     */
    public final QuantizationTableBuilder setMinLevel(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        QuantizationTable.setMinLevel((QuantizationTable) this.instance, i);
        return this;
    }

    public final QuantizationTableBuilder setMaxLevel(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        QuantizationTable.setMaxLevel((QuantizationTable) this.instance, i);
        return this;
    }

    /**
     * The tag is ignored, so x can pass null.
     */
    public QuantizationTableBuilder(QuantizationTableTag quantizationTableTag) {
        super(QuantizationTable.getDefaultInstance());
    }
}
