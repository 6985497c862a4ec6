// Stand-in for Minecraft's Unit: the one-value type (used as a ticket key).
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
