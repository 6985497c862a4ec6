/*
 * Keeps a player's monster-card collection and a 60-slot deck in the player's persistent data, and
 * runs the timed draw during a duel. The collection is a list of key/count entries, each capped by
 * the catalog limit for its key. The deck is a list of key strings that is padded with empty
 * strings when read. Deck edits read the slots with deckSlots, change that list, and write it back
 * with saveDeckSlots, so each call starts from the last saved state. A duel runs beginDuel, then
 * tickDraw once per tick, then endDuel; drawNext always takes the front card, and compactDeck
 * keeps cards packed at the start of the deck.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;

/**
 * 怪兽卡收藏由玩家数据直接保存（{@link #TAG_POOL}），战前把牌拼到卡组槽里
 * （{@link #TAG_DECK}，最多 60 个 key 字符串槽，开局每 10 秒抽 1 张入背包）。
 */
public final class PlayerCardStorage {

    /** 卡组牌数下限 / 上限。 */
    public static final int DECK_MIN = 40;
    /**
     * Also bounds the stored deck: saveDeckSlots drops anything past this many slots, and
     * deckSlots pads up to it.
     */
    public static final int DECK_MAX = 60;
    /** 开局抽卡节奏：每 200 tick（10 秒）抽 1 张入背包。 */
    public static final int DRAW_INTERVAL_TICKS = 200;

    /**
     * Each entry holds a Key string and a Count; removeOwned deletes an entry once its count
     * reaches zero.
     */
    private static final String TAG_POOL = "OwnedCards";          // ListTag<{Key, Count}>
    private static final String TAG_DECK = "Deck";                // ListTag<StringTag>，最多 60 个槽（可空串）
    private static final String TAG_SNAPSHOT = "DeckSnapshot";    // 战斗开始时的卡组快照
    /**
     * Values above 1 are counted down; tickDraw tries a draw at any value of 1 or below.
     */
    private static final String TAG_DRAW_TIMER = "DuelDrawTimer"; // 开局抽卡计时（每跳减 1 tick，到 1 时抽 1 张）
    private static final String TAG_KEY = "Key";
    private static final String TAG_COUNT = "Count";

    private PlayerCardStorage() {}

    // ==================== 卡池（档案收藏） ====================

    public static int addOwned(ServerPlayer player, String key, int n) {
        // Keys with a catalog limit of 0 or less, or with no usable catalog stack, are refused
        // outright and 0 is returned.
        int limit = MonsterCardCatalog.limitForKey(key);
        if (limit <= 0 || MonsterCardCatalog.stackForKey(key).m_41619_()) return 0;
        CompoundTag data = player.getPersistentData();
        ListTag pool = attachedPool(data);
        CompoundTag entry = findPoolEntry(pool, key);
        int have = entry == null ? 0 : entry.m_128451_(TAG_COUNT);
        // Only the room left under the limit is taken. Example: limit 3, have 2, n 5 gives canAdd
        // 1 and a stored count of 3. An n of 0 or less adds nothing.
        int canAdd = Math.min(limit - have, n);
        if (canAdd <= 0) return 0;
        if (entry == null) {
            entry = new CompoundTag();
            entry.m_128359_(TAG_KEY, key);
            pool.add(entry);
        }
        entry.m_128405_(TAG_COUNT, have + canAdd);
        data.m_128365_(TAG_POOL, pool);
        return canAdd;
    }

    /**
     * Returns true if at least one copy from the stack's count was accepted; copies past the limit
     * are simply not counted.
     */
    public static boolean addOwnedFromStack(ServerPlayer player, ItemStack stack) {
        String key = MonsterCardCatalog.keyForStack(stack);
        if (key == null) return false;
        return addOwned(player, key, stack.m_41613_()) > 0;
    }

    /** 取（必要时创建）玩家档案里的 {@link #TAG_POOL} 列表，供写入用。 */
    private static ListTag attachedPool(CompoundTag data) {
        Tag raw = data.m_128423_(TAG_POOL);
        // An existing list is reused only if it holds compound entries; any other value under the
        // key is replaced by a fresh empty list.
        if (raw instanceof ListTag list && list.m_7264_() == 10) return list;
        ListTag fresh = new ListTag();
        data.m_128365_(TAG_POOL, fresh);
        return fresh;
    }

    /** 只读取 {@link #TAG_POOL} 列表（缺失时为空列表，不会创建/写入）。 */
    private static ListTag readPool(CompoundTag data) {
        return data.m_128437_(TAG_POOL, 10);
    }

    /**
     * Reads without creating the pool, so it works on any Player and gives 0 when the key has no
     * entry.
     */
    public static int ownedCount(Player player, String key) {
        CompoundTag entry = findPoolEntry(readPool(player.getPersistentData()), key);
        return entry == null ? 0 : entry.m_128451_(TAG_COUNT);
    }

