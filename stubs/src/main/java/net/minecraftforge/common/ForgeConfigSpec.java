// Stand-in for Forge's ForgeConfigSpec: a config layout built with a Builder (sections, comments,
// values with defaults and allowed values). Each value holds its default until a loaded config
// file gives it an allowed one; a ranged int outside its range is corrected to the nearest bound.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Takes each value the config holds at its path when allowed, or corrected; the others keep their defaults. */
    public void load(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (raw != null) value.load(raw);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String comment) {
            this.pendingComment = comment;
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptableValues) {
            return add(new ConfigValue<>(path(name), pendingComment, defaultValue, acceptableValues::contains));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), pendingComment, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private String path(String name) {
            List<String> parts = new ArrayList<>(section);
            parts.add(name);
            return String.join(".", parts);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final String comment;
        private final Predicate<? super T> validator;
        private T value;

        ConfigValue(String path, String comment, T defaultValue, Predicate<? super T> validator) {
            this.path = path;
            this.comment = comment;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** Takes the value when it is allowed, as loading it from the file would. */
        public void set(T newValue) {
            if (!validator.test(newValue)) throw new IllegalArgumentException("Bad value for " + path + ": " + newValue);
            this.value = newValue;
        }

        /** A value read from the file: kept when it has the right type and is allowed, else corrected. */
        @SuppressWarnings("unchecked")
        void load(Object raw) {
            T read;
            try {
                read = (T) convert(raw);
                if (!validator.test(read)) read = correct(read);
            } catch (ClassCastException e) {
                return;
            }
            this.value = read;
        }

        Object convert(Object raw) {
            return raw;
        }

        /** What a disallowed value of the right type becomes: the value held. */
        T correct(T read) {
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, String comment, Integer defaultValue, int min, int max) {
            super(path, comment, defaultValue, v -> v >= min && v <= max);
            this.min = min;
            this.max = max;
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? n.intValue() : raw;
        }

        /** Outside the range: the nearest bound. */
        @Override
        Integer correct(Integer read) {
            return Math.max(min, Math.min(max, read));
        }
    }
}
