// Stand-in for Minecraft's DoubleTag: one double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    /**
     * Each call makes a new tag; Minecraft reuses one zero tag.
     */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override public byte getId() { return 6; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public Tag m_6426_() { return this; }
    @Override public Number number() { return value; }
}
