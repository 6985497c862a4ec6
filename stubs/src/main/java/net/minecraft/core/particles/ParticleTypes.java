// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds the mod spawns
// (ids inferred from where the mod uses each one).
package net.minecraft.core.particles;

public class ParticleTypes {
    /** revival burst of the Ankh */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:totem_of_undying");
    /** outward burst off a revealed card's edges */
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("minecraft:firework");
    /** puff / trail (Pegasus, Kuriboh's dash, a set Mirror Force) */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    /** hit sparks */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit");
    /** random sparks around the Ankh */
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("minecraft:flame");
    /** glowing twinkle (card halos, the Ankh's symbol) */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");
    /** charge-up sparks */
    public static final SimpleParticleType f_123811_ = new SimpleParticleType("minecraft:electric_spark");
    /** explosion */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:explosion");
}
