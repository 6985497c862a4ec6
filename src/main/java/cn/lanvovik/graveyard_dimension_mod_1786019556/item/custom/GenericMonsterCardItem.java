/*
 * Implements a monster card whose mob type lives in the stack's MonsterCardEntity tag rather than
 * in the item. monsterOf resolves that id and drives the name, the tooltip and use. On use the
 * server checks the duel state and the normal-summon limit, then either opens tribute selection
 * for high-star mobs or builds the ally with prepareAlly, adds it to the world and consumes the
 * card. prepareAlly sets position, ownership and persistent markers but leaves adding the mob to
 * the world to its caller, as summonAsAlly does.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.monster.MonsterTraits;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterStars;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.TributeManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.TributeSelectionManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * Generic monster card usable for any mob. The entity registry id is stored
 * in the stack's {@code MonsterCardEntity} tag.
 */
public class GenericMonsterCardItem extends MonsterCardItem {

    public GenericMonsterCardItem(Properties properties) {
        // Cards never stack, which keeps each stored mob id on its own stack.
        super(properties.m_41487_(1));
    }

    /** Build a generic card holding the given entity type's registry id. */
    public static ItemStack stackFor(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        // A type with no registry key yields an empty stack instead of a card.
        if (key == null) return ItemStack.f_41583_;
        return stackForId(key.toString());
    }

    /** Build a generic card from an explicit entity registry id. */
    public static ItemStack stackForId(String entityRegistryId) {
        ItemStack stack = new ItemStack(ModItems.GENERIC_MONSTER_CARD.get());
        CompoundTag tag = stack.m_41784_();
        // The id is stored unchecked; monsterOf validates it when the card is read.
        tag.m_128359_("MonsterCardEntity", entityRegistryId);
        return stack;
    }

