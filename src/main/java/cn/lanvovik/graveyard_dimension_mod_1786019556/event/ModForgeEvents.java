package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.AlliedMonsterPatrolGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.ResurrectedFollowOwnerGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.ResurrectedOwnerHurtByTargetGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.ResurrectedOwnerHurtTargetGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.TargetDuelEnemiesGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.TargetDuelPlayerSideGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.TargetDuelServantsGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.effects.ModEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.KuribohCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MagicCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MultiplyCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.AllyMarkerSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MillenniumEyeMarkPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MillenniumSightPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.OpponentMarkerSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.DuelSettlement;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GrasslandFieldManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MaterializeSettlement;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MirrorForceManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterStars;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.NbtUtil;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonType;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.TributeSelectionManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.DuelSpawnData;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.wrapper.InvWrapper;

/**
 * Forge event handlers plus shared state for duel mode, materialize mode, allied monsters, duelist
 * servants and graveyard transfers. The mode sets are static and in memory, keyed by player UUID,
 * so they hold across respawns but start empty after a server restart.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556")
public class ModForgeEvents {

    /** 玩家进入DuelMode */
    private static final Set<UUID> duelModePlayers = new HashSet<>();
    /**
     * 4096 is 64 squared, the 64-block reach that onLivingDeath checks.
     */
    private static final double DUEL_GRAVEYARD_RADIUS_SQR = 4096.0;

    /** Players with Duel Mode active. */
    public static boolean isDuelModeActive(ServerPlayer player) {
        return duelModePlayers.contains(player.m_20148_());
    }

    /**
     * Toggle Duel Mode on a server player. Entering leaves materialize mode first
     * and requires a valid deck; leaving settles the duel.
     */
    public static void toggleDuelMode(ServerPlayer player) {
        // Leaving removes the player before settling, so settleOnExit already sees the player out
        // of duel mode.
        if (duelModePlayers.contains(player.m_20148_())) {
            duelModePlayers.remove(player.m_20148_());
            DuelReformEvents.settleOnExit(player);
        } else {
            // Materialize mode ends before the deck check, so a player with an invalid deck ends
            // up in neither mode.
            forceExitMaterializeMode(player);
            if (!PlayerCardStorage.isDeckValid(player)) {
                player.m_5661_(Component.m_237115_(
                        "message.graveyard_dimension_mod_1786019556.deck_invalid_enter"), true);
                return;
            }
            // beginDuel runs only after the player is in the set.
            duelModePlayers.add(player.m_20148_());
            PlayerCardStorage.beginDuel(player);
        }
    }

    /** Forcibly exit duel mode for a player. Settles duel reformation. */
    public static void forceExitDuelMode(ServerPlayer player) {
        // remove returns false for a player not in duel mode, so settlement runs at most once.
        if (duelModePlayers.remove(player.m_20148_())) {
            DuelReformEvents.settleOnExit(player);
        }
    }

    /** Whether a player is currently in duel mode (server check). Works for any Player type. */
    public static boolean isPlayerDuelActive(Player player) {
        return duelModePlayers.contains(player.m_20148_());
    }

    /** 玩家进入物质化模式 */
    private static final Set<UUID> materializePlayers = new HashSet<>();

    /**
     * Maximum number of counted allied monsters an owner may keep nearby at once.
     * Multiply copies and skill summons are not counted (see isCountedAlliedMonster).
     */
    public static final int ALLY_MONSTER_LIMIT = 5;

    public static boolean isPlayerMaterializeActive(Player player) {
        return materializePlayers.contains(player.m_20148_());
    }

    /** True if the player has an active mode (duel mode or materialize mode) that allows monster card use. */
    public static boolean isCardUseActive(@Nullable Player player) {
        return player != null && (duelModePlayers.contains(player.m_20148_()) || materializePlayers.contains(player.m_20148_()));
    }

    /** Whether the player has unlocked Millennium Eye sight. */
    public static boolean hasMillenniumPower(Player player) {
        // A missing key reads 0, so only the value 1 counts as unlocked.
        return player.getPersistentData().m_128451_("MillenniumEyeSight") == 1;
    }

    /** Toggle Materialize Mode. Requires Millennium Eye sight and no active duel mode. Server-only. */
    public static void toggleMaterializeMode(ServerPlayer player) {
        // Removing first doubles as the state check. A player in materialize mode always leaves
        // it, and settlement runs only in that case.
        if (materializePlayers.remove(player.m_20148_())) {
            MaterializeSettlement.settle(player);
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.materialize_off"));
            return;
        }
        // Entry is refused during duel mode, and toggleDuelMode ends materialize mode on entry, so
        // the two modes never overlap.
        if (duelModePlayers.contains(player.m_20148_())) {
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.materialize_needs_no_duel"));
            return;
        }
        if (!hasMillenniumPower(player)) {
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.materialize_needs_sight"));
            return;
        }
        materializePlayers.add(player.m_20148_());
        player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.materialize_on"));
    }

    /** Forcibly exit materialize mode for a player (e.g. when entering duel mode). Settles effects. */
    public static void forceExitMaterializeMode(ServerPlayer player) {
        if (materializePlayers.remove(player.m_20148_())) {
            MaterializeSettlement.settle(player);
        }
    }

    /** True if any player in duel mode is within {@code radius} of {@code pos}. */
    public static boolean isDuelModeNearby(Level level, BlockPos pos, double radius) {
        for (Player p : level.m_6907_()) {
            if (p.m_20183_().m_123314_(pos, radius) && duelModePlayers.contains(p.m_20148_())) return true;
        }
        return false;
    }

    /** The nearest non-spectator player currently in duel mode within `radius`, or null. */
    @Nullable
    public static ServerPlayer nearestDuelingPlayer(Mob mob, double radius) {
        ServerPlayer best = null;
        // Starting at radius squared keeps only players strictly inside the radius. On a tie, the
        // earlier player in the list stays.
        double bestDistSq = radius * radius;
        for (Player p : mob.m_9236_().m_6907_()) {
            if (!(p instanceof ServerPlayer sp)) continue;
            if (!sp.m_6084_() || sp.m_5833_()) continue;
            if (!duelModePlayers.contains(sp.m_20148_())) continue;
            double d = mob.m_20280_(sp);
            if (d < bestDistSq) { bestDistSq = d; best = sp; }
        }
        return best;
    }

    /**
     * True if `player` has at least one living allied monster of their own within
     * 48 blocks (matched via the {@code ResurrectedOwner} tag).
     */
    public static boolean playerHasLivingAllies(LivingEntity player) {
        // The search area is a box grown by 48 on each side, so allies out to its corners (about
        // 83 blocks) also count.
        return !player.m_9236_().m_6443_(Mob.class,
                player.m_20191_().m_82400_(48.0),
                m -> isAlliedMonster(m)
                        && player.m_20148_().equals(NbtUtil.getUUIDOrNull(m.getPersistentData(), "ResurrectedOwner"))).isEmpty();
    }

    /** True if this mob's resolved owner (from the {@code ResurrectedOwner} tag) is currently in duel mode. */
    public static boolean ownerInDuelMode(Mob mob) {
        UUID ownerId = NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner");
        if (ownerId == null) return false;
        // The owner is looked up in the mob's own level, so an owner in another dimension, or
        // offline, reads as not dueling.
        Player owner = mob.m_9236_().m_46003_(ownerId);
        return owner != null && duelModePlayers.contains(owner.m_20148_());
    }

    /**
     * True if {@code m} is a living allied monster of {@code ownerId} that counts against
     * the ally monster limit. Multiply copies and skill summons are excluded.
     */
    public static boolean isCountedAlliedMonster(Mob m, UUID ownerId) {
        // Dead and removed mobs are excluded, so a dying ally does not use up a slot.
        return m.m_6084_() && !m.m_213877_() && isAlliedMonster(m)
                && ownerId.equals(NbtUtil.getUUIDOrNull(m.getPersistentData(), "ResurrectedOwner"))
                && !m.getPersistentData().m_128471_("MultiplySpawned")
                && !m.getPersistentData().m_128471_("SkillSummoned");
    }

    /**
     * Whether {@code owner} may summon another allied monster. Counts the owner's
     * allied monsters within 128 blocks and tells the owner when the limit is reached.
     */
    public static boolean allowSummonAlliedMonster(ServerLevel level, @Nullable Player owner) {
        // A null owner is never limited.
        if (owner == null) {
            return true;
        }
        int count = 0;
        // Only allies inside a 128-block box around the owner are counted; allies farther away do
        // not use up the limit.
        for (Mob m : level.m_6443_(Mob.class,
                owner.m_20191_().m_82400_(128.0),
                mob -> isCountedAlliedMonster(mob, owner.m_20148_()))) {
            count++;
        }
        // The count must be strictly below the limit: with 4 counted allies a fifth may be
        // summoned, with 5 none may.
        if (count < ALLY_MONSTER_LIMIT) {
            return true;
        }
        owner.m_213846_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.ally_limit", ALLY_MONSTER_LIMIT));
        return false;
    }

    /** Tag-based check whether the entity serves a Duelist. */
    public static boolean isDuelistServant(@Nullable Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_("DuelistOwned");
    }

    /** Convert a wild/ally mob into a duelist servant under {@code owner}. */
    public static void makeDuelistServant(Mob mob, DuelistEntity owner) {
        // The tags go on before the goals and the OpponentManager call, so both see the mob
        // already marked as a servant.
        mob.getPersistentData().m_128379_("DuelistOwned", true);
        mob.getPersistentData().m_128362_("DuelistOwnerUUID", owner.m_20148_());
        mob.m_21530_();
        applyServantGoals(mob);
        OpponentManager.onServantAdded(mob, owner);
    }

    /** Apply the duelist servant goal stack: target the player side, and melee if the mob has no melee goal. */
    public static void applyServantGoals(Mob mob) {
        mob.m_21557_(false);
        // Every existing target goal is removed, so only TargetDuelPlayerSideGoal picks targets
        // afterwards.
        mob.f_21346_.m_262460_(g -> true);
        mob.f_21346_.m_25352_(1, new TargetDuelPlayerSideGoal(mob));
        boolean hasMelee = false;
        for (net.minecraft.world.entity.ai.goal.WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
            if (wrapped.m_26015_() instanceof net.minecraft.world.entity.ai.goal.MeleeAttackGoal) {
                hasMelee = true;
                break;
            }
        }
        // A melee goal is added only when none exists and the mob can pathfind and has an attack
        // (a passive mob has none to hit with). Other mobs keep their own attack goals.
        if (!hasMelee && mob instanceof net.minecraft.world.entity.PathfinderMob pathfinder
                && mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_) != null) {
            mob.f_21345_.m_25352_(2, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(pathfinder, 1.1, true));
        }
        // Clearing the current target makes the new target goal choose afresh.
        mob.m_6710_(null);
    }

    /** Strip allied/resurrected state and hand {@code mob} to {@code owner} as a duelist servant. */
    public static void convertAllyToServant(Mob mob, DuelistEntity owner) {
        UUID oldOwnerId = NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner");
        // OriginalOwnerUUID is written only once, so after repeated snatches it still names the
        // first owner.
        if (oldOwnerId != null && !mob.getPersistentData().m_128403_("OriginalOwnerUUID")) {
            mob.getPersistentData().m_128362_("OriginalOwnerUUID", oldOwnerId);
        }
        mob.getPersistentData().m_128473_("Resurrected");
        mob.getPersistentData().m_128473_("ResurrectedOwner");
        mob.getPersistentData().m_128473_("SnatchStealRegen");
        mob.getPersistentData().m_128473_("SnatchStealRegenTimer");
        // Clear any active Multiply bonus so it doesn't carry over to the Duelist's side.
        if (mob.getPersistentData().m_128471_("MultiplyActive")) {
            // The Multiply bonus is cleared while the MultiplyActive flag is still set; the flag
            // is removed just after.
            MultiplyCardItem.clearMultiplyEffect(mob);
        }
        mob.getPersistentData().m_128473_("MultiplyActive");
        mob.getPersistentData().m_128473_("AlliedMonsterState");
        mob.getPersistentData().m_128473_("DuelBoundTicks");
        // Removing ResurrectedFollowOwnerGoal also lets setupResurrectedGoals run again if the mob
        // is made allied later.
        mob.f_21345_.m_262460_(g -> g instanceof ResurrectedFollowOwnerGoal || g instanceof AlliedMonsterPatrolGoal);
        // makeDuelistServant runs after the allied tags are gone, so the mob is never both allied
        // and a servant.
        makeDuelistServant(mob, owner);
        // Record the control change for summon bookkeeping.
        SummonManager.markControlTransferred(mob, "snatch_steal");
        if (mob.m_9236_() instanceof ServerLevel serverLevel) {
            syncAllyMarkerRemove(serverLevel, mob.m_19879_());
        }
        if (oldOwnerId != null) {
            // The old owner is told only if present in the mob's level.
            Player oldOwner = mob.m_9236_().m_46003_(oldOwnerId);
            if (oldOwner != null) {
                oldOwner.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.duelist_snatched",
                        mob.m_5446_()));
            }
        }
    }

    /** Whether the entity is a player's summoned/allied monster (vs. a wild mob). */
    public static boolean isAlliedMonster(Entity entity) {
        // Any living entity with the Resurrected flag counts, whether or not an owner is recorded.
        return entity instanceof LivingEntity le && le.getPersistentData().m_128471_("Resurrected");
    }

    /* ------------------------------------------------------------------ */
    /*  Death interception — fake death + graveyard transfer                */
    /* ------------------------------------------------------------------ */

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // This runs at highest priority so the cancel lands before other death listeners. Forge
        // skips listeners that do not ask for cancelled events.
        LivingEntity entity = event.getEntity();
        // Players die for real — this handler only intercepts mobs.
        if (entity instanceof Player) return;
        // Duelist is not a graveyard denizen — it releases its servants and dies for real.
        if (entity instanceof DuelistEntity deadDuelist) {
            if (entity.m_9236_() instanceof ServerLevel deadLevel) {
                OpponentManager.releaseAllFor(deadLevel, deadDuelist);
                deadDuelist.onDeathReleased();
            }
            return;
        }
        // Pegasus is never sent to the graveyard.
        if (entity instanceof PegasusEntity) return;
        Level level = entity.m_9236_();
        if (level.f_46443_) return; // server-side only

        // Drop the ally marker or the servant membership of the dying mob.
        if (entity instanceof Mob dyingMob) {
            // Markers are dropped before the graveyard and duel-mode checks, so a mob that goes on
            // to die for real still loses its marker or its servant slot.
            if (isAlliedMonster(dyingMob)) {
                syncAllyMarkerRemove((ServerLevel) level, dyingMob.m_19879_());
            } else if (isDuelistServant(dyingMob)) {
                OpponentManager.onServantReleased(dyingMob);
            }
        }

        // Mobs dying inside a graveyard dimension die normally.
        if (ModDimensions.isGraveyard(level.m_46472_())) return;

        // Pick the graveyard side for this death.
        GraveyardSide side = GraveyardContents.sideOfDeath(entity);
        ServerLevel graveyardLevel = entity.m_20194_().m_129880_(ModDimensions.graveyardKey(side));
        // A Snatch Steal host returns the card to the graveyard chest.
        boolean isEquipCardMob = entity.getPersistentData().m_128471_("SnatchStealRegen");
        // The Snatch Steal card is returned before the Multiply and duel-mode checks, so it
        // reaches the graveyard chest even when the host dies for real.
        if (isEquipCardMob) {
            ServerLevel cardGraveyard = entity.m_20194_().m_129880_(ModDimensions.graveyardKey(side));
            if (cardGraveyard != null) {
                addItemToGraveyardChest(cardGraveyard, new ItemStack(ModItems.SNATCH_STEAL.get()));
            }
        }

        // Multiply copies are never sent to the graveyard.
        if (entity.getPersistentData().m_128471_("MultiplySpawned")) return;

        // Only during duel mode — normal world mobs die normally.
        // Must also check that a duel player is nearby.
        boolean duelPlayerNearby = false;
        for (Player p : level.m_6907_()) {
            if (p instanceof ServerPlayer sp && duelModePlayers.contains(sp.m_20148_())) {
                // Squared distance against 64 squared (4096). Only a duel-mode player within 64
                // blocks of the dying mob turns its death into a transfer.
                if (sp.m_20280_(entity) <= DUEL_GRAVEYARD_RADIUS_SQR) {
                    duelPlayerNearby = true;
                    break;
                }
            }
        }
        if (!duelPlayerNearby) return;

        // Ensure graveyard is loaded
        // Without the graveyard level, the death is not cancelled and the mob dies normally.
        if (graveyardLevel == null) return;
        ensureGraveyardLoaded(graveyardLevel);

        // Cancel the death event (keeps entity alive)
        if (event.isCancelable()) {
            // Cancelling is what keeps the mob alive. Everything below turns the death into a
            // transfer, so this must stay after every early return that lets a death go ahead.
            event.setCanceled(true);
        }

        // Tag the entity as a graveyard denizen
        entity.getPersistentData().m_128379_("GraveyardDenizen", true);
        // Both the persistent flag and the entity tag are set, and the join handler accepts either
        // one. The teleport below must stay after this tagging, because the graveyard join handler
        // refuses any mob that carries neither marker.
        entity.m_20049_("GraveyardDenizen");
        // Entry time is the graveyard level's game time, not the time in the level where the mob
        // died.
        GraveyardContents.stampEntry(entity, graveyardLevel.m_46467_());

        // Reset health to full
        entity.m_21153_(entity.m_21233_());

        // Teleport to graveyard
        teleportToGraveyard(entity, graveyardLevel);
    }

    /* ------------------------------------------------------------------ */
    /*  Cross-dimension teleportation utility                                */
    /* ------------------------------------------------------------------ */

    public static void teleportToGraveyard(Entity entity, ServerLevel graveyardLevel) {
        // Capture fields for use in anonymous class
        final double destX = ModDimensions.GRAVEYARD_PEN_POS.m_123341_();
        // The mob lands on the pen position's exact block coordinates (the corner, not the centre)
        // and keeps its facing.
        final double destZ = ModDimensions.GRAVEYARD_PEN_POS.m_123343_();
        final double destY = ModDimensions.GRAVEYARD_PEN_POS.m_123342_();
        final float yRot = entity.m_146908_();
        final float xRot = entity.m_146909_();

        ITeleporter teleporter = new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity e, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // Zero velocity, so no momentum carries over into the pen.
                return new PortalInfo(
                        new Vec3(destX, destY, destZ),
                        Vec3.f_82478_,
                        yRot,
                        xRot
                );
            }

            @Override
            public Entity placeEntity(Entity e, ServerLevel currentWorld, ServerLevel destWorld,
                                      float yaw, Function<Boolean, Entity> repositionEntity) {
                // Passing false places the entity at the PortalInfo position without building or
                // searching for a portal.
                return repositionEntity.apply(false);
            }
        };

        entity.changeDimension(graveyardLevel, teleporter);
    }

    /* ------------------------------------------------------------------ */
    /*  Tick — duel binding, allied monster follow teleport, regen          */
    /* ------------------------------------------------------------------ */

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        SummonManager.tickSummoner(entity);

        if (entity instanceof ServerPlayer eyePlayer) tickMillenniumEyePending(eyePlayer);

        if (entity instanceof KuribohEntity kuriboh) KuribohEntity.tickCombatLogic(kuriboh);

        if (entity instanceof Mob grasslandMob) {
            // Throttled to once every 32 ticks, phased by entity id so not every
            // entity re-checks on the same tick.
            if (grasslandMob.f_19797_ % 32 == (grasslandMob.m_19879_() & 0x1F)) {
                // Example: entity id 70 gives 70 & 31 = 6, so the buff refreshes on ticks 6, 38,
                // 70 and so on.
                GrasslandFieldManager.refreshBuff(grasslandMob);
            }
        }

        // Duel mode bound monsters: AI stays frozen while DuelBoundTicks counts down
        int duelBound = entity.getPersistentData().m_128451_("DuelBoundTicks");
        // The counter is read once, before the decrement, and only counts down outside graveyards.
        // Inside a graveyard it keeps its value.
        if (duelBound > 0 && !ModDimensions.isGraveyard(entity.m_9236_().m_46472_())) {
            entity.getPersistentData().m_128405_("DuelBoundTicks", duelBound - 1);
            // Non-mob living entities only count down; there is no AI to freeze.
            if (entity instanceof Mob m) {
                m.m_21557_(true); // freeze AI
                // Example: DuelBoundTicks 3 keeps the AI frozen for two ticks and releases it on
                // the third, when the stored value reaches 0.
                if (duelBound - 1 <= 0) {
                    m.m_21557_(false);
                }
            }
        }

        // duelBound is the value from before this tick's decrement, so follow-teleporting resumes
        // one tick after the AI is released.
        if (entity instanceof Mob m && (isAlliedMonster(m) && duelBound <= 0)) {
            teleportAlliedMonsterToOwner(m);
        }

        if (entity instanceof Mob m && entity.getPersistentData().m_128471_("MultiplyActive")) {
            MultiplyCardItem.tickMultiplyEffect(m);
        }

        // Snatch Steal regen: heal 10 every 200 ticks while the SnatchStealRegen tag is set.
        if (!entity.getPersistentData().m_128471_("SnatchStealRegen")) return;
        // A missing timer reads 0, so the first tick after the tag appears heals at once. After
        // that it heals every 200 ticks (10 seconds).
        int timer = entity.getPersistentData().m_128451_("SnatchStealRegenTimer");
        if (--timer <= 0) {
            entity.m_5634_(10.0F);
            timer = 200;
        }
        entity.getPersistentData().m_128405_("SnatchStealRegenTimer", timer);
    }

    /**
     * Periodically teleport allied monsters back to their owner if they are too far away.
     */
    private static void teleportAlliedMonsterToOwner(Mob mob) {
        // A frozen mob, whether duel-bound or parked, is never pulled to its owner.
        if (mob.m_21525_()) return; // AI disabled
        // Only state 0 (follow) teleports; stand-still and patrol keep their place. A missing
        // state reads 0, so new allies follow.
        if (mob.getPersistentData().m_128451_("AlliedMonsterState") != 0) return; // not following
        // Only check every 20 ticks for performance
        if (mob.f_19797_ % 20 != 0) return;

        Level level = mob.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!mob.getPersistentData().m_128403_("ResurrectedOwner")) return;

        UUID ownerId = mob.getPersistentData().m_128342_("ResurrectedOwner");
        // The owner is looked up in the server's player list, so an owner in another dimension is
        // found here and then rejected by the dimension check.
        ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerId);
        if (owner == null || owner.m_5833_() || !owner.m_6084_()) return;

        // Same dimension check — must be in the same level
        if (!owner.m_9236_().m_46472_().equals(mob.m_9236_().m_46472_())) return;

        double maxDist = 30.0;
        double maxDistSq = maxDist * maxDist;

        // 30 blocks, compared squared (900).
        if (mob.m_20280_(owner) <= maxDistSq) return;

        // Teleport to a random position near the owner
        double tx = owner.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 6.0;
        // Each offset is uniform in [-3, 3) blocks around the owner's position.
        double tz = owner.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 6.0;
        int ty = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(tx), (int) Math.floor(tz));
        // The mob lands one block above the heightmap top at the chosen column, even if the owner
        // is underground or airborne.
        mob.m_6021_(tx, ty + 1, tz);
        // Stopping navigation drops the path computed from the old position.
        mob.m_21573_().m_26573_();
        // clear the target after teleporting
        mob.m_6710_(null);
    }

    /* ------------------------------------------------------------------ */
    /*  Entity join — freeze graveyard denizens, restore allied goals       */
    /* ------------------------------------------------------------------ */

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only mobs are filtered here, so players and non-mob entities always enter graveyard
        // levels.
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;

        // Convert legacy Snatch Steal tags to the current summon tracking.
        SummonManager.migrateLegacySnatchTag(mob);

        // Grassland field: reassert buff state on join.
        GrasslandFieldManager.refreshBuff(mob);

        Level level = mob.m_9236_();
        if (ModDimensions.isGraveyard(level.m_46472_())) {
            // Graveyard denizens (data flag or entity tag) stay, with AI frozen; anything else is refused
            CompoundTag mobData = mob.getPersistentData();
            // Either marker is enough. The flag is restored from the tag so later checks that read
            // only the flag still match.
            if (mobData.m_128471_("GraveyardDenizen") || mob.m_19880_().contains("GraveyardDenizen")) {
                if (!mobData.m_128471_("GraveyardDenizen")) {
                    mobData.m_128379_("GraveyardDenizen", true);
                }
                // Clear all goals and targets so the mob stays put
                mob.m_21530_();
                // Both goal lists are emptied and AI is disabled, so the mob cannot wander away
                // from the pen or pick targets.
                mob.f_21346_.m_262460_(g -> true);
                mob.f_21345_.m_262460_(g -> true);
                mob.m_6710_(null);
                mob.m_21557_(true);

                // Marker and servant cleanup run before the Snatch Steal tags are stripped, while
                // the mob still reads as allied.
                if (isAlliedMonster(mob)) {
                    syncAllyMarkerRemove((ServerLevel) level, mob.m_19879_());
                } else if (isDuelistServant(mob)) {
                    OpponentManager.onServantReleased(mob);
                }

                // Snatch Steal summons lose their owner link once parked here.
                if (mobData.m_128471_("SnatchStealRegen")) {
                    // Without Resurrected and its owner, the mob is no longer allied and no longer
                    // counts toward its old owner's limit.
                    mobData.m_128473_("Resurrected");
                    mobData.m_128473_("ResurrectedOwner");
                    mobData.m_128473_("SnatchStealRegen");
                    mobData.m_128473_("SnatchStealRegenTimer");
                }
            } else {
                // Cancelling the join keeps every untagged mob out of graveyard levels, whatever
                // spawned it or brought it there.
                event.setCanceled(true);
            }
            return;
        }

        // Allied monsters get their control goals; duelist servants get servant goals.
        if (mob.getPersistentData().m_128471_("Resurrected")) {
            // Goal lists are rebuilt when a mob is loaded, so the control goals are re-added on
            // every join. setupResurrectedGoals skips mobs that already have them.
            setupResurrectedGoals(mob);
            return;
        }
        if (mob.getPersistentData().m_128471_("DuelistOwned")) {
            // Servants get their goal stack back the same way. If both flags are set, the
            // Resurrected branch above wins.
            applyServantGoals(mob);
            return;
        }

        // Mobs summoned by an allied monster become skill-summoned allies of the same owner.
        if (mob instanceof OwnableEntity ownable) {
            LivingEntity summoner = ownable.m_269323_();
            // Only a summoner that is itself an allied mob qualifies. Summons made by players or
            // wild mobs are left alone.
            if (summoner instanceof Mob summonerMob
                    && summonerMob.getPersistentData().m_128471_("Resurrected")) {
                mob.getPersistentData().m_128379_("Resurrected", true);
                // SkillSummoned keeps these summons out of the ally limit count.
                mob.getPersistentData().m_128379_("SkillSummoned", true);
                mob.getPersistentData().m_128379_("Derivative", true);
                SummonManager.specialSummon(mob, summonerMob, "skill", false);
                // If the summoner has no owner, the summon is allied but ownerless, so owner-based
                // targeting and the follow teleport skip it.
                if (summonerMob.getPersistentData().m_128403_("ResurrectedOwner")) {
                    mob.getPersistentData().m_128362_("ResurrectedOwner",
                        summonerMob.getPersistentData().m_128342_("ResurrectedOwner"));
                }
                setupResurrectedGoals(mob);
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /*  MobSpawnEvent — block spawns in graveyard / grassland               */
    /* ------------------------------------------------------------------ */

    @SubscribeEvent
    public static void onMobSpawnFinalize(MobSpawnEvent.FinalizeSpawn event) {
        // Block all spawns in graveyard dimension
        if (ModDimensions.isGraveyard(event.getLevel().m_6018_().m_46472_())) {
            event.setCanceled(true);
            return;
        }

        // Cancel 70% of natural / chunk-generation Duelist spawns.
        if (event.getEntity() instanceof DuelistEntity
                && (event.getSpawnType() == net.minecraft.world.entity.MobSpawnType.NATURAL
                    || event.getSpawnType() == net.minecraft.world.entity.MobSpawnType.CHUNK_GENERATION)) {
            // The roll gives 0 to 99, and 0 to 69 cancel, so 70 of every 100 such Duelist spawns
            // are refused. Other spawn types always pass.
            if (event.getLevel().m_213780_().m_188503_(100) < 70) {
                event.setCanceled(true);
                return;
            }
        }

        // Block hostile monster spawns (natural, chunk generation, spawner, reinforcement)
        // in the grassland dimension or inside a grassland field.
        boolean insideGrasslandField = GrasslandFieldManager.isInsideField(event.getLevel().m_6018_(), event.getEntity().m_20183_());
        // Only Monster subclasses with these four spawn types are refused. Spawn eggs, commands
        // and other sources still work in grassland.
        if ((event.getLevel().m_6018_().m_46472_().equals(ModDimensions.GRASSLAND_DIM_KEY) || insideGrasslandField)
                && event.getEntity() instanceof Monster
                && (event.getSpawnType() == net.minecraft.world.entity.MobSpawnType.NATURAL
                    || event.getSpawnType() == net.minecraft.world.entity.MobSpawnType.CHUNK_GENERATION
                    || event.getSpawnType() == net.minecraft.world.entity.MobSpawnType.SPAWNER
                    || event.getSpawnType() == net.minecraft.world.entity.MobSpawnType.REINFORCEMENT)) {
            event.setCanceled(true);
        }
    }

    public static void teleportMobTo(ServerLevel destLevel, Mob mob, double x, double y, double z) {
        final float yRot = mob.m_146908_();
        final float xRot = mob.m_146909_();

        ITeleporter teleporter = new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity e, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                return new PortalInfo(
                        new Vec3(x, y, z),
                        Vec3.f_82478_,
                        yRot,
                        xRot
                );
            }

            @Override
            public Entity placeEntity(Entity e, ServerLevel currentWorld, ServerLevel destWorld,
                                      float yaw, Function<Boolean, Entity> repositionEntity) {
                return repositionEntity.apply(false);
            }
        };

        mob.changeDimension(destLevel, teleporter);
    }

    /* ------------------------------------------------------------------ */
    /*  Entity interaction — right-click to toggle allied monster state       */
    /* ------------------------------------------------------------------ */

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_) return;
        Entity target = event.getTarget();
        // Pegasus: accepts smelted ingots, otherwise shows a hint once attempts have started
        if (target instanceof PegasusEntity pegasus) {
            // This is the held item of the hand that triggered the event, which fires once per
            // hand.
            ItemStack held = event.getEntity().m_21120_(event.getHand());
            if (isSmeltedIngot(held)) {
                event.setCanceled(true);
                pegasus.acceptIngot(event.getEntity(), held);
            } else if (pegasus.getAttempts() > 0) {
                // The hint counts down from 5 attempts and appears only after the first ingot has
                // been given.
                event.getEntity().m_213846_(Component.m_237110_(
                        "message.graveyard_dimension_mod_1786019556.pegasus_hint",
                        PegasusEntity.MAX_ATTEMPTS - pegasus.getAttempts()));
            }
            // A Pegasus never falls through to the ally handling below.
            return;
        }
        if (!(target instanceof Mob mob)) return;
        if (!isAlliedMonster(mob)) return;

        Player player = event.getEntity();
        if (!player.m_6144_()) return; // only when sneaking
        // Only sneaking clicks are cancelled, so a plain right-click on an ally still reaches its
        // normal interaction.
        event.setCanceled(true);

        int state = mob.getPersistentData().m_128451_("AlliedMonsterState");
        // A missing state reads 0, so the first sneak-click moves a following ally to stand still.
        // The cycle is 0 follow, 1 stand still, 2 patrol, then back to 0.
        state = (state + 1) % 3; // 0, 1, 2 cycle
        mob.getPersistentData().m_128405_("AlliedMonsterState", state);

        String key;
        switch (state) {
            case 0 -> {
                // Follow
                key = "message.graveyard_dimension_mod_1786019556.ally_follow";
            }
            case 1 -> {
                // Stand still
                key = "message.graveyard_dimension_mod_1786019556.ally_stand_still";
            }
            default -> {
                // Patrol
                key = "message.graveyard_dimension_mod_1786019556.ally_patrol";
            }
        }
        player.m_213846_(Component.m_237110_(key, mob.m_5446_()));

        // Also report the summon type and source, the normal summon cooldown and the monster's stars.
        SummonType sType = SummonManager.summonTypeOf(mob);
        if (sType == null) {
            player.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.summon_type_none", mob.m_5446_()));
        } else {
            String src = SummonManager.summonSourceOf(mob);
            player.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.summon_type_info",
                mob.m_5446_(), Component.m_237115_(sType.translationKey()),
                src == null ? Component.m_237115_("card.graveyard_dimension_mod_1786019556.summonsource.unknown") : SummonManager.sourceName(src)));
        }
        int cdLeft = SummonManager.remainingNormalSummonCooldown(player);
        // Ticks are shown as whole seconds, rounded up: 21 ticks show as 2, and 20 show as 1.
        if (cdLeft > 0) {
            player.m_213846_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.normal_summon_cd_info", (cdLeft + 19) / 20));
        }
        int stars = MonsterStars.starsOf(mob);
        if (stars > 0) {
            player.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.monster_stars",
                mob.m_5446_(), stars, MonsterStars.display(stars)));
        }
    }

    /** Apply basic goals so allied monsters behave like pets. Idempotent. */
    public static void setupResurrectedGoals(Mob mob) {
        // ResurrectedFollowOwnerGoal marks a mob already set up. Removing that goal, as
        // convertAllyToServant does, lets this method run again.
        if (hasResurrectedControlGoals(mob)) return;

        // Re-enable AI and drop flee goals.
        mob.m_21557_(false);
        // Avoid goals are dropped, so allies no longer run from the entities they would avoid.
        mob.f_21345_.m_262460_(g -> g instanceof AvoidEntityGoal);

        mob.f_21345_.m_25352_(3, new ResurrectedFollowOwnerGoal(mob, 1.2, 4.0f, 2.0f));
        // Pathfinding mobs also get the patrol goal.
        if (mob instanceof net.minecraft.world.entity.PathfinderMob) {
            mob.f_21345_.m_25352_(4, new AlliedMonsterPatrolGoal(mob, 1.0));
        }

        // Add custom targets: owner's threats, owner's targets, duel enemies and duel servants.
        mob.f_21346_.m_262460_(g -> true);
        // The whole target list is wiped first, so the mob's own targeting is gone. Lower numbers
        // take priority.
        mob.f_21346_.m_25352_(1, new ResurrectedOwnerHurtByTargetGoal(mob));
        mob.f_21346_.m_25352_(2, new ResurrectedOwnerHurtTargetGoal(mob));
        mob.f_21346_.m_25352_(3, new TargetDuelEnemiesGoal(mob));
        mob.f_21346_.m_25352_(4, new TargetDuelServantsGoal(mob));
        // Attack hostile monsters (never fellow allies); monster-type allies also retaliate against attackers.
        mob.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(mob, Monster.class, true, e -> !isAlliedMonster(e)));
        if (mob instanceof Monster monster) {
            mob.f_21346_.m_25352_(6, new HurtByTargetGoal(monster));
        }

        // Broadcast initial ally marker to all clients
        syncAllyMarker(mob);
    }

    /** Send ally marker packet to all clients when mob becomes allied (or joins), only if the owner UUID is resolvable. */
    public static void syncAllyMarker(Mob mob) {
        if (mob.m_9236_().f_46443_) return; // server only
        UUID ownerId = NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner");
        if (ownerId == null) return; // not allied or owner not resolvable yet
        AllyMarkerSyncPacket packet = new AllyMarkerSyncPacket(mob.m_19879_(), ownerId);
        net.minecraft.server.MinecraftServer server = mob.m_9236_().m_7654_();
        // The marker goes to every online player, not only players tracking the mob. Later
        // trackers are covered by onStartTracking.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ModMessages.sendToPlayer(packet, player);
        }
    }

    public static void syncAllyMarkerRemove(ServerLevel level, int entityId) {
        // A null owner with the remove flag set tells clients to drop the marker for this entity
        // id.
        AllyMarkerSyncPacket packet = new AllyMarkerSyncPacket(entityId, null, true);
        net.minecraft.server.MinecraftServer server = level.m_7654_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ModMessages.sendToPlayer(packet, player);
        }
    }

    public static boolean isSmeltedIngot(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.f_257033_
                .m_7981_(stack.m_41720_());
        // Any item in any namespace whose registry path ends in _ingot counts.
        return key.m_135815_().endsWith("_ingot");
    }

    /** When a player starts tracking a mob, send them ally / opponent markers if applicable. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer tracker)) return;
        // This covers players who come into range or log in after the join-time broadcast.
        if (mob.getPersistentData().m_128471_("Resurrected")) {
            UUID ownerId = NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner");
            if (ownerId != null) {
                ModMessages.sendToPlayer(new AllyMarkerSyncPacket(mob.m_19879_(), ownerId), tracker);
            }
        }
        if (OpponentManager.servantOfActiveOpponent(mob)) {
            ModMessages.sendToPlayer(new OpponentMarkerSyncPacket(mob.m_19879_(), true), tracker);
        }
    }

    /** On player login, clear tribute selection and re-sync Millennium Eye and opponent markers. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Tribute selection is cleared on both login and logout, so a selection never survives a
        // reconnect.
        TributeSelectionManager.clear(sp.m_20148_());
        if (sp.getPersistentData().m_128451_("MillenniumEyeSight") == 1) {
            ModMessages.sendToPlayer(new MillenniumSightPacket(true), sp);
        }
        // This rebroadcasts every sighted player's mark to all online players, including the
        // joiner.
        syncMillenniumEyeMarks(sp);
        // Re-send the current opponent markers to the joining player.
        OpponentManager.resendAll(sp.m_284548_(), sp);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        TributeSelectionManager.clear(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (event.getLevel().f_46443_) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (isAlliedMonster(mob)) {
            syncAllyMarkerRemove(level, mob.m_19879_());
        }
        // Keep OpponentManager's servant set in sync with entities leaving the level.
        if (isDuelistServant(mob)) {
            OpponentManager.onServantReleased(mob);
        }
    }

    private static void tickMillenniumEyePending(ServerPlayer player) {
        int pending = player.getPersistentData().m_128451_("MillenniumEyePending");
        if (pending <= 0) return;
        // The counter falls every tick, bleeding or not. Sight unlocks on the first non-bleeding
        // tick while the counter is still above 0, and never if bleeding lasts until the counter
        // runs out.
        player.getPersistentData().m_128405_("MillenniumEyePending", pending - 1);

        // Sight unlocks only once the player is no longer bleeding.
        if (player.m_21023_(ModEffects.BLEEDING.get())) return;

        // Removing the pending key stops the countdown, so the unlock runs once.
        player.getPersistentData().m_128473_("MillenniumEyePending");
        // Value 1 is what hasMillenniumPower and the login resync test for.
        player.getPersistentData().m_128405_("MillenniumEyeSight", 1);
        ModMessages.sendToPlayer(new MillenniumSightPacket(true), player);
        broadcastMillenniumEyeMark(player);
        player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.millennium_eye_unlocked")
                .m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
    }

    private static void broadcastMillenniumEyeMark(ServerPlayer owner) {
        var packet = new MillenniumEyeMarkPacket(owner.m_20148_(), true);
        for (ServerPlayer other : owner.f_8924_.m_6846_().m_11314_()) {
            ModMessages.sendToPlayer(packet, other);
        }
    }

    private static void syncMillenniumEyeMarks(ServerPlayer joiner) {
        for (ServerPlayer other : joiner.f_8924_.m_6846_().m_11314_()) {
            if (other.getPersistentData().m_128451_("MillenniumEyeSight") == 1) {
                broadcastMillenniumEyeMark(other);
            }
        }
    }

    /** Release every loaded Duelist in every level from its duel. */
    public static void resetAllLoadedDuelists(net.minecraft.server.MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            // The ±30,000,000 box spans the whole world, so every loaded Duelist is reached;
            // unloaded ones are untouched.
            for (DuelistEntity duelist : level.m_45976_(
                    DuelistEntity.class,
                    new net.minecraft.world.phys.AABB(-30000000, -30000000, -30000000,
                            30000000, 30000000, 30000000))) {
                duelist.onDuelReleased();
            }
        }
    }

    private static boolean hasResurrectedControlGoals(Mob mob) {
        for (net.minecraft.world.entity.ai.goal.WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
            if (wrapped.m_26015_() instanceof ResurrectedFollowOwnerGoal) {
                return true;
            }
        }
        return false;
    }

    /* ------------------------------------------------------------------ */
    /*  Target / Damage filtering for allied monsters                        */
    /* ------------------------------------------------------------------ */

    /**
     * Filter target changes: graveyard mobs never target, duel rules apply to allied
     * monsters and duelist servants, and allied monsters never target their owner or
     * the owner's other allied monsters.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Graveyard mobs never take targets.
        if (ModDimensions.isGraveyard(mob.m_9236_().m_46472_())) {
            // Every target change in a graveyard is cancelled, including clearing a target.
            event.setCanceled(true);
            return;
        }

        LivingEntity newTarget = event.getNewTarget();

        // The duel filters below only apply to a real target; clearing a target passes them.
        if (newTarget != null) {
            // Allied monsters leave a Duelist alone while it still has living servants,
            // and ignore Duelists that are not active opponents.
            if (isAlliedMonster(mob) && newTarget instanceof DuelistEntity duelist && duelist.hasLivingServants()) {
                event.setCanceled(true);
                return;
            }
            // Only Duelists that are active opponents may be targeted by allies.
            if (isAlliedMonster(mob) && newTarget instanceof DuelistEntity opponentDuelist
                    && !OpponentManager.isOpponent(opponentDuelist)) {
                event.setCanceled(true);
                return;
            }

            // Servant rules come before the ally rules below, so a mob carrying both flags must
            // pass both sets.
            if (isDuelistServant(mob)) {
                // Players are untargetable while they still have living allies.
                if (newTarget instanceof Player plr && playerHasLivingAllies(plr)) {
                    // A player becomes a valid target once none of their allies is alive within
                    // the 48-block box.
                    event.setCanceled(true);
                    return;
                }
                // Servants never attack Duelists or Pegasus.
                if (newTarget instanceof DuelistEntity || newTarget instanceof PegasusEntity) {
                    event.setCanceled(true);
                    return;
                }
                // Allied monsters whose owner is not in duel mode are off limits.
                if (newTarget instanceof Mob defenderMob
                        && (isAlliedMonster(defenderMob) && !ownerInDuelMode(defenderMob))) {
                    // An ally whose owner is in duel mode is a valid target for servants.
                    event.setCanceled(true);
                    return;
                }
            }
        }

        if (!isAlliedMonster(mob)) return;

        // Nothing to filter when the target is being cleared.
        if (newTarget == null) return;

        // Cannot target other allied monsters.
        if (isAlliedMonster(newTarget)) {
            event.setCanceled(true);
            return;
        }

        // Look up the owner
        UUID ownerId = NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner");
        if (ownerId == null) return;
        // The owner is looked up in the mob's own level. If the owner is elsewhere or offline,
        // only the ally-versus-ally rule applies.
        Player owner = mob.m_9236_().m_46003_(ownerId);
        if (owner == null) return;

        // Cancel if target is the owner itself, or allied with the owner.
        if (newTarget == owner || newTarget.m_7307_(owner)) {
            // This covers the owner and anything allied with the owner by the entity alliance
            // check.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // In graveyard dimension, nobody damages anybody
        if (isGraveyardPeacefulMob(event.getSource().m_7639_()) || isGraveyardPeacefulMob(event.getSource().m_7640_())) {
            // Both the causing entity and the direct entity are checked, so projectiles fired by
            // graveyard mobs are blocked too.
            event.setCanceled(true);
            return;
        }

        // Allied monsters never damage players or other allied monsters.
        boolean sourceIsAllied = isAlliedMonster(event.getSource().m_7639_()) || isAlliedMonster(event.getSource().m_7640_());
        // Damage from allies is cancelled for every player, not only the owner. Wild mobs and
        // servants still take damage.
        if (!sourceIsAllied) return;
        if (event.getEntity() instanceof Player || isAlliedMonster(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Mirror Force may handle the hit first. Otherwise a player holding a Kuriboh Card
     * (either hand) negates the hit: the card is used up and a Kuriboh appears in the
     * player's own graveyard.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // When Mirror Force reports it handled the hit, Kuriboh is not checked and no card is
        // used.
        if (MirrorForceManager.tryTrigger(event)) return;

        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;

        // The main hand is checked before the off hand, and only one card is used per hit.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            if (!(held.m_41720_() instanceof KuribohCardItem)) continue;
            // The hit is cancelled even if the graveyard level is missing and no Kuriboh appears.
            event.setCanceled(true);
            held.m_41774_(1);
            ServerLevel graveyardLevel = ModDimensions.graveyardLevel(player.m_20194_(), GraveyardSide.OWN);
            if (graveyardLevel != null) {
                ensureGraveyardLoaded(graveyardLevel);
                // The Kuriboh is tagged and frozen before it is added to the world, so the
                // graveyard join handler keeps it.
                KuribohEntity kuriboh = ModEntities.KURIBOH.get().m_20615_(graveyardLevel);
                if (kuriboh != null) {
                    // Adding 0.5 centres it on the pen block.
                    kuriboh.m_6034_(ModDimensions.GRAVEYARD_PEN_POS.m_123341_() + 0.5,
                                    ModDimensions.GRAVEYARD_PEN_POS.m_123342_(),
                                    ModDimensions.GRAVEYARD_PEN_POS.m_123343_() + 0.5);
                    kuriboh.getPersistentData().m_128379_("GraveyardDenizen", true);
                    kuriboh.m_20049_("GraveyardDenizen");
                    GraveyardContents.stampEntry(kuriboh, graveyardLevel.m_46467_());
                    kuriboh.m_21557_(true);
                    graveyardLevel.m_7967_(kuriboh);
                }
            }
            return;
        }
    }

    /** True if {@code source} is a mob inside a graveyard dimension. */
    private static boolean isGraveyardPeacefulMob(Entity source) {
        if (!(source instanceof Mob m)) return false;
        return ModDimensions.isGraveyard(m.m_9236_().m_46472_());
    }

    /** Village spawns waiting for the next server tick (the chunk-load event may not touch the level). */
    private static final List<Runnable> PENDING_VILLAGE_SPAWNS = new ArrayList<>();

    /**
     * When a chunk holding a valid overworld village structure start loads, each village
     * is processed once: 20% chance to spawn a Pegasus and 30% chance to spawn a Duelist
     * on a surface spot near the village center. The spawns run on the next server tick, since
     * height and block lookups around the village from inside the load would load chunks there.
     */
    @SubscribeEvent
    public static void onChunkLoad(net.minecraftforge.event.level.ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.f_46443_) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return; // overworld only

        var chunk = event.getChunk();

        // Village structure spawn mechanic.
        var starts = chunk.m_6633_();
        if (starts.isEmpty()) return;

        DuelSpawnData duelData = null;
        var structureRegistry = level.m_9598_().m_175515_(Registries.f_256944_);
        for (var entry : starts.entrySet()) {
            var key = structureRegistry.m_7981_(entry.getKey());
            if (key == null) continue;
            // Any structure whose registry path contains "village" counts, in any namespace.
            if (!key.m_135815_().contains("village")) continue;
            StructureStart start = entry.getValue();
            if (!start.m_73603_()) continue;

            // The saved data is fetched only once a village start is actually present.
            if (duelData == null) duelData = DuelSpawnData.get(level);
            // structure path + start chunk position identifies the village
            String villageKey = key.m_135815_() + "@" + start.m_163625_().f_45578_ + "," + start.m_163625_().f_45579_;
            // A chunk that loads again finds its village already marked, so the village rolls only
            // once.
            if (!duelData.markVillageProcessed(villageKey)) continue; // already processed

            PENDING_VILLAGE_SPAWNS.add(() -> spawnVillageDuelers(level, start));
        }
    }

    /** Rolls a Pegasus (20%) and a Duelist (30%) near the village; a roll without a valid surface spot is skipped. */
    private static void spawnVillageDuelers(ServerLevel level, StructureStart start) {
        // Search around the center of the village's bounding box.
        BlockPos center = start.m_163625_().m_151394_(0);
        RandomSource rnd = level.m_213780_();

        // The two rolls are independent: both creatures appear 6% of the time (0.2 × 0.3), and
        // neither 56% (0.8 × 0.7).
        if (rnd.m_188501_() < 0.20f) {
            BlockPos spot = findSurfaceSpot(level, center, 24, rnd);
            if (spot != null) {
                PegasusEntity.spawnAt(level, spot);
            }
        }
        if (rnd.m_188501_() < 0.30f) {
            BlockPos spot = findSurfaceSpot(level, center, 24, rnd);
            if (spot != null) {
                DuelistEntity.spawnAt(level, spot);
            }
        }
    }

    @Nullable
    private static BlockPos findSurfaceSpot(ServerLevel level, BlockPos center, int radius, RandomSource rnd) {
        for (int attempt = 0; attempt < 16; attempt++) {
            // Offsets run from -radius to radius - 1, so radius 24 gives -24 to 23.
            int x = center.m_123341_() + rnd.m_188503_(radius * 2) - radius;
            int z = center.m_123343_() + rnd.m_188503_(radius * 2) - radius;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // The spot needs two free blocks for the body and a floor block that passes the state
            // check. After 16 failed tries, null is returned and the roll is dropped.
            if (level.m_46859_(pos) && level.m_46859_(pos.m_7494_())
                    && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) {
                return pos;
            }
        }
        return null;
    }

    /** Adds the Duelist's rolled death drop, if any. */
    @SubscribeEvent
    public static void onLivingDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getEntity() instanceof DuelistEntity duelist)) return;
        if (duelist.m_9236_().f_46443_) return;
        // An empty roll adds nothing.
        ItemStack drop = duelist.rollDeathDrop();
        if (!drop.m_41619_()) {
            var item = new net.minecraft.world.entity.item.ItemEntity(
                    duelist.m_9236_(), duelist.m_20185_(), duelist.m_20186_() + 0.5, duelist.m_20189_(), drop);
            // 20 ticks (one second) must pass before the drop can be picked up.
            item.m_32010_(20);
            event.getDrops().add(item);
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Container open — structure one-time card claim                      */
    /* ------------------------------------------------------------------ */

    /**
     * When a player opens a structure chest containing card items (magic or monster),
     * claim the structure so the cards are only available once per structure.
     * Illusion Corp chests are left alone.
     */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Level level = player.m_9236_();
        if (level.f_46443_) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Check if the open container is a chest with card items
        if (!(event.getContainer() instanceof ChestMenu chestMenu)) return;
        Container container = chestMenu.m_39261_();
        // Only containers that are themselves block entities qualify. Double chests arrive as a
        // combined container that is not one, so they are skipped.
        if (!(container instanceof BlockEntity be)) return;

        // Collect the slots holding card items.
        List<Integer> cardSlots = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41720_() instanceof MagicCardItem || stack.m_41720_() instanceof MonsterCardItem) {
                cardSlots.add(i);
            }
        }
        if (cardSlots.isEmpty()) return;

        BlockPos pos = be.m_58899_();
        // Find the structure this container lives in
        String structureKey = findStructureKeyAt(level, pos);
        // Chests outside any recorded structure are left as they are.
        if (structureKey == null) return;
        if (structureKey.contains("illusion_corp")) return; // don't clear corp loot

        DuelSpawnData data = DuelSpawnData.get(serverLevel);
        boolean firstClaim = !data.isStructureCardClaimed(structureKey);
        // The claim is keyed by structure and chest position. When claimStructureCard refuses,
        // every card item here is deleted and other loot stays.
        if (!data.claimStructureCard(structureKey, pos)) {
            // Structure already claimed: remove the card items
            for (int slot : cardSlots) {
                container.m_6836_(slot, ItemStack.f_41583_);
            }
            // Marks the chest as changed so the edited contents are saved.
            be.m_6596_();
        } else {
            // Claimed: possibly add a monster card, only on the open that made the claim
            DuelReformEvents.maybeInjectMonsterCard(player, container, pos, firstClaim);
            be.m_6596_();
        }
    }

    @Nullable
    private static String findStructureKeyAt(Level level, BlockPos pos) {
        Registry<Structure> structureRegistry = level.m_9598_().m_175515_(Registries.f_256944_);

        // The structures whose box reaches the chest's chunk are found through the references that
        // chunk holds to their start chunks, and the first start whose box contains the position wins.
        for (var entry : level.m_46865_(pos).m_62769_().entrySet()) for (long startChunk : entry.getValue()) {
            ChunkPos at = new ChunkPos(startChunk);
            StructureStart start = level.m_6325_(at.f_45578_, at.f_45579_).m_213652_(entry.getKey());
            if (start != null && start.m_73601_().m_71051_(pos)) {
                var key = structureRegistry.m_7981_(entry.getKey());
                if (key != null) {
                    return key.m_135815_() + "@" + start.m_163625_().f_45578_ + "," + start.m_163625_().f_45579_;
                }
            }
        }
        return null;
    }

    /**
     * Inject card loot into chest loot tables.
     * Desert temples also get the Millennium Eye pool.
     * Nether and bastion chests get Monster Reborn; other chests (except Illusion Corp
     * and graveyard chests) get the overworld card pool.
     */
    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        String path = name.m_135815_();

        // Only chest loot tables
        if (!path.startsWith("chests/")) return;

        // Millennium Eye — desert temple chests only
        if (path.contains("desert_pyramid")) {
            // Desert temple tables also contain "desert", so they get both the Millennium Eye pool
            // and the overworld card pool.
            addMillenniumEyeLoot(event);
        }

        // Nether structure chests — bastion, etc.
        if (path.contains("nether") || path.contains("bastion")) {
            // Nether and bastion tables get only Monster Reborn, never the overworld pool.
            addNetherCardLoot(event);
        } else if (path.contains("illusion_corp") || path.contains("graveyard")) {
            // No card loot in custom structures or graveyard chests
        } else if (path.contains("chests/") || path.contains("stronghold")
            || path.contains("mineshaft") || path.contains("dungeon")
            || path.contains("pillager") || path.contains("village")
            || path.contains("desert") || path.contains("jungle")
            || path.contains("igloo") || path.contains("shipwreck")
            || path.contains("buried") || path.contains("ruin")
            || path.contains("simple_dungeon")) {
            // Every path reaching this chain starts with chests/, so every chest table not matched
            // by the earlier tests gets this pool.
            addOverworldCardLoot(event);
        }
    }

    /** Injects MILLENNIUM_EYE as a rare loot pool into desert temple chests. */
    private static void addMillenniumEyeLoot(LootTableLoadEvent event) {
        // weight 4 against 96 empty: a 4% roll per chest
        LootPool pool = LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(ModItems.MILLENNIUM_EYE.get())
                        .m_79707_(4)
                        .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(1.0f))))
                .m_79076_(LootItem.m_79579_(net.minecraft.world.item.Items.f_41852_)
                        .m_79707_(96))
                .name("graveyard_millennium_eye_injection")
                .m_79082_();
        // This adds an extra pool; the table's own pools still roll as before.
        event.getTable().addPool(pool);
    }

    /** Wraps a single card item in a weighted loot pool (count 1) and adds it
     *  to the event's table. */
    private static void addSingleCardLoot(LootTableLoadEvent event, ItemStack stack, int weight, int min, int max) {
        // Only the stack's item is used; its count is fixed at 1.
        LootPool pool = LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(stack.m_41720_())
                        .m_79707_(weight)
                        .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(1.0f))))
                .name("graveyard_card_injection")
                .m_79082_();
        event.getTable().addPool(pool);
    }

    /**
     * Inject card loot into nether structure loot tables.
     */
    private static void addNetherCardLoot(LootTableLoadEvent event) {
        // Monster Reborn at weight 10 against 90 empty
        LootPool pool = LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(ModItems.MONSTER_REBORN.get()).m_79707_(10))
                .m_79076_(LootItem.m_79579_(net.minecraft.world.item.Items.f_41852_).m_79707_(90))
                .name("graveyard_nether_card_injection")
                .m_79082_();
        // 10 of 100: roughly one chest in ten gets a Monster Reborn.
        event.getTable().addPool(pool);
    }

    /** Overworld chest pool: one roll over the card items (weight 2 each, Grassland 1)
     *  against 90 empty. */
    private static void addOverworldCardLoot(LootTableLoadEvent event) {
        // Total weight is 105. Each weight-2 card drops in 2/105 (about 1.9%) of chests, Grassland
        // in 1/105, and some card in 15/105 (about 14.3%).
        LootPool pool = LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(ModItems.SNATCH_STEAL.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(ModItems.SWORDS_OF_REVEALING_LIGHT.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(ModItems.MULTIPLY.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(ModItems.KURIBOH.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(ModItems.YOUYOU.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(ModItems.PHOENIX_FEATHER.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(ModItems.GRASSLAND.get()).m_79707_(1))
                .m_79076_(LootItem.m_79579_(ModItems.MIRROR_FORCE.get()).m_79707_(2))
                .m_79076_(LootItem.m_79579_(net.minecraft.world.item.Items.f_41852_).m_79707_(90))
                .name("graveyard_overworld_card_injection")
                .m_79082_();
        event.getTable().addPool(pool);
    }

    /* ------------------------------------------------------------------ */
    /*  Server startup / tick                                               */
    /* ------------------------------------------------------------------ */

    /** Keep every graveyard's pen area loaded. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        for (ServerLevel graveyard : GraveyardContents.allGraveyardLevels(event.getServer())) {
            ensureGraveyardLoaded(graveyard);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase, for every level.
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
        // A spawn's lookups may load chunks and queue more villages; those run in this loop too.
        while (!PENDING_VILLAGE_SPAWNS.isEmpty()) PENDING_VILLAGE_SPAWNS.remove(0).run();
        for (ServerLevel level : event.getServer().m_129785_()) {
            MirrorForceManager.tick(level);
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Register commands                                                    */
    /* ------------------------------------------------------------------ */

    /** /illusioncorp and /graveyard [own|enemy|public|<target>|illusioncorp]; the target form needs permission level 2. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("illusioncorp")
                .executes(ctx -> teleportToIllusionCorp(ctx.getSource().m_81375_())));
        // Bare /graveyard goes to the public side, like /graveyard public. The target form sends
        // the chosen player to the public side and needs permission level 2.
        event.getDispatcher().register(Commands.m_82127_("graveyard")
                .executes(ctx -> enterGraveyard(ctx.getSource().m_81375_(), GraveyardSide.PUBLIC))
                .then(Commands.m_82127_("own")
                        .executes(ctx -> enterGraveyard(ctx.getSource().m_81375_(), GraveyardSide.OWN)))
                .then(Commands.m_82127_("enemy")
                        .executes(ctx -> enterGraveyard(ctx.getSource().m_81375_(), GraveyardSide.ENEMY)))
                .then(Commands.m_82127_("public")
                        .executes(ctx -> enterGraveyard(ctx.getSource().m_81375_(), GraveyardSide.PUBLIC)))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> enterGraveyard(EntityArgument.m_91474_(ctx, "target"), GraveyardSide.PUBLIC)))
                .then(Commands.m_82127_("illusioncorp")
                        .executes(ctx -> teleportToIllusionCorp(ctx.getSource().m_81375_()))));
    }

    /** Teleport the player in front of the nearest Illusion Corp structure. */
    private static int teleportToIllusionCorp(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Optional<Holder.Reference<Structure>> holderOpt = level.m_9598_().m_175515_(Registries.f_256944_)
                .m_203636_(ResourceKey.m_135785_(Registries.f_256944_,
                        ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "illusion_corp")));
        if (holderOpt.isEmpty()) {
            player.m_213846_(Component.m_237115_("command.graveyard_dimension_mod_1786019556.illusion_corp_not_found"));
            return 0;
        }
        HolderSet<Structure> holderSet = HolderSet.m_205809_(holderOpt.get());
        // 100 is the search radius passed to the nearest-structure lookup around the player; a
        // null result means none was found.
        Pair<BlockPos, Holder<Structure>> result = level.m_7726_().m_8481_()
                .m_223037_(level, holderSet, player.m_20183_(), 100, false);
        if (result == null) {
            player.m_213846_(Component.m_237115_("command.graveyard_dimension_mod_1786019556.illusion_corp_not_found"));
            return 0;
        }
        BlockPos structurePos = result.getFirst();
        BoundingBox bbox = null;
        // Getting this chunk loads it, so its structure start can be read.
        ChunkAccess structureChunk = level.m_46865_(structurePos);
        StructureStart start = structureChunk.m_213652_(result.getSecond().m_203334_());
        if (start != null) {
            bbox = start.m_73601_();
        }
        // Land just past the structure's max-Z edge, or estimate from the found position.
        int doorX;
        int doorZ;
        if (bbox != null) {
            doorX = (bbox.m_162395_() + bbox.m_162399_()) / 2;
            // Example: a box spanning X 100 to 140 with max Z 220 lands the player at X 120, Z
            // 222.
            doorZ = bbox.m_162401_() + 2;
        } else {
            doorX = structurePos.m_123341_();
            // Without a structure start, the player lands 14 blocks toward +Z from the found
            // position.
            doorZ = structurePos.m_123343_() + 14;
        }
        // Only X and Z of this position are used; the height comes from the heightmap.
        BlockPos tpPos = new BlockPos(doorX, level.m_141937_(), doorZ);
        int safeY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tpPos.m_123341_(), tpPos.m_123343_());
        // Adding 0.5 centres the player on the block, one block above the heightmap height.
        player.m_8999_(level, tpPos.m_123341_() + 0.5, safeY + 1.0, tpPos.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        player.m_213846_(Component.m_237115_("command.graveyard_dimension_mod_1786019556.illusion_corp_teleported"));
        return 1;
    }

    /** Add a forced chunk ticket around the graveyard pen so that area stays loaded. */
    public static void ensureGraveyardLoaded(ServerLevel graveyardLevel) {
        final ChunkPos pos = new ChunkPos(ModDimensions.GRAVEYARD_PEN_POS);
        // The ticket goes on the chunk holding GRAVEYARD_PEN_POS at level 11 and is never removed
        // here.
        graveyardLevel.m_7726_().m_8387_(net.minecraft.server.level.TicketType.f_9442_, pos, 11, net.minecraft.util.Unit.INSTANCE);
    }

    private static int enterGraveyard(ServerPlayer player, GraveyardSide side) {
        ServerLevel graveyardLevel = player.m_20194_().m_129880_(ModDimensions.graveyardKey(side));
        // A missing graveyard level fails the command with 0.
        if (graveyardLevel == null) {
            player.m_213846_(Component.m_237115_("command.graveyard_dimension_mod_1786019556.enter_failed"));
            return 0;
        }
        ensureGraveyardLoaded(graveyardLevel);
        // A player already in any graveyard goes to the overworld spawn instead, whatever side was
        // asked for.
        if (ModDimensions.isGraveyard(player.m_9236_().m_46472_())) {
            // Already in a graveyard: return to the overworld spawn
            ServerLevel overworld = player.m_20194_().m_129783_();
            BlockPos spawn = overworld.m_220360_();
            player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1, spawn.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
            player.m_213846_(Component.m_237115_("command.graveyard_dimension_mod_1786019556.left"));
            return 1;
        }
        BlockPos pen = ModDimensions.GRAVEYARD_PEN_POS;
        // Loads the pen chunk (block coordinates >> 4) so the heightmap read below sees generated
        // terrain.
        graveyardLevel.m_6325_(pen.m_123341_() >> 4, pen.m_123343_() >> 4);
        int surfaceY = graveyardLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                pen.m_123341_(), pen.m_123343_());
        // Y is at least 2, so a column with a floor-level heightmap still gives a standing height.
        player.m_8999_(graveyardLevel, pen.m_123341_() + 0.5, Math.max(surfaceY + 1, 2), pen.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        player.m_213846_(Component.m_237110_("command.graveyard_dimension_mod_1786019556.entered_side",
                Component.m_237115_("screen.graveyard_dimension_mod_1786019556." + side.translationKey())));
        return 1;
    }

    /* Graveyard chests start at BASE_CHEST_POS and expand outward ring by ring. */
    public static final BlockPos BASE_CHEST_POS = new BlockPos(2, 2, 0);
    /**
     * Radius 16 gives 1 + 8 × (1 + … + 16) = 1089 offsets, a 33 × 33 square, so chests span X -14
     * to 18 and Z -16 to 16 at Y 2.
     */
    public static final BlockPos[] CHEST_EXPAND_OFFSETS = computeSpiralOffsets(16);

    // Offsets on the horizontal plane: the origin first, then each square ring out to maxRadius.
    private static BlockPos[] computeSpiralOffsets(int maxRadius) {
        List<BlockPos> list = new ArrayList<>();
        // The origin comes first, so the first chest always sits at BASE_CHEST_POS.
        list.add(BlockPos.f_121853_);
        for (int r = 1; r <= maxRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only cells on the ring's edge are added, so each offset appears once. Within
                    // a ring, the order runs by dx, then dz.
                    if (Math.abs(dx) == r || Math.abs(dz) == r) {
                        list.add(new BlockPos(dx, 0, dz));
                    }
                }
            }
        }
        return list.toArray(new BlockPos[0]);
    }
    public static void addItemToGraveyardChest(ServerLevel graveyardLevel, ItemStack stack) {
        addItemToGraveyardChest(graveyardLevel, stack, null);
    }

    /**
     * Stamps {@code owner} (if non-null) and the graveyard entry time onto the stack,
     * then inserts it into a graveyard chest with room; any remainder goes into one more chest.
     */
    public static void addItemToGraveyardChest(ServerLevel graveyardLevel, ItemStack stack, @Nullable UUID owner) {
        if (stack.m_41619_()) return;
        if (owner != null) {
            DuelSettlement.stampOwner(stack, owner);
        }
        ensureGraveyardLoaded(graveyardLevel);
        // Stamps go on before insertion so the copy in the chest carries them, and only non-empty
        // stacks reach this point.
        GraveyardContents.stampEntry(stack, graveyardLevel.m_46467_());

        GraveyardChestBlockEntity targetChest = findOrCreateChestWithRoom(graveyardLevel, stack);
        // Null means every chest position is full or blocked, and the item is then not stored.
        if (targetChest == null) return;

        var handler = new InvWrapper(targetChest);
        // The remainder is whatever did not fit; one chest may take only part of the stack.
        ItemStack remainder = net.minecraftforge.items.ItemHandlerHelper.insertItem(handler, stack, false);
        if (!remainder.m_41619_()) {
            // Fill overflow into the next chest
            targetChest = findOrCreateChestWithRoom(graveyardLevel, remainder);
            if (targetChest != null) {
                handler = new InvWrapper(targetChest);
                net.minecraftforge.items.ItemHandlerHelper.insertItem(handler, remainder, false);
            }
        }
    }

    private static GraveyardChestBlockEntity findOrCreateChestWithRoom(ServerLevel graveyardLevel, ItemStack forItem) {
        // check existing chests first
        for (BlockPos offset : CHEST_EXPAND_OFFSETS) {
            // Existing chests are scanned in spiral order first, so inner chests with room fill
            // before a new one is placed.
            BlockPos pos = BASE_CHEST_POS.m_121955_(offset);
            BlockState state = graveyardLevel.m_8055_(pos);
            if (state.m_60713_(ModBlocks.GRAVEYARD_CHEST.get())) {
                BlockEntity be = graveyardLevel.m_7702_(pos);
                if (be instanceof GraveyardChestBlockEntity chest) {
                    if (chest.hasRoomForItem(forItem)) return chest;
                }
            }
        }
        // Create a new chest at the first empty position
        for (BlockPos offset : CHEST_EXPAND_OFFSETS) {
            BlockPos pos = BASE_CHEST_POS.m_121955_(offset);
            // A new chest goes only where the block is air; any other block at a spiral position
            // is skipped.
            if (graveyardLevel.m_46859_(pos)) {
                BlockState chestState = ModBlocks.GRAVEYARD_CHEST.get().m_49966_();
                // Flag 3 updates neighbours and sends the change to clients.
                graveyardLevel.m_7731_(pos, chestState, 3);
                BlockEntity be = graveyardLevel.m_7702_(pos);
                if (be instanceof GraveyardChestBlockEntity chest) {
                    return chest;
                }
            }
        }
        return null;
    }
}
