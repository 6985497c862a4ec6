// Stand-in for Minecraft's SpawnEggItem: an egg item (two colours) that spawns its entity type on
// the block it is used on.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<? extends Mob> type;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** The type this egg spawns (subclasses with a deferred type override this). */
    @Nullable
    public EntityType<?> spawnType() {
        return type;
    }

    /** Spawns the entity standing on the clicked face (a mob finalized as an egg spawn) and uses up one egg. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        EntityType<?> spawnType = spawnType();
        if (spawnType == null) return InteractionResult.FAIL;
        Entity entity = spawnType.m_20615_(level);
        if (entity == null) return InteractionResult.FAIL;
        BlockPos pos = new BlockPlaceContext(context).m_8083_();
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // A spawned mob is finalized first (Forge's FinalizeSpawn event may refuse it).
        if (entity instanceof Mob mob && level instanceof ServerLevelAccessor server) {
            if (MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, server, MobSpawnType.SPAWN_EGG))) {
                return InteractionResult.FAIL;
            }
            mob.m_6518_(server, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
        }
        level.m_7967_(entity);
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
