// Stand-in for Minecraft's ByteTag: one byte value (also used for booleans).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /**
     * Makes a new tag on each call, whereas Minecraft returns cached instances.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }

    @Override public byte getId() { return 1; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public Tag m_6426_() { return this; }
    @Override public Number number() { return value; }
}
