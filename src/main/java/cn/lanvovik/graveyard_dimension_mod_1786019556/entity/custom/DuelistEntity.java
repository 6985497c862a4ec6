/*
 * Runs a card-playing mob that builds a seeded deck of 40 or more card keys, moves the top key
 * into its hand at intervals, and spends hand cards during duels by summoning servants, taking
 * over mobs or placing blocks. rollFromSeed must fill the deck before m_8024_ can draw from it;
 * spawn setup, loading and onDuelReleased all lead to it. useNextCard ranks hand cards with
 * cardPriority and tries them through performCard, and a card leaves the hand only when its effect
 * resolves. Every change to the hand is pushed to clients through the DATA_CARDS string, which
 * parseSyncedCards reads back. The deck, hand, seed and draw timer are saved and restored with the
 * entity, and damage is refused unless duel mode is active nearby.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.DuelistEngageGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.DuelistHuntGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.ai.TargetDuelPlayerGoal;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.SwordsOfRevealingLightBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MagicCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MultiplyCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.TrapCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.YouyouCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardLimits;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.DuelCardPool;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.FieldSlotManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.GraveyardContents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterStars;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.NbtUtil;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.SummonManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.TributeManager;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Duelist. Rolls a seeded 40-60 card deck, draws one card into its hand
 * every DRAW_INTERVAL_TICKS, plays hand cards during duels, and can give up a
 * random hand card on death.
 */
public class DuelistEntity extends PathfinderMob {
    /**
     * Holds 0 to 3, because setVariant reduces any value with floorMod 4.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.m_135353_(DuelistEntity.class, EntityDataSerializers.f_135028_);
    /** "card_key:count" pairs separated by ';' for every card in the hand. */
    private static final EntityDataAccessor<String> DATA_CARDS =
            SynchedEntityData.m_135353_(DuelistEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Radius by which the bounding box is inflated for both Snatch Steal searches, allied monsters
     * first and other mobs second.
     */
    public static final double SNATCH_RANGE = 96.0;
    /**
     * Reset value for drawTimer after each draw attempt, so one attempt happens every 200 calls of
     * m_8024_.
     */
    private static final int DRAW_INTERVAL_TICKS = 200;
    /**
     * Compared with the total number of copies in the hand, not the number of distinct keys:
     * counts 4, 2 and 2 under three keys already reach 8 and stop drawing.
     */
    private static final int HAND_LIMIT = 8;
    /**
     * Per-key copy cap for magic and trap cards while the deck is rolled, used unless CardLimits
     * gives that item its own limit.
     */
    private static final int DUELIST_MAGIC_CAP = 10;
    /**
     * Highest number of 5-or-more-star monster copies the catalog pass of pickMonster will accept
     * for one deck.
     */
    private static final int DUELIST_HIGH_STAR_CAP = 5;
    /**
     * Far above every other priority (the highest of the rest is 4), so a playable Swords of
     * Revealing Light is always chosen first.
     */
    private static final int SWORD_PRIORITY = 100;
    /**
     * Radius within which an allied monster must stand before Swords of Revealing Light can be
     * ranked or played.
     */
    private static final double CONSTRAINT_SCAN_RANGE = 20.0;

    /** All items in the duel card pool. */
    public static List<Item> cardPool() {
        // Builds a new list on each call, holding every item in DuelCardPool.all() in its order,
        // duplicates included.
        List<Item> out = new ArrayList<>();
        for (DuelCardPool.Entry e : DuelCardPool.all()) {
            out.add(e.item());
        }
        return out;
    }

    /**
     * Card keys with index 0 as the top card, which is the one drawn. Keys are "card:" plus an
     * item registry id, or "mob:" plus an entity type id.
     */
    private final List<String> deck = new ArrayList<>();
    /**
     * Card key to copy count; insertion order is kept so the synced string lists cards in draw
     * order. Keys are removed once their count falls to 0.
     */
    private final Map<String, Integer> hand = new LinkedHashMap<>();
    /**
     * Counts down once per m_8024_ call; a value of 0 or less makes the next call draw.
     */
    private int drawTimer = DRAW_INTERVAL_TICKS;
    /**
     * Seed that rollFromSeed turns into a deck; saved so a reload can show which seed the deck
     * came from.
     */
    private long cardsSeed = 0L;
    /**
     * Set once a deck has been rolled, so spawn setup and loading do not replace a deck that
     * already exists.
     */
    private boolean cardsRolled = false;
    /**
     * Calls left before hasLivingServants scans for servants again; servantAlive holds the last
     * scan result.
     */
    private int servantCheckCd = 0;
    private boolean servantAlive = false;

    public DuelistEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
        // Gives the two synced values their defaults, variant 0 and an empty hand string, which
        // clients see until the server sets them.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT, 0);
        this.f_19804_.m_135372_(DATA_CARDS, "");
    }

