// Stand-in for Minecraft's InteractionHand: which hand a use action comes from.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
