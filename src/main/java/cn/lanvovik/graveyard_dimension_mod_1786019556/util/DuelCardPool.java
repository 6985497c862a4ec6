package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Duel card rules.
 *
 *  DUEL   — cards a duelist may use, unless forbidden by {@link CardLimits}.
 *  SEALED — catalogued cards that are never usable by a duelist.
 *
 * Cards not listed here default to a weight of 10 and are usable unless
 * forbidden.
 */
public final class DuelCardPool {

    public enum Pool { DUEL, SEALED }

    public record Entry(Item item, Pool pool, int weight, boolean aggro) {}

    private static final List<Entry> ENTRIES = new ArrayList<>();

    static {
        // --- Duel pool ---
        add(ModItems.KURIBOH,                 Pool.DUEL,   10, true);
        add(ModItems.MONSTER_REBORN,          Pool.DUEL,   10, true);
        add(ModItems.MULTIPLY,                Pool.DUEL,    8, false);
        add(ModItems.SNATCH_STEAL,            Pool.DUEL,    3, true);
        add(ModItems.SWORDS_OF_REVEALING_LIGHT, Pool.DUEL,  8, false);
        add(ModItems.YOUYOU,                  Pool.DUEL,    8, true);

        // --- Sealed: excluded from duel use ---
        add(ModItems.PHOENIX_FEATHER,         Pool.SEALED,  0, false);
    }

    private DuelCardPool() {}

    private static void add(RegistryObject<Item> supplier, Pool pool, int weight, boolean aggro) {
        // The item is resolved immediately, so this class must not be loaded before items are
        // registered.
        ENTRIES.add(new Entry(supplier.get(), pool, weight, aggro));
    }

    /**
     * Returns the backing list itself, so changes to it affect every lookup here.
     */
    public static List<Entry> all() {
        return ENTRIES;
    }

    /** Cards eligible for a duel draw: duel pool + not forbidden. */
    public static List<Entry> duelistUsable() {
        List<Entry> out = new ArrayList<>();
        for (Entry e : ENTRIES) {
            if (e.pool() == Pool.DUEL && !CardLimits.isForbidden(e.item())) out.add(e);
        }
        return out;
    }

    /**
     * The subset of duelist-usable cards marked aggro.
     */
    public static List<Item> aggroCards() {
        List<Item> out = new ArrayList<>();
        for (Entry e : duelistUsable()) {
            if (e.aggro()) out.add(e.item());
        }
        return out;
    }

    public static boolean usableByDuelist(Item card) {
        for (Entry e : ENTRIES) {
            // The first matching entry decides; a SEALED card is never usable, whatever its limit.
            if (e.item() == card) return e.pool() == Pool.DUEL && !CardLimits.isForbidden(card);
        }
        // Uncatalogued -> regular: only forbidden cards are barred.
        return !CardLimits.isForbidden(card);
    }

    /**
     * Unlisted cards weigh 10; the sealed entry weighs 0.
     */
    public static int weightOf(Item card) {
        for (Entry e : ENTRIES) if (e.item() == card) return e.weight();
        return 10;
    }
}
