// Stand-in for Minecraft's UniformInt: an int range (inclusive) to draw from evenly; only held here, never drawn.
package net.minecraft.util.valueproviders;

public class UniformInt extends IntProvider {
    private final int min, max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** of(min, max), both inclusive */
    public static UniformInt m_146622_(int min, int max) { return new UniformInt(min, max); }
}
