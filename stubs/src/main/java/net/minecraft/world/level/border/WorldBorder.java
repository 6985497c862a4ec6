// Stand-in for Minecraft's WorldBorder: the square edge of a level, centred on x/z 0 by default.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private final double centerX = 0;
    private final double centerZ = 0;
    private final double size = 5.9999968E7;

    /** Whether the block lies inside the border. */
    public boolean m_61937_(BlockPos pos) {
        double half = size / 2;
        return pos.m_123341_() + 1 > centerX - half && pos.m_123341_() < centerX + half
                && pos.m_123343_() + 1 > centerZ - half && pos.m_123343_() < centerZ + half;
    }
}
