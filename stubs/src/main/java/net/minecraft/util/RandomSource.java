// Stand-in for Minecraft's RandomSource: a plain seeded random (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create with a seed */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public long m_188505_() { return r.nextLong(); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** nextInt in [0, bound) */
    int m_188503_(int bound);

    long m_188505_();

    float m_188501_();

    double m_188500_();

    /** nextGaussian */
    double m_188583_();
}
