// Stand-in for Minecraft's IntProvider: an int drawn from a random source (only held here, never drawn).
package net.minecraft.util.valueproviders;

public abstract class IntProvider {
}