    /** The entity type stored on this card, or null if none / uninitialized. */
    @Nullable
    public static EntityType<?> monsterOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return null;
        // An id that fails to parse gives null here; one that parses but names no registered type
        // gives null below.
        ResourceLocation rl = ResourceLocation.m_135820_(tag.m_128461_("MonsterCardEntity"));
        if (rl == null) return null;
        // An unregistered id gives null, not the registry's default type.
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
        // The extra key check returns only types the registry can map back to an id.
        return (type != null && BuiltInRegistries.f_256780_.m_7981_(type) != null) ? type : null;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        EntityType<?> type = monsterOf(stack);
        // Without a resolvable type the name falls back to the unknown-entity text, so such cards
        // still get a name.
        Component mobName = type == null
                ? Component.m_237115_("entity.unknown")
                : Component.m_237115_(type.m_20675_());
        return Component.m_237110_(
                "card.graveyard_dimension_mod_1786019556.generic.name",
                mobName).m_130940_(ChatFormatting.WHITE);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The stored mob's traits and tribute info come before the generic card description.
        EntityType<?> type = monsterOf(stack);
        if (type != null) {
            tooltip.add(MonsterTraits.of(type).line());
            // Stars come from the mob type and the level; the star line shows only above zero, and
            // the tribute line only when TributeManager asks for at least one.
            int stars = MonsterStars.starsOfMobCard(type, level);
            if (stars > 0) {
                tooltip.add(Component.m_237110_(
                        "card.graveyard_dimension_mod_1786019556.stars",
                        MonsterStars.display(stars)).m_130940_(ChatFormatting.YELLOW));
            }
            int need = TributeManager.tributesNeeded(stars);
            if (need > 0) {
                tooltip.add(Component.m_237110_(
                        "card.graveyard_dimension_mod_1786019556.tribute_hint", need)
                        .m_130940_(ChatFormatting.GOLD));
            }
            // The boss check uses the catalog key form: mob: followed by the registry id.
            if (MonsterCardCatalog.isRestrictedBoss(
                    "mob:" + BuiltInRegistries.f_256780_.m_7981_(type))) {
                tooltip.add(Component.m_237115_(
                        "card.graveyard_dimension_mod_1786019556.generic.restricted")
                        .m_130940_(ChatFormatting.RED));
            }
        }
        // The generic description and the parent tooltip lines always come last, even when no type
        // is stored.
        tooltip.add(Component.m_237115_(
                "card.graveyard_dimension_mod_1786019556.generic.blank_desc")
                .m_130940_(ChatFormatting.GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client passes; all checks and the summon happen on the server.
        if (level.f_46443_) return InteractionResultHolder.m_19098_(stack);

        if (!ModForgeEvents.isCardUseActive(player)) {
            player.m_5661_(
                    Component.m_237115_("message.graveyard_dimension_mod_1786019556.card_needs_duel"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // A card with no valid type fails with no message.
        EntityType<?> type = monsterOf(stack);
        if (type == null) return InteractionResultHolder.m_19100_(stack);

        // Normal summon limit.
        if (!SummonManager.allowNormalSummon(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // High-star cards need tributes chosen from the player's own monsters.
        ServerLevel serverLevel = (ServerLevel) level;
        int stars = MonsterStars.starsOfMobCard(type, serverLevel);
        int need = TributeManager.tributesNeeded(stars);
        // Tribute path: needs at least that many of the player's own mobs, e.g. 2 needed with 1
        // available fails with a message showing 2 and 1.
        if (need > 0) {
            List<Mob> materials = TributeManager.playerMaterials(serverLevel, player);
            if (materials.size() < need) {
                player.m_5661_(
                        Component.m_237110_("message.graveyard_dimension_mod_1786019556.tribute_missing",
                                need, materials.size()), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // The preview is built only to check that the type can be created; it is never added
            // to the world and is dropped.
            Mob preview = prepareAlly(type, serverLevel, player);
            if (preview == null) {
                player.m_5661_(
                        Component.m_237115_("message.graveyard_dimension_mod_1786019556.generic_summon_failed"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            if (player instanceof ServerPlayer sp) {
                TributeSelectionManager.open(sp, hand, type, stars, need, materials);
            }
            // Returns fail whatever happens, so the card is not consumed on this path.
            return InteractionResultHolder.m_19100_(stack);
        }

        Mob mob = prepareAlly(type, serverLevel, player);
        if (mob == null) {
            player.m_5661_(
                    Component.m_237115_("message.graveyard_dimension_mod_1786019556.generic_summon_failed"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Checked after the mob is built, so a refused summon discards an entity that never
        // entered the world.
        if (!ModForgeEvents.allowSummonAlliedMonster(serverLevel, player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        serverLevel.m_7967_(mob);
        SummonManager.normalSummon(mob, player);

        // Consume the card (unless creative).
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        CardPlayEffects.onCardPlayed(serverLevel, player, this);
        return InteractionResultHolder.m_19092_(stack, false);
    }

    /**
     * Prepare an ally of the given entity type and add it to the world.
     */
    @Nullable
    public static Mob summonAsAlly(EntityType<?> type, ServerLevel level, Player owner) {
        Mob mob = prepareAlly(type, level, owner);
        if (mob == null) return null;
        level.m_7967_(mob);
        return mob;
    }

    /** Materialize a creature copy near the player without adding it to the world. */
    @Nullable
    public static Mob prepareAlly(EntityType<?> type, ServerLevel level, Player owner) {
        Entity spawned;
        try {
            // Any Throwable raised while creating the entity, errors included, turns into a null
            // result instead of failing the use.
            spawned = type.m_20615_(level);
        } catch (Throwable t) {   // constructor error guard
            return null;
        }
        if (spawned instanceof Mob mob) {
            // Each horizontal offset is (nextDouble - 0.5) * 1.6, so within 0.8 blocks of the
            // owner on x and z.
            double x = owner.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 1.6;
            double z = owner.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 1.6;
            // Example for an owner at y 64: surface 65 gives 65, surface 60 gives 64, surface 70
            // counts as a ceiling and gives 64.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (int) Math.floor(x), (int) Math.floor(z));
            // Uses the surface height at the offset, but never below the owner's own y. A surface
            // more than a step above the owner is a ceiling (a roof, a cave), so the ally then
            // stands at the owner's y.
            mob.m_6034_(x, y <= owner.m_20186_() + 1 ? Math.max(y, owner.m_20186_()) : owner.m_20186_(), z);
            // Marked persistent so it does not despawn like an ordinary wild mob.
            mob.m_21530_();

            // Tamable mobs also become tamed to the owner's UUID; other mobs carry only the
            // persistent-data markers and the resurrected goals.
            if (mob instanceof TamableAnimal tamable) {
                tamable.m_7105_(true);
                tamable.m_21816_(owner.m_20148_());
            }
            // The owner UUID and the Resurrected flag are written before setupResurrectedGoals
            // runs.
            mob.getPersistentData().m_128362_("ResurrectedOwner", owner.m_20148_());
            mob.getPersistentData().m_128379_("Resurrected", true);
            ModForgeEvents.setupResurrectedGoals(mob);
            return mob;
        }
        // A type that creates a non-mob entity gives null; that entity is never added to the
        // world.
        return null;
    }
}
