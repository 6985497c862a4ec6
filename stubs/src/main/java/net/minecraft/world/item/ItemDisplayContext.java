// Stand-in for Minecraft's ItemDisplayContext: where an item is being drawn (hand, GUI, ground, ...).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND
}
