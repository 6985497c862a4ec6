// Stand-in for Minecraft's ParticleOptions: what one particle spawn carries (its kind and settings).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
