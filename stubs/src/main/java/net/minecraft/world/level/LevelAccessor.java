// Stand-in for Minecraft's LevelAccessor: a level that can also be changed.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public interface LevelAccessor extends LevelReader {
    RandomSource m_213780_();
}