    /**
     * Example: have 2, n 5 gives removed 2 and the entry is dropped. The deck is not adjusted, so
     * it can hold more copies than remain owned.
     */
    public static int removeOwned(ServerPlayer player, String key, int n) {
        CompoundTag data = player.getPersistentData();
        ListTag pool = attachedPool(data);
        CompoundTag entry = findPoolEntry(pool, key);
        if (entry == null) return 0;
        int have = entry.m_128451_(TAG_COUNT);
        int removed = Math.min(have, n);
        entry.m_128405_(TAG_COUNT, have - removed);
        if (have - removed <= 0) pool.remove(entry);
        data.m_128365_(TAG_POOL, pool);
        return removed;
    }

    /**
     * Keys are returned in stored order with no validity check, unlike poolEntries.
     */
    public static List<String> ownedKeys(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        for (Tag t : readPool(player.getPersistentData())) {
            if (t instanceof CompoundTag c) out.add(c.m_128461_(TAG_KEY));
        }
        return out;
    }

    /**
     * 收藏总览用：(key, 拥有数, 已用数)，丢弃 key 无效或结构损坏的条目。
     */
    public static List<PoolEntry> poolEntries(ServerPlayer player) {
        List<PoolEntry> out = new ArrayList<>();
        for (Tag t : readPool(player.getPersistentData())) {
            if (!(t instanceof CompoundTag c)) continue;
            String key = c.m_128461_(TAG_KEY);
            if (!MonsterCardCatalog.isValidKey(key)) continue;
            // The in-deck count is read from the deck again for each entry.
            out.add(new PoolEntry(key, c.m_128451_(TAG_COUNT), inDeckCount(player, key)));
        }
        return out;
    }

    /**
     * Example: owned 3 and inDeck 1 give available() 2; if inDeck is above owned, it gives 0.
     */
    public record PoolEntry(String key, int owned, int inDeck) {
        /** 剩余可放入卡组的数量（拥有 − 已用，下限 0）。 */
        public int available() { return Math.max(0, owned - inDeck); }
    }

    @Nullable
    private static CompoundTag findPoolEntry(ListTag pool, String key) {
        for (Tag t : pool) {
            // Returns the first entry with a matching key, so any later duplicate entries are
            // never read or updated.
            if (t instanceof CompoundTag c && key.equals(c.m_128461_(TAG_KEY))) return c;
        }
        return null;
    }

    // ==================== 卡组（60 槽） ====================

    /** 当前卡组槽位（不足 60 时用空串补齐）。 */
    public static List<String> deckSlots(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        // The stored list can be shorter than 60, because compactDeck saves only the filled slots,
        // so padding is applied on each read.
        for (Tag t : player.getPersistentData().m_128437_(TAG_DECK, 8)) out.add(t.m_7916_());
        while (out.size() < DECK_MAX) out.add("");
        return out;
    }

    public static void saveDeckSlots(ServerPlayer player, List<String> slots) {
        ListTag list = new ListTag();
        // Slots past 60 are dropped, and null slots are stored as empty strings.
        for (int i = 0; i < Math.min(slots.size(), DECK_MAX); i++) {
            list.add(StringTag.m_129297_(slots.get(i) == null ? "" : slots.get(i)));
        }
        player.getPersistentData().m_128365_(TAG_DECK, list);
    }

    public static int countDeck(ServerPlayer player) {
        int n = 0;
        for (String s : deckSlots(player)) if (!s.isEmpty()) n++;
        return n;
    }

    public static int inDeckCount(ServerPlayer player, String key) {
        int n = 0;
        for (String s : deckSlots(player)) if (s.equals(key)) n++;
        return n;
    }

