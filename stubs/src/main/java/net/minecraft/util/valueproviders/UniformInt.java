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

    /** Two ranges are the same provider when their bounds are (a dimension type read from its file equals the one built in code). */
    @Override
    public boolean equals(Object o) {
        return o instanceof UniformInt other && other.min == min && other.max == max;
    }

    @Override
    public int hashCode() {
        return 31 * min + max;
    }
}
