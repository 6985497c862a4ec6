// Stand-in for Minecraft's MobType: a mob's creature group (its value only matters by identity here).
package net.minecraft.world.entity;

public class MobType {
    /** The group of most mobs (what LivingEntity.m_6336_ gives unless overridden). */
    static final MobType DEFAULT = new MobType();
    /** The group the mod gives its flying card creatures. */
    public static final MobType f_21641_ = new MobType();
}
