// Stand-in for Minecraft's Shapes: the two shapes blocks use here, the full cube and the empty one.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(false);
    private static final VoxelShape EMPTY = new VoxelShape(true);

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape empty() { return EMPTY; }
}
