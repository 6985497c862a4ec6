/*
 * Implements a magic card that, during an active duel, discards one of the player's cards into
 * their own graveyard chest and returns one graveyard card to the top of their deck. Using the
 * item on the client only sends a request packet. The server side runs performFeatherLogic, which
 * rebuilds two candidate lists: discardable entries from collectDiscardableEntries, and
 * retrievable NBT tags from collectGraveyardChestItems. It resolves the requested index of each
 * list against a key or marker so that changed contents are reported as stale, and only then
 * changes any state. Retrieval tags carry underscore-prefixed fields that findGraveyardMob and
 * removeItemFromGraveyardChest later use to find the exact chest slot or mob.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.PhoenixFeatherRequestPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PhoenixFeatherCardItem extends MagicCardItem {

    /** Source layout for discard pile entries. */
    public static final int SOURCE_INVENTORY = 0;
    /**
     * collectDiscardableEntries never produces this value, and performFeatherLogic rejects any
     * entry carrying it as stale.
     */
    public static final int SOURCE_CARDBOX = 1;
    public static final int SOURCE_POOL = 2;

    /**
     * A discardable card with a snapshot of the stack at collection time.
     * {@code slot} is the inventory slot (SOURCE_INVENTORY) or index into
     * {@link PlayerCardStorage#poolEntries} (SOURCE_POOL).
     */
    public record DiscardEntry(int source, int slot, ItemStack snapshot) {}

    /**
     * Registered as a NORMAL magic card with a maximum stack size of one.
     */
    public PhoenixFeatherCardItem(Item.Properties properties) {
        super(MagicSubType.NORMAL, properties.m_41487_(1));
    }

    /**
     * On the client this sends a request carrying only the hand, and the server performs the whole
     * effect when it handles that packet. The result counts as success on the client and as
     * consume on the server, so the server does nothing here.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            ModMessages.sendToServer(new PhoenixFeatherRequestPacket(hand));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        // Clicking a block is treated exactly like using the item in the air; with no player there
        // is no one to send the request for, so it passes.
        return m_7203_(context.m_43725_(), player, context.m_43724_()).m_19089_();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("card.graveyard_dimension_mod_1786019556.phoenix_feather.desc")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Every card that may be discarded: card items in the player's inventory (excluding card boxes
     * and Phoenix Feathers), plus the entries of the player's card pool.
     */
    public static List<DiscardEntry> collectDiscardableEntries(ServerPlayer player, ItemStack featherStack) {
        // The result lists inventory slots in slot order, then pool entries in pool order, so a
        // discard index is only meaningful against a list built the same way. Inventory snapshots
        // are copies, which lets performFeatherLogic later detect whether the live slot still
        // holds the same item.
        List<DiscardEntry> result = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Skips empty slots, card boxes and anything that is not a card item.
            if (stack.m_41619_() || CardBoxItem.isCardBox(stack) || !CardBoxItem.isCardItem(stack)) continue;
            // Every Phoenix Feather is excluded, so a feather can never discard itself or another
            // feather.
            if (stack.m_41720_() instanceof PhoenixFeatherCardItem) continue;
            result.add(new DiscardEntry(SOURCE_INVENTORY, i, stack.m_41777_()));
        }
        List<PlayerCardStorage.PoolEntry> pool = PlayerCardStorage.poolEntries(player);
        for (int i = 0; i < pool.size(); i++) {
            String key = pool.get(i).key();
            ItemStack disp = MonsterCardCatalog.stackForKey(key);
            if (disp.m_41619_() || disp.m_41720_() instanceof PhoenixFeatherCardItem) continue;
            if (CardBoxItem.isCardBox(disp)) continue;
            // Pool entries use the catalog's display stack for their key as the snapshot, and
            // their slot is the position in the pool list.
            result.add(new DiscardEntry(SOURCE_POOL, i, disp));
        }
        return result;
    }

    /**
     * Server-side feather effect: discards the chosen card into the player's own graveyard chest and
     * returns the chosen graveyard card to the top of the player's deck.
     *
     * @param discardKey     registry key of the chosen card to discard, for fallback lookup
     * @param retrieveMarker identity marker of the chosen graveyard card (see {@link #retrieveMarkerOf})
     */
    public static void performFeatherLogic(ServerPlayer player, InteractionHand hand,
                                           int discardIdx, int retrieveIdx,
                                           String discardKey, String retrieveMarker) {
        // The checks below run in this order, and each one returns before anything is changed:
        // feather still in hand, duel active, field slots, own graveyard loaded. Every failure
        // except the field-slot check sends its own message here.
        ItemStack featherStack = player.m_21120_(hand);
        if (featherStack.m_41619_() || !(featherStack.m_41720_() instanceof PhoenixFeatherCardItem)) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_no_feather");
            return;
        }

        if (!ModForgeEvents.isCardUseActive(player)) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.card_needs_duel");
            return;
        }

        if (!FieldSlotManager.checkPlayerSlots(player.m_284548_(), player)) {
            return;
        }

        ServerLevel ownGraveyard = ModDimensions.graveyardLevel(player.m_20194_(), GraveyardSide.OWN);
        if (ownGraveyard == null) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_dim_unloaded");
            return;
        }

        // Choose the discard: the indexed entry if it matches the requested key, otherwise the
        // first entry with that key.
        List<DiscardEntry> entries = collectDiscardableEntries(player, featherStack);
        if (entries.isEmpty()) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_no_cards");
            return;
        }
        DiscardEntry entry = pickDiscardEntry(entries, discardIdx, discardKey);
        // A null pick means neither the index nor the key matched any current entry.
        if (entry == null || entry.source() == SOURCE_CARDBOX) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_stale");
            return;
        }

        // Choose the retrieval: the indexed item if it matches the requested marker, otherwise the
        // first item with that marker.
        ListTag chestItems = collectGraveyardChestItems(player);
        if (chestItems.isEmpty()) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_no_chest_cards");
            return;
        }
        // A null pick means neither the index nor the marker matched any current chest item or
        // graveyard mob.
        CompoundTag retrievedTag = pickRetrieveItem(chestItems, retrieveIdx, retrieveMarker);
        if (retrievedTag == null) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_stale");
            return;
        }

        // The saved tag is rebuilt into an item to confirm that the chosen entry is still a card.
        ItemStack toRetrieve = ItemStack.m_41712_(retrievedTag);
        if (!CardBoxItem.isCardItem(toRetrieve)) {
            featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_stale");
            return;
        }
        // Mob-backed entries require the graveyard mob to still be alive.
        if (retrievedTag.m_128441_("_mobUuid")) {
            // Chest entries are not rechecked here; they are removed by their recorded slot
            // further down.
            Mob stillThere = findGraveyardMob(player.m_20194_(), retrievedTag);
            if (stillThere == null) {
                featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_stale");
                return;
            }
        }

        // Both names are captured before any stack is split or shrunk.
        Component discardedName = entry.snapshot().m_41786_();
        Component retrievedName = toRetrieve.m_41786_();

        // Take one copy of the discarded card from its source, remove the retrieved card from the
        // graveyard, and put the discarded card into the player's graveyard chest.
        ItemStack toChest;
        if (entry.source() == SOURCE_INVENTORY) {
            ItemStack liveStack = player.m_150109_().m_8020_(entry.slot());
            // The slot must still be non-empty and hold the same item and tags as the snapshot;
            // otherwise the selection is treated as stale.
            if (liveStack.m_41619_() || !ItemStack.m_150942_(liveStack, entry.snapshot())) {
                featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_stale");
                return;
            }
            // Splitting takes exactly one card out of the live inventory stack, leaving the rest
            // in the slot.
            toChest = liveStack.m_41620_(1);
        } else { // SOURCE_POOL
            String poolKey = MonsterCardCatalog.keyForStack(entry.snapshot());
            // The pool card must map back to a key, and at least one owned copy must actually be
            // removed before the discard proceeds.
            if (poolKey == null || PlayerCardStorage.removeOwned(player, poolKey, 1) <= 0) {
                featherFail(player, "message.graveyard_dimension_mod_1786019556.phoenix_stale");
                return;
            }
            // The chest receives a single-count copy, so the shared catalog display stack is never
            // altered.
            toChest = entry.snapshot().m_41777_();
            toChest.m_41764_(1);
        }
        // The retrieved entry is removed through its recorded slot or mob before the discard is
        // added, so the chest still matches the tag collected above.
        removeItemFromGraveyardChest(player.m_20194_(), retrievedTag, 1);
        if (!toChest.m_41619_()) ModForgeEvents.addItemToGraveyardChest(ownGraveyard, toChest, player.m_20148_());

        String retrieveKey = retrievedTag.m_128461_("_retrieveKey");
        // collectGraveyardChestItems always writes _retrieveKey; deriving the key from the rebuilt
        // item covers tags that lack it.
        if (retrieveKey == null || retrieveKey.isEmpty()) retrieveKey = MonsterCardCatalog.keyForStack(toRetrieve);
        PlayerCardStorage.returnCardToDeckTop(player, retrieveKey);

        player.m_213846_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.phoenix_used",
                discardedName, retrievedName));

        // Outside creative mode, one feather is consumed and a fresh feather is also placed into
        // the player's graveyard chest.
        if (!player.m_150110_().f_35937_) {
            featherStack.m_41774_(1);
            ModForgeEvents.addItemToGraveyardChest(ownGraveyard,
                    new ItemStack(ModItems.PHOENIX_FEATHER.get()), player.m_20148_());
        }
        // Play effects are reported with the feather item, which stays valid even if the held
        // stack has just been emptied.
        CardPlayEffects.onCardPlayed(player.m_284548_(), player, ModItems.PHOENIX_FEATHER.get());
    }

    /** The entry the player selected: index first (verified by key), registry-key fallback. */
    @Nullable
    private static DiscardEntry pickDiscardEntry(List<DiscardEntry> entries, int idx, String wantKey) {
        // With entries [A, B], index 1 and key A, the index check fails because B does not match,
        // and the fallback loop returns A at position 0. An empty key accepts any valid index, but
        // with an out-of-range index it yields null.
        if (idx >= 0 && idx < entries.size()
                && (wantKey == null || wantKey.isEmpty()
                    || wantKey.equals(MonsterCardCatalog.keyForStack(entries.get(idx).snapshot())))) {
            return entries.get(idx);
        }
        if (wantKey != null && !wantKey.isEmpty()) {
            for (DiscardEntry e : entries) {
                if (wantKey.equals(MonsterCardCatalog.keyForStack(e.snapshot()))) return e;
            }
        }
        return null;
    }

    /** The item the player selected: index first (verified by marker), marker fallback. */
    @Nullable
    private static CompoundTag pickRetrieveItem(ListTag items, int idx, String wantMarker) {
        // Works like pickDiscardEntry, except that an empty marker accepts any in-range index and
        // no fallback search is made.
        if (idx >= 0 && idx < items.size()
                && retrieveMarkerMatches(items.m_128728_(idx), wantMarker)) {
            return items.m_128728_(idx);
        }
        if (wantMarker != null && !wantMarker.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                CompoundTag t = items.m_128728_(i);
                if (retrieveMarkerMatches(t, wantMarker)) return t;
            }
        }
        return null;
    }

    /** Whether a graveyard item entry is the one the player selected; no marker matches anything. */
    private static boolean retrieveMarkerMatches(CompoundTag entry, String wantMarker) {
        if (wantMarker == null || wantMarker.isEmpty()) return true;
        return wantMarker.equals(retrieveMarkerOf(entry));
    }

    /** Per-entry identity marker: mob uuid if present, otherwise the physical chest slot. */
    public static String retrieveMarkerOf(CompoundTag entry) {
        // A mob entry yields "mob:" followed by its uuid. A chest entry yields its dimension,
        // position and slot; for example, slot 4 of the chest at 0,64,0 in dimension d gives
        // "box:d|0,64,0|4". Because the chest marker is positional, it matches whatever tag now
        // occupies that slot.
        String mob = entry.m_128461_("_mobUuid");
        if (!mob.isEmpty()) return "mob:" + mob;
        return "box:" + entry.m_128461_("_chestDim") + "|"
                + entry.m_128451_("_chestX") + "," + entry.m_128451_("_chestY") + "," + entry.m_128451_("_chestZ") + "|"
                + entry.m_128451_("_chestSlot");
    }

    private static void featherFail(ServerPlayer player, String messageKey) {
        player.m_213846_(Component.m_237115_(messageKey));
    }

    /**
     * Collect retrievable cards from every graveyard level: card items in the graveyard chests and
     * the cards of graveyard mobs, skipping restricted boss cards.
     * Chest entries carry _chestX/Y/Z, _chestDim and _chestSlot; mob entries carry _mobUuid and
     * _mobDim. Every entry carries _retrieveKey.
     */
    public static ListTag collectGraveyardChestItems(ServerPlayer player) {
        // Entries are appended per graveyard level: first the chest items across all expand
        // offsets, then that level's mobs. This order defines what a retrieval index points at.
        ListTag allItems = new ListTag();
        for (ServerLevel graveyardLevel : GraveyardContents.allGraveyardLevels(player.m_20194_())) {

        // Check graveyard chest (card items)
        for (BlockPos offset : ModForgeEvents.CHEST_EXPAND_OFFSETS) {
            BlockPos pos = ModForgeEvents.BASE_CHEST_POS.m_121955_(offset);
            BlockEntity be = graveyardLevel.m_7702_(pos);
            if (be instanceof GraveyardChestBlockEntity chest) {
                for (int i = 0; i < chest.m_6643_(); i++) {
                    ItemStack s = chest.m_8020_(i);
                    if (!s.m_41619_() && CardBoxItem.isCardItem(s)
                            && !CardBoxItem.isCardBox(s)) {
                        String key = MonsterCardCatalog.keyForStack(s);
                        // Restricted boss cards are never offered, whether they sit in a chest or
                        // belong to a mob.
                        if (MonsterCardCatalog.isRestrictedBoss(key)) continue;
                        CompoundTag tag = new CompoundTag();
                        // The full stack is saved into the tag first, so that ItemStack.of can
                        // rebuild it later; the underscore fields are added alongside it.
                        s.m_41739_(tag);
                        tag.m_128359_("_retrieveKey", key);
                        tag.m_128405_("_chestSlot", i);
                        tag.m_128405_("_chestX", pos.m_123341_());
                        tag.m_128405_("_chestY", pos.m_123342_());
                        tag.m_128405_("_chestZ", pos.m_123343_());
                        tag.m_128359_("_chestDim", graveyardLevel.m_46472_().m_135782_().toString());
                        allItems.add(tag);
                    }
                }
            }
        }

            // Graveyard mobs are offered as the card of their entity type.
            for (GraveyardContents.MobEntry entry : GraveyardContents.mobs(graveyardLevel)) {
                // An unparsable type id yields null and that mob is skipped.
                ResourceLocation rl = ResourceLocation.m_135820_(entry.typeKey());
                if (rl == null) continue;
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
                if (type == null) continue;
                String key = MonsterCardCatalog.keyForEntityType(type);
                if (key == null || MonsterCardCatalog.isRestrictedBoss(key)) continue;
                // A mob whose key has no catalog stack is skipped, so every mob entry can be
                // rebuilt into a card.
                ItemStack disp = MonsterCardCatalog.stackForKey(key);
                if (disp.m_41619_()) continue;
                CompoundTag tag = new CompoundTag();
                disp.m_41739_(tag);
                tag.m_128359_("_retrieveKey", key);
                tag.m_128359_("_mobUuid", entry.uuid().toString());
                tag.m_128359_("_mobDim", graveyardLevel.m_46472_().m_135782_().toString());
                allItems.add(tag);
            }
        }

        return allItems;
    }

    /**
     * Remove the graveyard entry identified by {@code itemTag} (an element returned by
     * {@link #collectGraveyardChestItems}): discards the mob for mob entries, otherwise shrinks the
     * chest slot by {@code amount}.
     */
    private static void removeItemFromGraveyardChest(MinecraftServer server, CompoundTag itemTag, int amount) {
        // Mob entries ignore amount: the mob is discarded if it is still alive, and the method
        // returns without touching any chest.
        String mobUuid = itemTag.m_128461_("_mobUuid");
        if (!mobUuid.isEmpty()) {
            Mob mob = findGraveyardMob(server, itemTag);
            if (mob != null && mob.m_6084_()) {
                mob.m_146870_();
            }
            return;
        }

        int x = itemTag.m_128451_("_chestX");
        int y = itemTag.m_128451_("_chestY");
        int z = itemTag.m_128451_("_chestZ");
        int slot = itemTag.m_128451_("_chestSlot");
        String dim = itemTag.m_128461_("_chestDim");
        // A missing or unknown dimension, or an unloaded level, makes this a silent no-op.
        if (dim.isEmpty()) return;
        ResourceKey<Level> levelKey = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(dim));
        if (levelKey == null) return;
        ServerLevel graveyardLevel = server.m_129880_(levelKey);
        if (graveyardLevel == null) return;
        BlockEntity be = graveyardLevel.m_7702_(new BlockPos(x, y, z));
        if (be instanceof GraveyardChestBlockEntity chest) {
            ItemStack slotStack = chest.m_8020_(slot);
            if (!slotStack.m_41619_()) {
                // The slot is shrunk in place and the chest marked changed so the new count is
                // saved.
                slotStack.m_41774_(amount);
                chest.m_6596_();
            }
        }
    }

    @Nullable
    private static Mob findGraveyardMob(MinecraftServer server, CompoundTag itemTag) {
        // Both the uuid and the dimension must be present. A malformed uuid is caught and treated
        // as not found, and only a living Mob counts as found.
        String mobUuid = itemTag.m_128461_("_mobUuid");
        String mobDim = itemTag.m_128461_("_mobDim");
        if (mobUuid.isEmpty() || mobDim.isEmpty()) return null;
        ResourceKey<Level> levelKey = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(mobDim));
        if (levelKey == null) return null;
        ServerLevel graveyardLevel = server.m_129880_(levelKey);
        if (graveyardLevel == null) return null;
        try {
            UUID uuid = UUID.fromString(mobUuid);
            return graveyardLevel.m_8791_(uuid) instanceof Mob mob && mob.m_6084_() ? mob : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Locate the player's CardBox.
     */
    public static ItemStack findCardBox(Player player) {
        // Returns the first card box in inventory slot order, or the empty stack if there is none.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (CardBoxItem.isCardBox(s)) {
                return s;
            }
        }
        return ItemStack.f_41583_;
    }
}
