// Stand-in for Minecraft's WorldgenRandom: the random a structure's generation draws from (delegates to a RandomSource).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/**
 * Only forwards calls, whereas Minecraft's WorldgenRandom also offers per-chunk and per-feature
 * seeding.
 */
public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        this.source = source;
    }

    @Override
    public int m_188503_(int bound) {
        return source.m_188503_(bound);
    }

    @Override
    public long m_188505_() {
        return source.m_188505_();
    }

    @Override
    public float m_188501_() {
        return source.m_188501_();
    }

    @Override
    public double m_188500_() {
        return source.m_188500_();
    }

    @Override
    public double m_188583_() {
        return source.m_188583_();
    }
}
