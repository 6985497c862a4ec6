// Stand-in for Mojang's InputConstants: input keys (GLFW key codes) by type, one shared Key object per code.
package com.mojang.blaze3d.platform;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class InputConstants {

    public enum Type {
        KEYSYM;

        private static final Map<Type, Map<Integer, Key>> KEYS = new EnumMap<>(Type.class);

        /** The one Key of this type for this code. */
        public Key m_84895_(int code) {
            return KEYS.computeIfAbsent(this, t -> new HashMap<>()).computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
