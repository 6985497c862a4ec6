// Stand-in for Minecraft's NumericTag: the common base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number number();

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.getId() == getId() && n.number().equals(number()); }
    @Override public int hashCode() { return number().hashCode(); }
}
