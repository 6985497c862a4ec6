// Stand-in for Minecraft's Attributes: the vanilla entity attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** Maximum health. */
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0);
    /** Follow range: how far the mob looks for and keeps targets. */
    public static final Attribute f_22277_ = new Attribute("attribute.name.generic.follow_range", 32.0);
    /** Movement speed on the ground, in blocks per tick. */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7);
    /** Flying speed, in blocks per tick. */
    public static final Attribute f_22280_ = new Attribute("attribute.name.generic.flying_speed", 0.4);
    /** Melee attack damage. */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0);
    /** Armor points. */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0);
}
