// Stand-in for Minecraft's StructureManager: a level's access to structure starts, handed to
// structure pieces while they place blocks.
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor level() {
        return level;
    }
}
