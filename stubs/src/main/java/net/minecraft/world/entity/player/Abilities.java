// Stand-in for Minecraft's Abilities: a player's ability flags; f_35937_ means items are not used up (creative building).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
