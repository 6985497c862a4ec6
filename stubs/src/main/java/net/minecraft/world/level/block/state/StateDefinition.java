// Stand-in for Minecraft's StateDefinition: every state an owner (a block) can take, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds each state up front, one per combination of the added properties' values, keyed by its
 * full value map, so a block with no properties has one state.
 */
public class StateDefinition<O, S> {
    public interface StateFactory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, Map<String, Property<?>> properties, StateFactory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(combo);
            states.put(values, factory.create(owner, values));
        }
    }

    public S any() {
        return states.values().iterator().next();
    }

    // The state holding exactly these values, or null when the values are not a full combination.
    public S stateWith(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // A second property with the same name silently replaces the first here, whereas
                // Minecraft's builder throws.
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(StateFactory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
