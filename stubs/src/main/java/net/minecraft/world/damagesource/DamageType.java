// Stand-in for Minecraft's DamageType: a kind of damage, an entry of the damage type registry.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
