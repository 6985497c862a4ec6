// Stand-in for Minecraft's StructureManager: a level's access to structure starts, handed to
// structure pieces while they place blocks.
package net.minecraft.world.level;

public class StructureManager {
}
