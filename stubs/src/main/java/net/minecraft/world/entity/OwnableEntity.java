// Stand-in for Minecraft's OwnableEntity: an entity that may have an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    /** The owner, when it is in the entity's level; else null. */
    LivingEntity m_269323_();
}
