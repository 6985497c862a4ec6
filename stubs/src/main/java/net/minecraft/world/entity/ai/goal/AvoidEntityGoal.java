// Stand-in for Minecraft's AvoidEntityGoal: the goal that makes a mob walk away from entities of a
// class; here only its type is used (the mod finds and removes goals of this kind).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;

public abstract class AvoidEntityGoal<T extends LivingEntity> extends Goal {
}
