// Stand-in for Minecraft's NonNullList: a fixed-size list that refuses nulls, filled with a default
// value.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;

    private NonNullList(int size, E defaultValue) {
        this.items = new Object[size];
        Arrays.fill(items, defaultValue);
    }

    /** withSize: size slots, each holding the default */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        return new NonNullList<>(size, Objects.requireNonNull(defaultValue));
    }

    @SuppressWarnings("unchecked")
    @Override public E get(int i) { return (E) items[i]; }

    @Override public E set(int i, E value) {
        E old = get(i);
        items[i] = Objects.requireNonNull(value);
        return old;
    }

    @Override public int size() { return items.length; }
}
