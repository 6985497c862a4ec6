// Stand-in for Forge's ITeleporter: decides where an entity changing dimension lands
// (getPortalInfo) and places it there (placeEntity); Entity.changeDimension calls both.
package net.minecraftforge.common.util;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

public interface ITeleporter {
    PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo);

    /** repositionEntity makes the entity at the portal info's position in destWorld and returns it. */
    Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw, Function<Boolean, Entity> repositionEntity);
}
