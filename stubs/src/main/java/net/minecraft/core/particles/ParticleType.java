// Stand-in for Minecraft's ParticleType: a kind of particle, known by its id.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String id;

    public ParticleType(String id) { this.id = id; }
}
