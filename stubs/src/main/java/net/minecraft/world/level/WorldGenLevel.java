// Stand-in for Minecraft's WorldGenLevel: the level view structure pieces place their blocks through.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends ServerLevelAccessor {
    int m_6924_(Heightmap.Types type, int x, int z);

    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
