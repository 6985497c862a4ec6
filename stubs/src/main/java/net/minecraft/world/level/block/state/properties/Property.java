// Stand-in for Minecraft's Property: a named block-state property with its finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    // The text form of a value, as block-state tags store it.
    public abstract String getName(T value);

    // The value a text form names, or null when it names none.
    public T parse(String text) {
        for (T value : values) {
            if (getName(value).equals(text)) return value;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