    /** 从收藏加入卡组（受同名上限 + 已有拷贝数量约束）。 */
    public static boolean deckAdd(ServerPlayer player, String key) {
        if (!MonsterCardCatalog.isValidKey(key)) return false;
        // The per-key limit is checked before spare copies, so that message wins when both fail.
        // Example: owned 2, limit 3, 2 already in the deck fails on spare copies and sends
        // deck_no_spare.
        if (inDeckCount(player, key) >= MonsterCardCatalog.limitForKey(key)) {
            player.m_5661_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.deck_same_limit"), true);
            return false;
        }
        if (ownedCount(player, key) - inDeckCount(player, key) <= 0) {
            player.m_5661_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.deck_no_spare"), true);
            return false;
        }
        List<String> slots = deckSlots(player);
        // Because deckSlots pads to 60, this finds no empty slot only when all 60 slots are
        // filled.
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).isEmpty()) { slots.set(i, key); saveDeckSlots(player, slots); return true; }
        }
        player.m_5661_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.deck_full"), true);
        return false;
    }

    /** 移除卡组里指定槽位的卡（不退出收藏）；移除后卡组被压实（有效卡上移，空槽移到末尾）。 */
    public static void deckRemoveSlot(ServerPlayer player, int slot) {
        List<String> slots = deckSlots(player);
        // An out-of-range or already-empty slot is ignored without saving.
        if (slot < 0 || slot >= slots.size() || slots.get(slot).isEmpty()) return;
        slots.set(slot, "");
        compactDeck(player, slots);
    }

    /** 清空整个卡组。 */
    public static void deckClear(ServerPlayer player) {
        // An empty saved list reads back as 60 empty slots.
        saveDeckSlots(player, new ArrayList<>());
    }

    /**
     * 压实卡组：把非空槽按原顺序上移到 0..k-1，空槽全部移到末尾，
     * 这样放牌与抽牌都从卡组最前面开始。
     */
    public static void compactDeck(ServerPlayer player, List<String> slots) {
        List<String> nonEmpty = new ArrayList<>();
        // Order is kept and null or empty entries are dropped. Example: [a, "", b] is saved as [a,
        // b].
        for (String s : slots) if (s != null && !s.isEmpty()) nonEmpty.add(s);
        saveDeckSlots(player, nonEmpty); // 读取时 deckSlots 会用空串补齐到 60
    }

    /**
     * 自动填卡：从收藏里按随机顺序尽量填满卡组（不超过 60；已用上限的卡跳过）。
     * 空格位置从 0 起填。
     * @return 本次新加入的张数
     */
    public static int deckAutoFill(ServerPlayer player, java.util.Random r) {
        int added = 0;
        List<String> keys = new ArrayList<>(ownedKeys(player));
        // 一轮一轮地填，每轮在收藏里洗牌一遍取没满限额的；满了或没牌可填就停
        boolean progress = true;
        // Stops when the deck is full or a whole shuffled pass adds nothing. Example: A owned 2
        // with limit 3, and B owned 1: the first pass adds A and B, the second adds A, the third
        // adds nothing, so the result is 3.
        while (countDeck(player) < DECK_MAX && progress) {
            progress = false;
            java.util.Collections.shuffle(keys, r);
            for (String key : keys) {
                if (countDeck(player) >= DECK_MAX) break;
                if (ownedCount(player, key) - inDeckCount(player, key) <= 0) continue;
                if (inDeckCount(player, key) >= MonsterCardCatalog.limitForKey(key)) continue;
                if (deckAddSilent(player, key)) { added++; progress = true; }
            }
        }
        return added;
    }

    /** deckAdd 的静默版（不发提示消息，供自动填卡用）。 */
    public static boolean deckAddSilent(ServerPlayer player, String key) {
        if (!MonsterCardCatalog.isValidKey(key)) return false;
        if (inDeckCount(player, key) >= MonsterCardCatalog.limitForKey(key)) return false;
        if (ownedCount(player, key) - inDeckCount(player, key) <= 0) return false;
        List<String> slots = deckSlots(player);
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).isEmpty()) { slots.set(i, key); saveDeckSlots(player, slots); return true; }
        }
        return false;
    }

    /** 归还：把一张牌放回收藏，并尽量插回卡组最上方（卡组头部），超出 60 槽则去掉末尾。 */
    public static void returnCardToDeckTop(ServerPlayer player, String key) {
        // An invalid key is not returned to the collection either.
        if (!MonsterCardCatalog.isValidKey(key)) return;
        // 先把一张牌放回收藏，再尝试放到卡组头部
        addOwned(player, key, 1);
        // This check runs whether or not addOwned accepted the copy.
        if (inDeckCount(player, key) >= MonsterCardCatalog.limitForKey(key)) return; // 同名已达上限则只回收藏
        if (countDeck(player) >= DECK_MAX) return;
        List<String> slots = deckSlots(player);
        // Inserting at 0 shifts every slot one place later; with the padding to 60 this makes 61
        // entries, which the next step trims.
        slots.add(0, key);
        // 超出上限直接丢弃末尾
        if (slots.size() > DECK_MAX) slots.remove(slots.size() - 1);
        saveDeckSlots(player, slots);
    }

    /**
     * Valid means 40 to 60 filled slots, inclusive.
     */
    public static boolean isDeckValid(ServerPlayer player) {
        int n = countDeck(player);
        return n >= DECK_MIN && n <= DECK_MAX;
    }

    // ==================== 开局抽卡（每 10 秒 1 张） ====================

    /** 战斗开始：快照当前卡组，抽卡计时器置 1（下一跳即抽首张）。 */
    public static void beginDuel(ServerPlayer player) {
        // 快照：只存当前卡组的非空槽
        ListTag snap = new ListTag();
        // The snapshot keeps deck order but not the positions of empty slots.
        for (String s : deckSlots(player)) if (!s.isEmpty()) snap.add(StringTag.m_129297_(s));
        player.getPersistentData().m_128365_(TAG_SNAPSHOT, snap);
        player.getPersistentData().m_128405_(TAG_DRAW_TIMER, 1); // 首跳立即触发（开局先给 1 张）
    }

    /**
     * Gives an empty list once endDuel has removed the snapshot.
     */
    public static List<String> duelSnapshot(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        for (Tag t : player.getPersistentData().m_128437_(TAG_SNAPSHOT, 8)) out.add(t.m_7916_());
        return out;
    }

    /** 抽 1 张：从卡组首个非空槽抽出（置空槽），把 MonsterCard 物品放进背包。背包满则留在卡组。 */
    public static boolean drawNext(ServerPlayer player) {
        List<String> slots = deckSlots(player);
        int pick = -1; String key = null;
        // The front card is the first filled slot.
        for (int i = 0; i < slots.size(); i++) if (!slots.get(i).isEmpty()) { pick = i; key = slots.get(i); break; }
        if (pick < 0) return false;
        ItemStack stack = MonsterCardCatalog.stackForKey(key);
        // A key with no usable catalog stack is removed from the deck and false is returned;
        // tickDraw then tries again next tick while cards remain.
        if (stack.m_41619_()) { slots.set(pick, ""); compactDeck(player, slots); return false; }
        // 先探测背包是否塞得下
        InvWrapper handler = new InvWrapper(player.m_150109_());
        // Simulates the insert on a copy so the inventory is untouched. The real insert below runs
        // only when the whole stack fits, and fills the main slots only.
        ItemStack leftover = ItemHandlerHelper.insertItem(handler, stack.m_41777_(), true);
        // If the stack does not fully go in, the card stays in the deck, and tickDraw retries every
        // tick until there is room.
        if (!leftover.m_41619_() || !player.m_150109_().m_36054_(stack)) return false;
        // The slot is cleared only after the stack has gone into the inventory, so a failed draw
        // leaves the deck unchanged.
        slots.set(pick, "");
        compactDeck(player, slots); // 抽走后立刻上移补位，下次抽取总取卡组里最靠前的非空卡
        player.m_5661_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.drew_card",
                MonsterCardCatalog.nameForKey(key)), true);
        return true;
    }

    /** 每 tick 调用：抽卡计时推进，到 1 时抽 1 张并重置为 {@link #DRAW_INTERVAL_TICKS}。 */
    public static void tickDraw(ServerPlayer player) {
        // After a successful draw the timer is set to 200; the next 199 ticks count it down to 1,
        // and the tick after that draws, so draws come 200 ticks apart.
        int t = player.getPersistentData().m_128451_(TAG_DRAW_TIMER);
        if (t > 1) { player.getPersistentData().m_128405_(TAG_DRAW_TIMER, t - 1); return; }
        if (drawNext(player)) player.getPersistentData().m_128405_(TAG_DRAW_TIMER, DRAW_INTERVAL_TICKS);
        else if (countDeck(player) > 0) player.getPersistentData().m_128405_(TAG_DRAW_TIMER, 1); // 没抽成→下一 tick 再试
        else player.getPersistentData().m_128405_(TAG_DRAW_TIMER, 0); // 卡组空了就停表
    }

    // ==================== 战斗结束 ====================

    /** 战斗结束：计时器归零并丢弃快照。 */
    public static void endDuel(ServerPlayer player) {
        // The deck stays as the draws left it; only the timer and the snapshot are reset.
        CompoundTag data = player.getPersistentData();
        data.m_128405_(TAG_DRAW_TIMER, 0);
        data.m_128473_(TAG_SNAPSHOT);
    }

    // ==================== 兼容 ====================

    /** 旧 CardBox 内容的迁移：把其中的卡加入卡池，然后移除旧的物品栏数据。 */
    public static void migrateLegacyCardBox(ServerPlayer player, ItemStack cardBoxStack) {
        // A stack with no tag has no legacy contents to migrate.
        if (cardBoxStack.m_41619_() || !cardBoxStack.m_41782_()) return;
        ListTag legacy = cardBoxStack.m_41783_().m_128437_("CardBoxInventory", 10);
        if (legacy.isEmpty()) return;
        // 旧存档里的卡 → 迁到卡池里
        for (Tag t : legacy) {
            if (t instanceof CompoundTag c) {
                // Each legacy entry is rebuilt into a stack, and its whole count is offered to the
                // collection.
                ItemStack stack = ItemStack.m_41712_(c);
                addOwnedFromStack(player, stack);
            }
        }
        // Removing the legacy list means a second call on the same stack finds nothing and returns
        // early.
        cardBoxStack.m_41783_().m_128473_("CardBoxInventory");
    }

    /** 始终返回 null。 */
    private static @Nullable String firstEmptyKey() {
        return null;
    }
}
