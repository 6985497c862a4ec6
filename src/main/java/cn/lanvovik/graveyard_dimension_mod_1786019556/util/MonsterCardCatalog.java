package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Resolves card items to a stable {@code key}, round-trips key &rarr; stack,
 * and answers type-level questions about cards.
 *
 * <p>Keys are stored as {@code "card:&lt;rl&gt;"} or {@code "mob:&lt;rl&gt;"}
 * strings. The {@code card:} prefix names a concrete card item by its item id;
 * the {@code mob:} prefix is a {@link GenericMonsterCardItem} bound to a mob
 * type by its entity id.
 *
 * <p>Every code path that reads a key must tolerate one it cannot resolve;
 * {@link #stackForKey} returns {@link ItemStack#EMPTY} for such keys.
 *
 * <p>Eligibility: only {@link Mob} types outside the blacklist and without a
 * dedicated card item may become generic mob cards.
 */
public final class MonsterCardCatalog {

    /** Prefix for a monster encoded on a concrete card item. */
    public static final String CARD_PREFIX = "card:";

    /** Prefix for a monster encoded as an {@link GenericMonsterCardItem}. */
    public static final String MOB_PREFIX = "mob:";

    /** NBT key holding the entity id on a generic monster card. */
    public static final String TAG_MONSTER_ID = "MonsterCardEntity";

    // ============================== Resolution ==============================

    /**
     * Translates the item in {@code stack} to a stable key, or {@code null}
     * when no mapping exists (some non-card item).
     */
    @Nullable
    public static String keyForStack(ItemStack stack) {
        // Empty stacks and non-card items get no key. The card box is rejected separately, so a
        // box never becomes a deck key.
        if (stack.m_41619_()) return null;
        if (!CardBoxItem.isCardItem(stack)) return null;
        if (CardBoxItem.isCardBox(stack)) return null;

        if (stack.m_41720_() instanceof GenericMonsterCardItem) {
            CompoundTag nbt = stack.m_41783_();
            // A generic card without the tag, or with an empty id, yields null rather than a bare
            // "mob:" key.
            String entityPath = (nbt != null) ? nbt.m_128461_(TAG_MONSTER_ID) : "";
            if (entityPath.isEmpty()) return null;
            return MOB_PREFIX + entityPath;
        }

        // Concrete cards are keyed by item id, e.g. item kuriboh in this mod's namespace becomes
        // "card:" plus that full item id.
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return itemId == null ? null : CARD_PREFIX + itemId;
    }

    /** Inverse of {@link #keyForStack}. Returns {@link ItemStack#EMPTY} on bad key. */
    public static ItemStack stackForKey(String key) {
        // Every failure path returns the empty stack, so callers need only one emptiness check.
        if (key == null || key.isEmpty()) return ItemStack.f_41583_;

        if (key.startsWith(MOB_PREFIX)) {
            // A null parse result is treated as a bad key.
            ResourceLocation rl = ResourceLocation.m_135820_(key.substring(MOB_PREFIX.length()));
            if (rl == null) return ItemStack.f_41583_;
            EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
            // Eligibility is checked again on read. A stored key for a type that is blacklisted,
            // has a dedicated card, or was not found eligible this session resolves to empty.
            if (type == null || !isEligibleMob(rl, type)) return ItemStack.f_41583_;
            return GenericMonsterCardItem.stackFor(type);
        }

        if (key.startsWith(CARD_PREFIX)) {
            ResourceLocation rl = ResourceLocation.m_135820_(key.substring(CARD_PREFIX.length()));
            if (rl == null) return ItemStack.f_41583_;
            Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
            // Unknown ids resolve to the default registry entry compared here, which counts as a
            // bad key.
            if (item == Items.f_41852_) return ItemStack.f_41583_;
            // This is the same card and box filter as keyForStack, so the two directions stay
            // inverse.
            if (!CardBoxItem.isCardItem(new ItemStack(item)) || CardBoxItem.isCardBox(new ItemStack(item)))
                return ItemStack.f_41583_;
            return new ItemStack(item);
        }

        return ItemStack.f_41583_;
    }

    /** Safe probe for a stored key &mdash; empty result means invalid. */
    public static boolean isValidKey(@Nullable String key) {
        // A key is valid when it resolves to a non-empty stack, so this inherits every check in
        // stackForKey, including session eligibility.
        return key != null && !stackForKey(key).m_41619_();
    }

    // ============================== Enumeration =============================

    private static Set<ResourceLocation> eligible = new HashSet<>();

    /**
     * Until computeEligibility runs, isEligibleMob passes any non-null type and allMobCardKeys
     * returns nothing.
     */
    private static boolean eligibilityComputed = false;

    /** Entity types never offered as cards. */
    private static final Set<ResourceLocation> BLACKLIST = new HashSet<>();

    private static void initBlacklist() {
        // The set is filled on first use rather than at class load, since it reads the mod's
        // registered entity types.
        if (!BLACKLIST.isEmpty()) return;
        BLACKLIST.add(BuiltInRegistries.f_256780_.m_7981_(EntityType.f_20532_));
        BLACKLIST.add(BuiltInRegistries.f_256780_.m_7981_(ModEntities.DUELIST.get()));
        BLACKLIST.add(BuiltInRegistries.f_256780_.m_7981_(ModEntities.PEGASUS.get()));
    }

    /**
     * Computes eligibility from the registry. A type is eligible when a
     * freshly created (unspawned) instance is a {@link Mob}; its star count
     * is cached along the way. Types that fail to create are skipped.
     */
    public static void computeEligibility(ServerLevel anyLevel) {
        initBlacklist();
        // The set is built locally and assigned only at the end, so the field never holds a partly
        // built set.
        Set<ResourceLocation> set = new HashSet<>();

        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
            if (key == null || BLACKLIST.contains(key)) continue;
            // Types with a dedicated card item are encoded as card: keys instead, so they never
            // enter the mob set.
            if (dedicatedCardFor(key) != null) continue;
            try {
                // The created instance is never added to the level. A type that throws while being
                // created is left ineligible.
                Entity e = type.m_20615_(anyLevel);
                if (e instanceof Mob) {
                    set.add(key);
                    // Stars are cached while a level is at hand, so starsOfCardKey can answer
                    // later without one.
                    MonsterStars.cacheMobStars(key, type, anyLevel);
                }
            } catch (Throwable ignored) {}
        }
        eligible = set;
        eligibilityComputed = true;
    }

    /**
     * Whether the mob type {@code key} may be encoded as a card.
     */
    public static boolean isEligibleMob(@Nullable ResourceLocation key, @Nullable EntityType<?> type) {
        if (key == null) return false;
        initBlacklist();
        if (BLACKLIST.contains(key)) return false;
        if (dedicatedCardFor(key) != null) return false;
        // Once computed, only types found to be Mobs this session pass. Before that, any non-null
        // type passes.
        if (eligibilityComputed) return eligible.contains(key);
        return type != null; // not yet computed: optimistic
    }

    /** Codex pruning: mob-card keys valid this session, sorted for stable output. */
    public static List<String> allMobCardKeys() {
        List<String> out = new ArrayList<>();
        // This is empty until computeEligibility has run.
        for (ResourceLocation key : eligible) out.add(MOB_PREFIX + key);
        Collections.sort(out);
        return out;
    }

    /**
     * Codex pruning: every other valid non-mob key &mdash; the mod's own
     * concrete card items (item registry walk).
     */
    public static List<String> allLegacyCardKeys() {
        List<String> out = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
            if (key == null) continue;
            // Only this mod's items qualify. The box and generic mob cards are skipped because
            // they are not concrete card keys.
            if (!"graveyard_dimension_mod_1786019556".equals(key.m_135827_())) continue;
            if (item == ModItems.CARD_BOX.get()) continue;
            if (item instanceof GenericMonsterCardItem) continue;
            if (CardBoxItem.isCardItem(new ItemStack(item))) out.add(CARD_PREFIX + key);
        }
        return out;
    }

    // ============================= Card-game rules ===========================

    /**
     * Restricted boss keys: the ender dragon, the wither and the warden.
     */
    public static boolean isRestrictedBoss(String key) {
        // Only mob: keys can be restricted; a card: key with one of these ids is not.
        if (key == null || !key.startsWith(MOB_PREFIX)) return false;
        String id = key.substring(MOB_PREFIX.length());
        return id.equals("minecraft:ender_dragon")
                || id.equals("minecraft:wither")
                || id.equals("minecraft:warden");
    }

    /** Max copies of this card key allowed in a deck. */
    public static int limitForKey(String key) {
        // The boss check comes before resolution, so a boss key returns 1 even when it does not
        // resolve.
        if (isRestrictedBoss(key)) return 1;
        ItemStack stack = stackForKey(key);
        // An unresolvable key allows zero copies.
        if (stack.m_41619_()) return 0;
        if (key.startsWith(CARD_PREFIX)) return CardLimits.limitOf(stack.m_41720_());
        // E.g. "mob:minecraft:zombie" allows 3 copies, but only when it resolves.
        return CardLimits.DEFAULT_LIMIT; // mob cards
    }

    /**
     * Whether the Duelist may use this card: false for restricted bosses,
     * true for mob cards, otherwise as {@link DuelCardPool} decides.
     */
    public static boolean usableByDuelist(String key) {
        if (isRestrictedBoss(key)) return false;
        // Mob keys are not resolved here, so any mob: key that is not a boss counts as usable.
        if (key.startsWith(MOB_PREFIX)) return true;
        ItemStack stack = stackForKey(key);
        return !stack.m_41619_() && DuelCardPool.usableByDuelist(stack.m_41720_());
    }

    /** The card's display name via the item stack's hover name, or the raw key. */
    public static Component nameForKey(String key) {
        ItemStack stack = stackForKey(key);
        // The raw key is shown so a broken entry stays identifiable; a null key shows "?".
        if (stack.m_41619_()) return Component.m_237113_(key == null ? "?" : key);
        return stack.m_41786_();
    }

    /** Convenience: key for a living mob, or {@code null}. */
    @Nullable
    public static String keyForMob(Mob mob) {
        return mob == null ? null : keyForEntityType(mob.m_6095_());
    }

    /**
     * Maps an {@link EntityType} to its stable key, or {@code null} if the type
     * is not card-eligible ({@link #isEligibleMob}) or otherwise unmapped.
     *
     * <p>Mob types that have a dedicated concrete card item resolve to that
     * {@code card:} key (e.g. {@code youyou}/{@code kuriboh}).
     */
    @Nullable
    public static String keyForEntityType(EntityType<?> type) {
        if (type == null) return null;
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        if (key == null) return null;

        // Dedicated concrete card item wins over generic mob-card encoding.
        Item dedicated = dedicatedCardFor(key);
        if (dedicated != null) {
            // E.g. this mod's kuriboh entity maps to the card: key of the KURIBOH item, never to a
            // mob: key.
            return CARD_PREFIX + BuiltInRegistries.f_257033_.m_7981_(dedicated);
        }
        return isEligibleMob(key, type) ? MOB_PREFIX + key : null;
    }

    /**
     * Mob types of this mod that have their own concrete card item, or
     * {@code null} when there is none.
     */
    @Nullable
    private static Item dedicatedCardFor(ResourceLocation entityKey) {
        // Only this mod's namespace has dedicated cards; a vanilla entity with the same path does
        // not.
        if (entityKey.m_135827_().equals("graveyard_dimension_mod_1786019556")) {
            if (entityKey.m_135815_().equals("kuriboh")) return ModItems.KURIBOH.get();
            if (entityKey.m_135815_().equals("youyou")) return ModItems.YOUYOU.get();
        }
        return null;
    }

    // Cache of normalized keys for normalizeLegacy.
    private static final Map<String, String> KEY_CACHE_NORMALIZED = new HashMap<>();

    /** Turns a legacy stored value without a prefix into a {@code card:} key. */
    public static String normalizeLegacy(String key) {
        // Prefixed keys pass through unchanged, and e.g. "ns:item" becomes "card:ns:item". Results
        // are cached, so the map grows with each distinct input.
        return KEY_CACHE_NORMALIZED.computeIfAbsent(key, k ->
                k.startsWith(CARD_PREFIX) || k.startsWith(MOB_PREFIX) ? k : CARD_PREFIX + k);
    }

    private MonsterCardCatalog() {}
}
