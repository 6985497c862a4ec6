// Stand-in for Minecraft's IntTag: one int value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /**
     * Each call makes a new tag; Minecraft caches small values.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }

    @Override public byte getId() { return 3; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public Tag m_6426_() { return this; }
    @Override public Number number() { return value; }
}
