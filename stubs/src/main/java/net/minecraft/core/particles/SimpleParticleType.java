// Stand-in for Minecraft's SimpleParticleType: a particle kind that needs no settings, so it is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String id) { super(id); }
}