    @Override
    protected void m_8099_() {
        // Lower numbers are tried first: engaging and hunting come before looking at players and
        // wandering. Among targets, the duel player is chosen before the nearest Monster.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new DuelistEngageGoal(this));
        this.f_21345_.m_25352_(2, new DuelistHuntGoal(this));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.8));
        this.f_21346_.m_25352_(1, new TargetDuelPlayerGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Adds four values to the base mob attribute set; the result feeds the entity type's
        // attribute registration.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22284_, 2.0);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // Picks variant 0, 1, 2 or 3 at random.
        setVariant(this.f_19796_.m_188503_(4)); // four variants
        // A deck restored by m_7378_ has cardsRolled set, so only an entity without cards gets a
        // new seed and deck here.
        if (!this.cardsRolled) {
            this.cardsSeed = this.f_19796_.m_188505_();
            rollFromSeed();
        }
        m_21530_();
        return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
    }

    // ---------------------------------------------------------------- hand & deck

    /** Rolls a deck deterministically from the seed. */
    private void rollFromSeed() {
        this.deck.clear();
        this.hand.clear();
        RandomSource r = RandomSource.m_216335_(this.cardsSeed);
        // nextInt(21) yields 0 to 20, so the target size is 40 to 60.
        int target = 40 + r.m_188503_(21); // 40-60

        // Roughly half the deck is magic/trap cards; the rest is monsters.
        int magicNeed = (target + 1) / 2;
        List<Item> legacyMagicTrap = new ArrayList<>();
        List<Item> legacyMonsters = new ArrayList<>();
        // Only pool entries marked usable by the duelist take part; any item that is not a magic
        // or trap card is treated as a monster.
        for (DuelCardPool.Entry e : DuelCardPool.duelistUsable()) {
            if (e.item() instanceof MagicCardItem || e.item() instanceof TrapCardItem) {
                legacyMagicTrap.add(e.item());
            } else {
                legacyMonsters.add(e.item());
            }
        }
        // Catalog monster keys are filtered to those the duelist may use. They are shuffled with a
        // Random seeded from r, so the order stays tied to cardsSeed.
        List<String> mobKeys = new ArrayList<>(MonsterCardCatalog.allMobCardKeys());
        mobKeys.removeIf(k -> !MonsterCardCatalog.usableByDuelist(k));
        Collections.shuffle(mobKeys, new Random(r.m_188505_()));

        Map<String, Integer> counts = new HashMap<>();
        int highStars = 0;
        // guard limits each pass to target * 8 iterations, for example 480 when the target is 60.
        int guard = 0;
        // First pass: stops at magicNeed, at the target, or when pickMagicTrap finds no card under
        // its cap.
        while (this.deck.size() < magicNeed && this.deck.size() < target && guard++ < target * 8) {
            String key = pickMagicTrap(legacyMagicTrap, r, counts);
            if (key == null) {
                break;
            }
            addDeckKey(key, counts);
        }
        guard = 0;
        // Second pass: fills up to the target with monsters. highStars counts each 5-or-more-star
        // copy so pickMonster can apply DUELIST_HIGH_STAR_CAP.
        while (this.deck.size() < target && guard++ < target * 8) {
            String key = pickMonster(mobKeys, legacyMonsters, r, counts, highStars);
            if (key == null) {
                break;
            }
            addDeckKey(key, counts);
            if (MonsterStars.starsOfCardKey(key) >= 5) {
                highStars++;
            }
        }
        guard = 0;
        // Third pass: runs only if the monster pass stopped short, and tops up with magic and trap
        // cards under the same caps.
        while (this.deck.size() < target && guard++ < target * 8) {
            String key = pickMagicTrap(legacyMagicTrap, r, counts);
            if (key == null) {
                break;
            }
            addDeckKey(key, counts);
        }
        // Kuriboh copies are added here without any cap check. With empty pools and an empty
        // catalog, the deck becomes 40 Kuriboh, and a deck already at 40 or more gets none.
        if (this.deck.size() < 40) {
            String kuriboh = legacyKey(ModItems.KURIBOH.get());
            while (this.deck.size() < 40) {
                addDeckKey(kuriboh, counts);
            }
        }

        // Top deck is always a card that can actually fire on an empty field.
        for (int i = 0; i < this.deck.size(); i++) {
            if (quickPlayable(this.deck.get(i))) {
                if (i > 0) {
                    String top = this.deck.get(0);
                    this.deck.set(0, this.deck.get(i));
                    this.deck.set(i, top);
                }
                break;
            }
        }

        // Opening hand is left empty: it fills from the deck at one card per
        // DRAW_INTERVAL_TICKS, so a fresh duelist opens a match by drawing.
        this.drawTimer = 0;
        this.cardsRolled = true;
        // The hand is empty at this point, so clients receive an empty hand string.
        syncCardData();
    }

    @Nullable
    private String pickMagicTrap(List<Item> magicTrap, RandomSource r, Map<String, Integer> counts) {
        if (magicTrap.isEmpty()) {
            return null;
        }
        for (int attempt = 0; attempt < magicTrap.size(); attempt++) {
            Item item = magicTrap.get(r.m_188503_(magicTrap.size()));
            String key = legacyKey(item);
            // For example, an item that CardLimits limits to 1 stops being picked after one copy,
            // while an unlimited item stops after 10.
            int cap = CardLimits.isLimited(item) ? CardLimits.limitOf(item) : DUELIST_MAGIC_CAP;
            if (counts.getOrDefault(key, 0) < cap) {
                return key;
            }
        }
        return null;
    }

    @Nullable
    private String pickMonster(List<String> mobKeys, List<Item> legacyMonsters, RandomSource r,
                               Map<String, Integer> counts, int highStars) {
        // Catalog keys come first: up to min(size, 24) random picks, skipping keys at their
        // catalog limit and 5-or-more-star keys once highStars reaches the cap.
        if (!mobKeys.isEmpty()) {
            for (int attempt = 0; attempt < Math.min(mobKeys.size(), 24); attempt++) {
                String key = mobKeys.get(r.m_188503_(mobKeys.size()));
                int have = counts.getOrDefault(key, 0);
                if (have >= MonsterCardCatalog.limitForKey(key)) {
                    continue;
                }
                if (MonsterStars.starsOfCardKey(key) >= 5 && highStars >= DUELIST_HIGH_STAR_CAP) {
                    continue;
                }
                return key;
            }
        }
        // Fallback to legacy monster items, which are checked only against limitForKey; the
        // high-star cap is not applied on this path.
        for (int attempt = 0; attempt < legacyMonsters.size(); attempt++) {
            String key = legacyKey(legacyMonsters.get(r.m_188503_(Math.max(legacyMonsters.size(), 1))));
            if (counts.getOrDefault(key, 0) < MonsterCardCatalog.limitForKey(key)) {
                return key;
            }
        }
        return null;
    }

    /** True if the duelist can fire this card on an empty field. */
    private boolean quickPlayable(String key) {
        // Mob keys below 5 stars count as quick-playable. Among other cards, only Kuriboh, Youyou,
        // Monster Reborn and Snatch Steal qualify.
        if (key.startsWith("mob:")) {
            return MonsterStars.starsOfCardKey(key) < 5; // high-star monsters need tributes
        }
        Item card = MonsterCardCatalog.stackForKey(key).m_41720_();
        return card == ModItems.KURIBOH.get() || card == ModItems.YOUYOU.get()
                || card == ModItems.MONSTER_REBORN.get() || card == ModItems.SNATCH_STEAL.get();
    }

    private void addDeckKey(String key, Map<String, Integer> counts) {
        // A null key is ignored. counts tracks the copies added per key so the pickers can enforce
        // their caps.
        if (key != null) {
            counts.merge(key, 1, Integer::sum);
            this.deck.add(key);
        }
    }

    private static String legacyKey(Item item) {
        // Produces "card:" followed by the item's registry id; hasCard, the pickers and
        // useNextCard all compare keys in this form.
        return "card:" + BuiltInRegistries.f_257033_.m_7981_(item);
    }

    @Override
    protected void m_8024_() {
        // Each call lowers drawTimer. When it reaches 0 or below, the timer is reset to 200 and
        // the top deck card moves into the hand, as long as the hand holds fewer than 8 copies and
        // the deck is not empty.
        super.m_8024_();
        // Slow draw: one card every DRAW_INTERVAL_TICKS up to the hand limit.
        if (--this.drawTimer > 0) {
            return;
        }
        // The timer resets even when nothing is drawn, so a full hand is checked again only 200
        // calls later.
        this.drawTimer = DRAW_INTERVAL_TICKS;
        int handTotal = 0;
        for (int c : this.hand.values()) {
            handTotal += c;
        }
        if (handTotal < HAND_LIMIT && !this.deck.isEmpty()) {
            String key = this.deck.remove(0);
            // A card already in the hand gets its count raised instead of a second entry.
            this.hand.merge(key, 1, Integer::sum);
            syncCardData();
        }
        // At the hand limit the cards stay in the deck.
    }

    /** Reshuffle for the next duel: fresh seeded deck, empty hand. */
    public void onDuelReleased() {
        // Clear this duelist's field before rolling a fresh deck.
        wipeOwnField();
        this.hand.clear();
        this.cardsRolled = false;
        this.cardsSeed = this.f_19796_.m_188505_();
        rollFromSeed();
    }

    /** A killed duelist's field is cleared. */
    public void onDeathReleased() {
        // Only the field is cleared; the deck and hand stay as they are.
        wipeOwnField();
    }

    /**
     * Removes every servant this duelist owns, plus every Swords of Revealing
     * Light and Mirror Force block it owns in the loaded chunks within two
     * chunks of its position.
     */
    private void wipeOwnField() {
        // Server-only, since servants and block entities are changed only on the server level.
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // OpponentManager is told about each servant before it is discarded.
        for (Mob servant : findServants()) {
            OpponentManager.onServantReleased(servant);
            servant.m_146870_();
        }
        UUID id = m_20148_();
        // Shifting by 4 turns a block coordinate into a chunk coordinate, for example x = -17 into
        // chunk -2. The loops then cover a 5 by 5 chunk square.
        int cx = m_20183_().m_123341_() >> 4;
        int cz = m_20183_().m_123343_() >> 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx + dx, cz + dz);
                if (chunk == null) continue;
                // The positions are copied first, because removing a block during the loop changes
                // the collection being walked.
                for (BlockPos pos : new ArrayList<>(
                        chunk.m_5928_())) {
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof SwordsOfRevealingLightBlockEntity sword && id.equals(sword.getOwnerDuelist())) {
                        level.m_46953_(pos, false, null);
                    } else if (be instanceof MirrorForceBlockEntity mirror && id.equals(mirror.getOwner())) {
                        // Mirror Force is marked before its block is removed; Swords blocks are
                        // removed with no extra step.
                        mirror.markSent(); // a Mirror Force laid by a released duelist retires quietly
                        level.m_46953_(pos, false, null);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------- hand access

    /** True if the hand holds at least one copy of this card. */
    public boolean hasCard(Item card) {
        // Only matches legacy "card:" keys, so a mob card can never be found through this.
        return this.hand.getOrDefault(legacyKey(card), 0) > 0;
    }

    public boolean holdingSnatch() {
        return hasCard(ModItems.SNATCH_STEAL.get());
    }

    public Map<String, Integer> handCards() {
        // Returns the live map, not a copy; changes made through it skip syncCardData, so
        // DATA_CARDS stays stale until the next sync.
        return this.hand;
    }

    private void syncCardData() {
        // Writes entries as key:count joined by ';', skipping counts of 0 or less. For example,
        // one Kuriboh and two zombie cards become "card:<kuriboh id>:1;mob:minecraft:zombie:2".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : this.hand.entrySet()) {
            if (e.getValue() <= 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        this.f_19804_.m_135381_(DATA_CARDS, sb.toString());
    }

    /** Parses the synced hand string back into card/count entries. */
    public static List<Map.Entry<String, Integer>> parseSyncedCards(String raw) {
        List<Map.Entry<String, Integer>> out = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String part : raw.split(";")) {
            int idx = part.lastIndexOf(':');
            if (idx <= 0) {
                continue;
            }
            String key = part.substring(0, idx);
            int count;
            try {
                count = Integer.parseInt(part.substring(idx + 1));
            } catch (NumberFormatException ex) {
                continue;
            }
            out.add(Map.entry(key, count));
        }
        return out;
    }

    public String getSyncedCards() {
        // Reads the raw synced hand string, which parseSyncedCards turns into entries.
        return this.f_19804_.m_135370_(DATA_CARDS);
    }

    // -------------------------------------------------------- invulnerability

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client-side calls always refuse damage.
        if (this.m_9236_().f_46443_) {
            return false;
        }
        // No duel round = no vulnerability at all: plain invincibility.
        if (!ModForgeEvents.isDuelModeNearby(this.m_9236_(), this.m_20183_(), 48.0D)) {
            return false;
        }
        // Mid-duel, only allied monsters or damage without any source entity can
        // hurt the duelist.
        Entity src = source.m_7639_();
        Entity direct = source.m_7640_();
        if (ModForgeEvents.isAlliedMonster(src) || ModForgeEvents.isAlliedMonster(direct)) {
            return super.m_6469_(source, amount);
        }
        if (src == null && direct == null) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    // ------------------------------------------------------------ servant intel

    private boolean isOwnServant(Mob m) {
        // The mob must be alive, carry the DuelistOwned flag, and hold this duelist's UUID as
        // DuelistOwnerUUID.
        return m.m_6084_() && m.getPersistentData().m_128471_("DuelistOwned")
                && this.m_20148_().equals(NbtUtil.getUUIDOrNull(m.getPersistentData(), "DuelistOwnerUUID"));
    }

    public List<Mob> findServants() {
        // Searches the bounding box grown by 64 blocks on each side.
        return this.m_9236_().m_6443_(Mob.class, this.m_20191_().m_82400_(64.0), this::isOwnServant);
    }

    /** "Any servant on the field?" - cached for 20 ticks. */
    public boolean hasLivingServants() {
        // Always false on the client, since no servant data is read there.
        if (this.m_9236_().f_46443_) {
            return false;
        }
        // Post-decrement: right after a scan the counter is 20, so the next 20 calls return the
        // cached value and the 21st scans again.
        if (this.servantCheckCd-- <= 0) {
            this.servantCheckCd = 20;
            this.servantAlive = !findServants().isEmpty();
        }
        return this.servantAlive;
    }

    @Nullable
    private Mob findMultiplyTarget() {
        // Picks one eligible servant at random, or null. cardPriority and performCard each call
        // this, so the target that is used may differ from the one seen when ranking.
        List<Mob> eligible = new ArrayList<>();
        for (Mob m : findServants()) {
            if (m.getPersistentData().m_128471_("MultiplyActive")) {
                continue;
            }
            // Servants already under Multiply, or whose attack is 2.0 or more, are not eligible. A
            // mob with no attack attribute (a passive one) has none to read.
            if (m.m_21051_(Attributes.f_22281_) != null && m.m_21133_(Attributes.f_22281_) >= 2.0) {
                continue;
            }
            eligible.add(m);
        }
        if (eligible.isEmpty()) {
            return null;
        }
        return eligible.get(this.f_19796_.m_188503_(eligible.size()));
    }

    // ----------------------------------------------------------- card execution

    /**
     * Plays the highest-priority playable card from the hand. Returns true if a
     * card fired.
     *
     * @param remoteOnly when set, only Snatch Steal is eligible
     */
    public boolean useNextCard(@Nullable ServerPlayer opponent, boolean remoteOnly) {
        // Returns false if the hand is empty, on the client, or when the field-slot check fails;
        // in those cases no card is spent.
        if (this.m_9236_().f_46443_ || this.hand.isEmpty()) {
            return false;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        // No card is played while the duelist's field slots are full.
        if (!FieldSlotManager.checkDuelistSlots(this)) {
            return false;
        }
        // With remoteOnly set, every key other than Snatch Steal's is skipped before ranking.
        String snatchKey = legacyKey(ModItems.SNATCH_STEAL.get());
        // Highest priority first; ties are broken at random.
        List<String> candidates = new ArrayList<>();
        List<Integer> priorities = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : this.hand.entrySet()) {
            if (entry.getValue() <= 0) {
                continue;
            }
            String key = entry.getKey();
            if (remoteOnly && !key.equals(snatchKey)) {
                continue;
            }
            // Cards ranked 0 are left in the hand and not tried this time.
            int prio = cardPriority(serverLevel, key, opponent);
            if (prio <= 0) {
                continue;
            }
            candidates.add(key);
            priorities.add(prio);
        }
        // Tries the highest priority first, picking at random among ties. A card whose effect
        // fizzles is dropped from the list, and the loop goes on. For example, with priorities 2,
        // 3 and 2, Snatch Steal at 3 is tried first, and if it fails one of the two 2s is picked
        // at random.
        while (!candidates.isEmpty()) {
            int bestPrio = 0;
            for (int p : priorities) {
                bestPrio = Math.max(bestPrio, p);
            }
            List<Integer> tied = new ArrayList<>();
            for (int i = 0; i < candidates.size(); i++) {
                if (priorities.get(i) == bestPrio) {
                    tied.add(i);
                }
            }
            int chosen = tied.get(this.f_19796_.m_188503_(tied.size()));
            String key = candidates.remove(chosen);
            priorities.remove(chosen);
            if (!performCard(key, opponent)) {
                continue; // effect fizzled - next candidate
            }
            // Only a resolved card loses one copy; the key is removed at 0 so the hand holds no
            // empty entries.
            this.hand.put(key, this.hand.getOrDefault(key, 0) - 1);
            if (this.hand.get(key) <= 0) {
                this.hand.remove(key);
            }
            syncCardData();
            Item displayItem = MonsterCardCatalog.stackForKey(key).m_41720_();
            // Every played card except Swords of Revealing Light is added to the enemy-side
            // graveyard chest.
            if (displayItem != ModItems.SWORDS_OF_REVEALING_LIGHT.get()) {
                sendUsedCardToGraveyard(key);
            }
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 1.0F, 1.2F);
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.7, this.m_20189_(),
                    12, 0.3, 0.2, 0.3, 0.05);
            if (displayItem != Items.f_41852_) {
                CardPlayEffects.onCardPlayed(serverLevel, this, displayItem);
            }
            return true;
        }
        return false;
    }

    /**
     * Priority for using this card right now: 0 = not worth playing. Monster
     * cards only qualify when a normal summon is allowed and their tributes can
     * be paid right now.
     */
    private int cardPriority(ServerLevel serverLevel, String key, @Nullable ServerPlayer opponent) {
        // Monster cards rank 2 only when a normal summon is allowed and tributeReady passes.
        // Kuriboh and Youyou rank 2 when a normal summon is allowed, Monster Reborn 2, Snatch
        // Steal 3, Multiply 4 with a target, and Swords 100. Any other card ranks 0 and is never
        // played.
        if (key.startsWith("mob:")) {
            if (!SummonManager.canNormalSummonQuietly(this)) {
                return 0;
            }
            return tributeReady(key) ? 2 : 0;
        }
        Item card = MonsterCardCatalog.stackForKey(key).m_41720_();
        if (card == ModItems.KURIBOH.get()) {
            // Two Kuriboh for one normal summon.
            return SummonManager.canNormalSummonQuietly(this) ? 2 : 0;
        }
        if (card == ModItems.YOUYOU.get()) {
            return SummonManager.canNormalSummonQuietly(this) ? 2 : 0;
        }
        if (card == ModItems.MONSTER_REBORN.get()) {
            // Ranked without checking for a target; if none exists, performCard returns false and
            // the next candidate is tried.
            return 2; // graveyard or a nearby mob - no summon slot spent
        }
        if (card == ModItems.SNATCH_STEAL.get()) {
            return 3; // always playable
        }
        if (card == ModItems.MULTIPLY.get()) {
            return findMultiplyTarget() != null ? 4 : 0; // needs an eligible own servant
        }
        if (card == ModItems.SWORDS_OF_REVEALING_LIGHT.get()) {
            if (opponent == null) {
                return 0;
            }
            if (!hasAlliedMonsterNear(serverLevel)) {
                return 0;
            }
            return findSwordSpot(serverLevel) != null ? SWORD_PRIORITY : 0;
        }
        return 0;
    }

    /**
     * A card-summoned monster only "comes out" when its tributes can be paid
     * right now: cards needing no tribute always can, the others need enough
     * duelist tribute material.
     */
    private boolean tributeReady(String key) {
        // For example, a card needing 2 tributes with only 1 duelist material available is not
        // ready; a card needing 0 is always ready.
        int need = TributeManager.tributesNeeded(MonsterStars.starsOfCardKey(key));
        return need == 0 || TributeManager.duelistMaterials(this).size() >= need;
    }

    /** True if a living allied monster is within CONSTRAINT_SCAN_RANGE blocks. */
    private boolean hasAlliedMonsterNear(ServerLevel serverLevel) {
        // Counts only living mobs that ModForgeEvents treats as allied monsters.
        return !serverLevel.m_6443_(Mob.class, this.m_20191_().m_82400_(CONSTRAINT_SCAN_RANGE),
                m -> ModForgeEvents.isAlliedMonster(m) && m.m_6084_()).isEmpty();
    }

    /** Fires a card's actual effect. Returns false if it couldn't resolve (no valid target). */
    private boolean performCard(String key, @Nullable ServerPlayer opponent) {
        // Each branch returns true only once its effect has happened; false sends useNextCard on
        // to the next candidate and keeps the card.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        // Monster cards: summon the card-named entity with paid tributes.
        if (key.startsWith("mob:")) {
            return summonGenericServant(key, serverLevel);
        }

        Item card = MonsterCardCatalog.stackForKey(key).m_41720_();

        if (card == ModItems.KURIBOH.get()) {
            // Creates two Kuriboh at random spots near the duelist, each made a servant and
            // normal-summoned before it joins the level. The card counts as resolved after the
            // loop.
            for (int i = 0; i < 2; i++) {
                KuribohEntity kuriboh = ModEntities.KURIBOH.get().m_20615_(serverLevel);
                if (kuriboh != null) {
                    Vec3 pos = randomSpawnOffset(serverLevel);
                    kuriboh.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    ModForgeEvents.makeDuelistServant(kuriboh, this);
                    SummonManager.normalSummon(kuriboh, this);
                    serverLevel.m_7967_(kuriboh);
                }
            }
            return true;
        }

        if (card == ModItems.YOUYOU.get()) {
            var youyou = YouyouCardItem.createYouyou(serverLevel);
            if (youyou == null) {
                return false;
            }
            Vec3 pos = randomSpawnOffset(serverLevel);
            // Youyou is placed one block above the heightmap top, unlike the other spawns.
            youyou.m_6034_(pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_);
            ModForgeEvents.makeDuelistServant(youyou, this);
            SummonManager.normalSummon(youyou, this);
            serverLevel.m_7967_(youyou);
            return true;
        }

        if (card == ModItems.MONSTER_REBORN.get()) {
            // Prefer the graveyard: revive one of its denizens.
            if (reviveFromGraveyard(serverLevel)) {
                return true;
            }
            // Fallback: take over a nearby living mob instead.
            List<Mob> candidates = serverLevel.m_6443_(Mob.class,
                    this.m_20191_().m_82400_(16.0),
                    m -> m.m_6084_() && !(m instanceof DuelistEntity)
                            && !(m instanceof PegasusEntity)
                            && !ModForgeEvents.isAlliedMonster(m)
                            && !m.getPersistentData().m_128471_("DuelistOwned")
                            && !(m instanceof TamableAnimal ta && ta.m_21824_()));
            if (candidates.isEmpty()) {
                return false;
            }
            Mob pick = candidates.get(this.f_19796_.m_188503_(candidates.size()));
            ModForgeEvents.makeDuelistServant(pick, this);
            SummonManager.specialSummon(pick, this, "monster_reborn", false);
            pick.m_6710_(null); // stands in the duelist's corner
            return true;
        }

        if (card == ModItems.MULTIPLY.get()) {
            // Looks up a new target here, since the one found during ranking is not kept.
            Mob base = findMultiplyTarget();
            if (base == null) {
                return false;
            }
            MultiplyCardItem.startDuelistMultiplyEffect(serverLevel, base, this.m_20148_());
            return true;
        }

        if (card == ModItems.SNATCH_STEAL.get()) {
            // Prefer converting a random allied monster in range, else take over
            // a random other mob in range.
            List<Mob> allies = serverLevel.m_6443_(Mob.class, this.m_20191_().m_82400_(SNATCH_RANGE),
                    m -> ModForgeEvents.isAlliedMonster(m) && m.m_6084_());
            if (!allies.isEmpty()) {
                Mob target = allies.get(this.f_19796_.m_188503_(allies.size()));
                ModForgeEvents.convertAllyToServant(target, this);
                return true;
            }
            List<Mob> others = serverLevel.m_6443_(Mob.class, this.m_20191_().m_82400_(SNATCH_RANGE),
                    m -> m.m_6084_()
                            && !(m instanceof DuelistEntity)
                            && !(m instanceof PegasusEntity)
                            && !ModForgeEvents.isAlliedMonster(m)
                            && !m.getPersistentData().m_128471_("DuelistOwned")
                            && !(m instanceof TamableAnimal ta && ta.m_21824_())
                            && m.m_6095_() != EntityType.f_20496_
                            && m.m_6095_() != EntityType.f_20565_);
            if (others.isEmpty()) {
                return false;
            }
            Mob wild = others.get(this.f_19796_.m_188503_(others.size()));
            ModForgeEvents.makeDuelistServant(wild, this);
            // The wild mob's control is marked as transferred instead of going through
            // specialSummon as Monster Reborn does.
            SummonManager.markControlTransferred(wild, "snatch_steal");
            wild.m_6710_(null);
            return true;
        }

        if (card == ModItems.SWORDS_OF_REVEALING_LIGHT.get()) {
            // Repeats the three ranking checks, since the field may have changed between
            // cardPriority and this call.
            if (opponent == null) {
                return false;
            }
            if (!hasAlliedMonsterNear(serverLevel)) {
                return false;
            }
            BlockPos spot = findSwordSpot(serverLevel);
            if (spot == null) {
                return false;
            }
            // The block faces the horizontal direction closest to the vector from the duelist to
            // the opponent.
            double dx = opponent.m_20185_() - this.m_20185_();
            double dz = opponent.m_20189_() - this.m_20189_();
            Direction facing = Direction.m_122366_(dx, 0, dz);
            BlockState state = ModBlocks.SWORDS_OF_REVEALING_LIGHT.get().m_49966_()
                    .m_61124_(SwordsOfRevealingLightBlock.FACING, facing);
            serverLevel.m_7731_(spot, state, 3);
            // Recording the owner lets wipeOwnField find and remove this block later.
            if (serverLevel.m_7702_(spot) instanceof SwordsOfRevealingLightBlockEntity be) {
                be.setOwnerDuelist(this.m_20148_());
            }
            return true;
        }

        return false;
    }

    /** Summons a card-named mob servant, paying star-based tributes when needed. */
    private boolean summonGenericServant(String key, ServerLevel serverLevel) {
        // Everything after the "mob:" prefix is read as an entity type id; a bad id, an
        // unregistered type or a restricted boss ends the attempt before anything is created.
        ResourceLocation rl = ResourceLocation.m_135820_(
                key.substring("mob:".length()));
        if (rl == null) {
            return false;
        }
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
        if (type == null) {
            return false;
        }
        // Restricted bosses are never summoned from a duelist's hand.
        if (MonsterCardCatalog.isRestrictedBoss(key)) {
            return false;
        }
        Entity spawned;
        // A type that throws while being created makes the card fizzle instead of letting the
        // exception escape.
        try {
            spawned = type.m_20615_(serverLevel);
        } catch (Throwable t) {
            return false;
        }
        // Only mobs qualify, and duelists and Pegasus are refused here as well.
        if (!(spawned instanceof Mob mob) || mob instanceof DuelistEntity || mob instanceof PegasusEntity) {
            return false;
        }
        int need = TributeManager.tributesNeeded(MonsterStars.starsOfCardKey(key));
        // Materials are looked up only when tributes are needed.
        List<Mob> materials = need > 0 ? TributeManager.duelistMaterials(this) : new ArrayList<>();
        if (need > 0 && materials.size() < need) {
            return false; // not enough tribute material
        }
        // The mob is positioned and made a servant before tributes are paid, but it joins the
        // level only once they succeed. If payment fails, the mob never enters the world.
        Vec3 pos = randomSpawnOffset(serverLevel);
        mob.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        ModForgeEvents.makeDuelistServant(mob, this);
        if (need > 0 && !TributeManager.payTributes(materials, need, serverLevel)) {
            return false; // the effect is negated if tributes fall through
        }
        serverLevel.m_7967_(mob);
        if (need > 0) {
            SummonManager.tributeSummon(mob, this, need);
        } else {
            SummonManager.normalSummon(mob, this);
        }
        return true;
    }

    private Vec3 randomSpawnOffset(ServerLevel serverLevel) {
        // nextDouble() minus 0.5, times 4, gives an offset from -2 up to 2 blocks; a roll of 0.9
        // gives +1.6. y is the heightmap top of that column.
        double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 4.0;
        double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 4.0;
        int y = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x), (int) Math.floor(z));
        return new Vec3(x, y, z);
    }

    /**
     * Moves a random live mob from any graveyard level into the battle as a
     * fresh servant of this duelist.
     */
    private boolean reviveFromGraveyard(ServerLevel battleLevel) {
        // Gathers living mobs from every graveyard level and picks one at random. Its saved data
        // is copied, the original is discarded, and the copy is loaded into the battle level near
        // the duelist.
        if (this.m_20194_() == null) {
            return false;
        }
        List<Mob> denizens = new ArrayList<>();
        for (ServerLevel graveyard : GraveyardContents.allGraveyardLevels(this.m_20194_())) {
            denizens.addAll(GraveyardContents.liveMobs(graveyard));
        }
        if (denizens.isEmpty()) {
            return false;
        }
        Mob pick = denizens.get(this.f_19796_.m_188503_(denizens.size()));

        // Copy the mob's save data, remove the original and respawn the copy
        // next to the duelist.
        CompoundTag data = new CompoundTag();
        pick.m_20223_(data);
        pick.m_146870_();
        // Dropping UUID gives the copy a new id, separate from the discarded original; dropping
        // NoAI lets it act again.
        data.m_128473_("UUID");
        data.m_128473_("NoAI");
        Entity revived = EntityType.m_20645_(data, battleLevel, e -> {
            Vec3 pos = randomSpawnOffset(battleLevel);
            e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, e.m_146908_(), e.m_146909_());
            return e;
        });
        // The original is already gone at this point, so a copy that fails to load as a Mob is
        // lost and the card fizzles.
        if (revived instanceof Mob mob) {
            // Strip graveyard and ownership state so the copy starts clean.
            mob.getPersistentData().m_128473_("GraveyardDenizen");
            mob.m_20137_("GraveyardDenizen");
            mob.getPersistentData().m_128473_("DuelistOwned");
            mob.getPersistentData().m_128473_("DuelistOwnerUUID");
            mob.getPersistentData().m_128473_("Resurrected");
            mob.getPersistentData().m_128473_("ResurrectedOwner");
            mob.getPersistentData().m_128473_("SnatchStealRegen");
            mob.getPersistentData().m_128473_("SnatchStealRegenTimer");
            mob.getPersistentData().m_128473_("MultiplyActive");
            mob.getPersistentData().m_128473_("MultiplyByDuelist");
            mob.getPersistentData().m_128473_("DuelBoundTicks");
            mob.getPersistentData().m_128473_("AlliedMonsterState");
            mob.getPersistentData().m_128473_("OriginalOwnerUUID");
            mob.getPersistentData().m_128473_("ReviveFromSide");
            // Runs spawn setup again as a triggered spawn for the copy's new position before it is
            // claimed and added to the level.
            mob.m_6518_(battleLevel, battleLevel.m_6436_(mob.m_20183_()), MobSpawnType.TRIGGERED, null, null);
            mob.m_21153_(mob.m_21233_());
            ModForgeEvents.makeDuelistServant(mob, this);
            SummonManager.specialSummon(mob, this, "monster_reborn", false);
            mob.m_6710_(null);
            battleLevel.m_7967_(mob);
            return true;
        }
        return false;
    }

    /** Nearest free, buildable spot within 2 blocks for a Swords of Revealing Light. */
    @Nullable
    private BlockPos findSwordSpot(ServerLevel serverLevel) {
        // Searches square rings of radius 0, 1 and 2 around the duelist's block: 1, 8 and 16
        // columns, 25 in all. Within a ring, lower x and then lower z are tried first.
        int baseX = this.m_146903_();
        int baseZ = this.m_146907_();
        for (int r = 0; r <= 2; r++) {
            for (int ox = -r; ox <= r; ox++) {
                for (int oz = -r; oz <= r; oz++) {
                    if (Math.max(Math.abs(ox), Math.abs(oz)) != r) {
                        continue;
                    }
                    int x = baseX + ox;
                    int z = baseZ + oz;
                    int y = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos pos = new BlockPos(x, y, z);
                    // The spot at each column's heightmap top must pass three checks: one on the
                    // world's bounds, one on the spot itself, and one on the upward face of the
                    // block beneath it.
                    if (serverLevel.m_6857_().m_61937_(pos)
                            && serverLevel.m_46859_(pos)
                            && serverLevel.m_8055_(pos.m_7495_()).m_60783_(serverLevel, pos.m_7495_(), Direction.UP)) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    /** Adds a used card to the chest of the enemy-side graveyard. */
    private void sendUsedCardToGraveyard(String key) {
        // Nothing is added without a server, for a key that resolves to an empty stack, or when no
        // enemy-side graveyard level exists.
        if (this.m_20194_() == null) {
            return;
        }
        ItemStack stack = MonsterCardCatalog.stackForKey(key);
        if (stack.m_41619_()) {
            return;
        }
        ServerLevel graveyard = ModDimensions.graveyardLevel(this.m_20194_(), GraveyardSide.ENEMY);
        if (graveyard != null) {
            ModForgeEvents.addItemToGraveyardChest(graveyard, stack);
        }
    }

    /** Removes and returns one random hand card, or an empty stack if the hand is empty. */
    public ItemStack rollDeathDrop() {
        // Each distinct key has the same chance, whatever its count: for a hand with three of one
        // card and one of another, each card has a 50% chance.
        List<String> droppable = new ArrayList<>();
        for (Map.Entry<String, Integer> e : this.hand.entrySet()) {
            if (e.getValue() > 0) {
                droppable.add(e.getKey());
            }
        }
        if (droppable.isEmpty()) {
            return ItemStack.f_41583_;
        }
        String key = droppable.get(this.f_19796_.m_188503_(droppable.size()));
        this.hand.put(key, this.hand.get(key) - 1);
        if (this.hand.get(key) <= 0) {
            this.hand.remove(key);
        }
        syncCardData();
        return MonsterCardCatalog.stackForKey(key);
    }

    // ------------------------------------------------------------------ variant

    public int getVariant() {
        return this.f_19804_.m_135370_(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // floorMod keeps negative input in range, for example -1 becomes 3 and 5 becomes 1.
        this.f_19804_.m_135381_(DATA_VARIANT, Math.floorMod(variant, 4));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes the deck in draw order as strings and the hand as Card/Count compounds, skipping
        // counts of 0 or less.
        super.m_7380_(tag);
        tag.m_128405_("DuelistVariant", getVariant());
        tag.m_128356_("DuelistCardsSeed", this.cardsSeed);
        tag.m_128379_("DuelistCardsRolled", this.cardsRolled);
        tag.m_128405_("DuelistDrawTimer", this.drawTimer);

        ListTag deckTag = new ListTag();
        for (String key : this.deck) {
            deckTag.add(StringTag.m_129297_(key));
        }
        tag.m_128365_("DuelistDeck", deckTag);

        ListTag handTag = new ListTag();
        for (Map.Entry<String, Integer> e : this.hand.entrySet()) {
            if (e.getValue() <= 0) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Card", e.getKey());
            entry.m_128405_("Count", e.getValue());
            handTag.add(entry);
        }
        tag.m_128365_("DuelistHand", handTag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The variant is set only if it was saved; otherwise the default of 0 stays.
        if (tag.m_128441_("DuelistVariant")) {
            setVariant(tag.m_128451_("DuelistVariant"));
        }
        this.cardsSeed = tag.m_128454_("DuelistCardsSeed");
        this.cardsRolled = tag.m_128471_("DuelistCardsRolled");
        // A missing timer loads as 0, so the first call after loading draws at once.
        this.drawTimer = tag.m_128441_("DuelistDrawTimer") ? tag.m_128451_("DuelistDrawTimer")
                : 0;

        // Duplicate hand entries under the same key are merged.
        this.deck.clear();
        this.hand.clear();
        // 8 and 10 are the NBT type ids for string and compound tags. Keys the duelist may no
        // longer use are dropped from both the deck and the hand.
        for (Tag t : tag.m_128437_("DuelistDeck", 8)) {
            String key = t.m_7916_();
            if (MonsterCardCatalog.usableByDuelist(key)) {
                this.deck.add(key);
            }
        }
        for (Tag t : tag.m_128437_("DuelistHand", 10)) {
            if (t instanceof CompoundTag entry) {
                String key = entry.m_128461_("Card");
                if (!MonsterCardCatalog.usableByDuelist(key)) {
                    continue;
                }
                // Counts below 1 are raised to 1, and repeated keys are added together.
                int count = Math.max(entry.m_128451_("Count"), 1);
                this.hand.merge(key, count, Integer::sum);
            }
        }
        // If nothing usable survives the filter, cardsRolled is cleared so a new deck is rolled,
        // even if one was rolled before.
        if (this.deck.isEmpty() && this.hand.isEmpty()) {
            this.cardsRolled = false;
        }
        if (!this.cardsRolled) {
            // A seed of 0 is treated as unset and replaced by a random one before rolling.
            if (this.cardsSeed == 0L) {
                this.cardsSeed = this.f_19796_.m_188505_();
            }
            rollFromSeed(); // no usable cards saved: roll a fresh deck
        } else {
            syncCardData();
        }
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void m_6043_() { // never despawns
        // Only calls m_21530_, the same call spawn setup makes.
        m_21530_();
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false at any player distance.
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source);
    }

    /** Spawns a fresh duelist at the given position. */
    public static void spawnAt(ServerLevel level, BlockPos pos) {
        // Centres the duelist on the block and runs spawn setup as an EVENT spawn, which picks the
        // variant and rolls the deck, before adding it to the level.
        DuelistEntity duelist = ModEntities.DUELIST.get().m_20615_(level);
        if (duelist == null) {
            return;
        }
        duelist.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        duelist.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(duelist);
    }
}
