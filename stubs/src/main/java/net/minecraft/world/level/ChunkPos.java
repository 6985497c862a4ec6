// Stand-in for Minecraft's ChunkPos: the x/z coordinates of a 16x16 chunk column.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    /** The chunk packed into the long by asLong. */
    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Lowest block x in the chunk. */
    public int m_45604_() {
        return f_45578_ << 4;
    }

    /** Lowest block z in the chunk. */
    public int m_45605_() {
        return f_45579_ << 4;
    }

    /** Highest block x in the chunk. */
    public int m_45608_() {
        return (f_45578_ << 4) + 15;
    }

    /** Highest block z in the chunk. */
    public int m_45609_() {
        return (f_45579_ << 4) + 15;
    }

    /** The block at the middle of the chunk at height y. */
    public BlockPos m_151394_(int y) {
        return new BlockPos((f_45578_ << 4) + 8, y, (f_45579_ << 4) + 8);
    }

    /** Both coordinates packed into one long (used as a map key by the chunk cache). */
    public static long asLong(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return 31 * f_45578_ + f_45579_;
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
