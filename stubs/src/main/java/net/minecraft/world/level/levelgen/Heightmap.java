// Stand-in for Minecraft's Heightmap: names the kinds of column heights a level keeps (the level computes them).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        // Whether a block in this state counts as the surface for this kind of height.
        public boolean test(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE_WG -> !state.m_60795_();
                case MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES -> state.blocksMotion();
            };
        }
    }
}
