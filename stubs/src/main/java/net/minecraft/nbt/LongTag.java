// Stand-in for Minecraft's LongTag: one long value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    /**
     * Each call makes a new tag; Minecraft caches small values.
     */
    public static LongTag m_128882_(long value) { return new LongTag(value); }

    @Override public byte getId() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Tag m_6426_() { return this; }
    @Override public Number number() { return value; }
}
