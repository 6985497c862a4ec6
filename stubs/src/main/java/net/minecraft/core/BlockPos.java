// Stand-in for Minecraft's BlockPos: an integer block position with its arithmetic
// (MutableBlockPos is the changeable one used for scanning).
package net.minecraft.core;

public class BlockPos {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    protected int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    /** offset by (dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    /** offset by another position */
    public BlockPos m_121955_(BlockPos o) { return m_7918_(o.x, o.y, o.z); }

    /** above */
    public BlockPos m_7494_() { return new BlockPos(x, y + 1, z); }

    /** below */
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }

    /** immutable: a fixed copy (itself when already fixed) */
    public BlockPos m_7949_() { return this; }

    /** squared distance between the two positions */
    public double m_123331_(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** closerThan: strictly within the distance */
    public boolean m_123314_(BlockPos o, double distance) {
        return m_123331_(o) < distance * distance;
    }

    /** toShortString: "x, y, z" */
    public String m_123344_() { return x + ", " + y + ", " + z; }

    @Override public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        /** set */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
