/*
 * Moves card items into each player's card pool and gates card use. Pickups, and every 10 ticks
 * outside duel and summon states the whole inventory, pass recognized card stacks to
 * PlayerCardStorage.addOwned; whatever the pool refuses is destroyed, not left in the inventory.
 * Right-click use of card items fails on the server unless card-use state is active. Killing a
 * restricted boss grants its card, and logging out forces the player out of duel and summon
 * states. Any open CardBoxContainer is resynced after the pool changes. settleOnExit and
 * maybeInjectMonsterCard are not event handlers, so other code has to call them.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.monster.MonsterTraits;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.DuelSettlement;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 卡牌重构系统的事件：拾取分流、BOSS 特殊卡、登出处理、宝箱怪物卡注入。
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556")
public final class DuelReformEvents {

    /**
     * Private constructor: every member is static and reached through the event bus or direct
     * static calls.
     */
    private DuelReformEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs once the server has started, so the overworld level passed here already exists when
        // card eligibility is computed.
        MonsterCardCatalog.computeEligibility(event.getServer().m_129783_());
    }

    // ============================================================
    // 拾取分流：把拾到的卡牌转入玩家卡池（最大持有数量封顶）
    // ============================================================

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        ItemEntity itemEntity = event.getItem();
        Player player = event.getEntity();
        // Only server players are handled; the client-side pickup event falls through to vanilla
        // behaviour.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        ItemStack stack = itemEntity.m_32055_();
        // Empty stacks and card boxes are picked up normally. A card box must stay a real item
        // rather than being absorbed.
        if (stack.m_41619_() || CardBoxItem.isCardBox(stack)) return;
        String key = MonsterCardCatalog.keyForStack(stack);
        // A stack the catalog does not recognize is left alone, so vanilla pickup continues
        // because the event is not canceled.
        if (key == null) return;

        // addOwned returns how many of the stack's items the pool accepted. A result of 0 or less
        // means this card is already at its cap.
        int added = PlayerCardStorage.addOwned(serverPlayer, key, stack.m_41613_());
        if (added <= 0) {
            // 已达该卡最大持有数：不入池，把地上的卡直接销毁
            itemEntity.m_146870_();
            // Canceling stops vanilla from also moving the stack into the inventory, so the
            // discarded entity is the only effect.
            event.setCanceled(true);
            player.m_5661_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.card_at_limit", MonsterCardCatalog.nameForKey(key)), true);
            return;
        }
        // Partial accept: with 3 cards on the ground and room for 2, added is 2. The ground stack
        // shrinks to 1 and stays in the world for a later pickup.
        if (added < stack.m_41613_()) {
            stack.m_41774_(added);
        } else {
            // The whole stack was accepted, so the ground entity is removed.
            itemEntity.m_146870_();
        }
        // Pickup sound with pitch 1.4 plus a random 0–0.4, so between 1.4 and 1.8.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4F,
                1.4F + player.m_9236_().m_213780_().m_188501_() * 0.4F);
        // Canceled in both the partial and full cases, so the inventory never receives card items
        // from a pickup.
        event.setCanceled(true);
        player.m_5661_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.card_to_pool", MonsterCardCatalog.nameForKey(key)), true);
        refreshCardBoxView(serverPlayer);
    }

    /**
     * Does nothing unless the player's currently open menu is a CardBoxContainer.
     */
    private static void refreshCardBoxView(ServerPlayer player) {
        if (player.f_36096_ instanceof CardBoxContainer box) {
            box.syncPoolToClient();
        }
    }

    // ============================================================
    // 不在卡牌使用状态时，拦截卡牌物品的右键使用（卡箱除外）
    // ============================================================

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Canceling with FAIL stops the item's own use logic from running.
        if (isBlockedCardUse(event.getEntity(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * The same gate applies when the card is used on a block, so clicking a block cannot get
     * around it.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isBlockedCardUse(event.getEntity(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Returns true only for a non-box card item on the server while card-use state is off, and it
     * sends the hint message as a side effect.
     */
    private static boolean isBlockedCardUse(Player player, ItemStack stack) {
        // Always false on the client; the server alone decides and sends the message.
        if (player.m_9236_().f_46443_) return false;
        if (stack.m_41619_() || CardBoxItem.isCardBox(stack)) return false;
        // 只拦截卡牌物品；非卡牌直接放行
        if (!CardBoxItem.isCardItem(stack)) return false;
        // 处于卡牌使用状态时放行
        if (ModForgeEvents.isCardUseActive(player)) return false;
        // 卡牌只能在对战中使用：拒绝并提示
        player.m_5661_(Component.m_237115_(
                "message.graveyard_dimension_mod_1786019556.card_needs_duel"), true);
        return true;
    }

    // ============================================================
    // ① 决斗状态下维护抽卡计时
    // ② 未进入决斗状态时 0.5 秒/次 吸收背包内的卡牌物品
    // ============================================================

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is used, so each branch runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Order matters: duel state takes precedence, then summon state, and only otherwise can
        // absorption happen.
        if (ModForgeEvents.isDuelModeActive(player)) {
            // 决斗状态：维护抽卡计时
            PlayerCardStorage.tickDraw(player);
        } else if (ModForgeEvents.isPlayerMaterializeActive(player)) {
            // 召唤状态下不吸收背包内的卡牌
            return;
        } else if (player.f_19797_ % 10 == 0) {
            // 未决斗：0.5 秒吸收一次背包内的卡牌物品
            absorbBackpackCards(player);
        }
    }

    /**
     * 把背包内能识别为卡牌的物品全部转入卡池（按最大持有数封顶），超出部分直接移除。
     */
    private static void absorbBackpackCards(ServerPlayer player) {
        // absorbed counts cards the pool accepted; eaten counts cards destroyed because the cap
        // was reached.
        Inventory inv = player.m_150109_();
        int absorbed = 0;
        int eaten = 0;
        Component firstName = null;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) continue;
            String key = MonsterCardCatalog.keyForStack(stack);
            if (key == null) continue;
            // Remembers the name of the first recognized card, used only by the single-card and
            // at-limit messages.
            if (firstName == null) firstName = MonsterCardCatalog.nameForKey(key);
            int added = PlayerCardStorage.addOwned(player, key, stack.m_41613_());
            absorbed += added;
            eaten += stack.m_41613_() - added;
            // The slot is cleared even when added is smaller than the stack count, so the overflow
            // is deleted.
            inv.m_6836_(i, ItemStack.f_41583_);
        }
        // Nothing recognized: no sync, sound or message.
        if (absorbed <= 0 && eaten <= 0) return;
        // Broadcasts the inventory menu so the client sees the cleared slots.
        player.f_36095_.m_38946_();
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4F,
                1.4F + player.m_9236_().m_213780_().m_188501_() * 0.4F);
        // Message choice: exactly one accepted shows the card name, more than one shows the count,
        // and none accepted but some destroyed shows the limit message. Example: two slots with 2
        // and 1 cards, all accepted, give absorbed 3 and the count message.
        if (absorbed == 1) {
            player.m_5661_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.card_to_pool", firstName), true);
        } else if (absorbed > 1) {
            player.m_5661_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.cards_absorbed",
                    Component.m_237113_(String.valueOf(absorbed))), true);
        } else {
            player.m_5661_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.card_at_limit", firstName), true);
        }
        refreshCardBoxView(player);
    }

    // ============================================================
    // BOSS 击杀：获得对应"特殊卡"并在聊天栏显示基础属性
    // ============================================================

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().f_46443_) return;
        // Entity types with no catalog key, and keys that are not restricted bosses, are ignored.
        String key = MonsterCardCatalog.keyForEntityType(dead.m_6095_());
        if (key == null || !MonsterCardCatalog.isRestrictedBoss(key)) return;

        // The card goes to the entity credited by the damage source, and only if that entity is a
        // server player.
        Entity cause = event.getSource().m_7639_();
        if (!(cause instanceof ServerPlayer player)) return;

        // Grants one card. A result of 0 means the player is already at the cap, which leads to
        // the "have" message.
        int added = PlayerCardStorage.addOwned(player, key, 1);
        if (added > 0) {
            // The message includes the boss's base trait line taken from MonsterTraits for the
            // dead entity type.
            player.m_213846_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.boss_card_got",
                    MonsterCardCatalog.nameForKey(key), MonsterTraits.of(dead.m_6095_()).line()));
        } else {
            player.m_213846_(Component.m_237110_(
                    "message.graveyard_dimension_mod_1786019556.boss_card_have",
                    MonsterCardCatalog.nameForKey(key)));
        }
        refreshCardBoxView(player);
    }

    // ============================================================
    // 退出时结算
    // ============================================================

    /** 交由 DuelSettlement 结算玩家的对战得失。 */
    public static void settleOnExit(ServerPlayer player) {
        // Public hook for callers outside this class. It is not subscribed to any event.
        DuelSettlement.settle(player);
    }

    /**
     * 玩家登出时强制脱离对战状态与召唤状态。
     */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (ModForgeEvents.isDuelModeActive(player)) {
            // Duel exit is forced only when the duel is active, but the summon state is always
            // exited below.
            ModForgeEvents.forceExitDuelMode(player);
        }
        ModForgeEvents.forceExitMaterializeMode(player);
    }

    // ============================================================
    // 宝箱怪物卡注入：结构宝箱首次打开时以 45% 概率在第一个空槽塞入一张非 BOSS 怪物卡
    // ============================================================

    public static void maybeInjectMonsterCard(ServerPlayer player, Container container, BlockPos pos, boolean firstOpenOfStructure) {
        // Only runs on a server level, which also provides the random source used below.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        RandomSource random = level.m_213780_();
        // Not a first open means nothing happens. nextInt(100) gives 0–99, and only 0–44 continue,
        // so 45 of 100 outcomes inject.
        if (!firstOpenOfStructure || random.m_188503_(100) >= 45) return;

        // Finds the lowest-index empty slot. A full container gets no card.
        int empty = -1;
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) { empty = i; break; }
        }
        if (empty < 0) return;

        // Copies the catalog's key list so that removeIf cannot change it.
        List<String> keys = new ArrayList<>(MonsterCardCatalog.allMobCardKeys());
        keys.removeIf(MonsterCardCatalog::isRestrictedBoss);
        if (keys.isEmpty()) return;
        // Picks uniformly among the non-boss keys.
        String key = keys.get(random.m_188503_(keys.size()));
        ItemStack stack = MonsterCardCatalog.stackForKey(key);
        // A key that yields an empty stack is skipped, leaving the slot empty.
        if (stack.m_41619_()) return;
        container.m_6836_(empty, stack);
        if (container instanceof BlockEntity be) {
            // Marks the block entity changed so the new slot contents are saved.
            be.m_6596_();
        }
    }

}
