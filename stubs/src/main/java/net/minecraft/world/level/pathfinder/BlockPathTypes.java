// Stand-in for Minecraft's BlockPathTypes: the kinds of ground a path can cross.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER
}
