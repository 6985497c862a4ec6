package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Structure bookkeeping stored in the level's data storage:
 * <ul>
 *   <li>a set of processed natural-village keys;</li>
 *   <li>{@code structureCardOwners}: structure key -> position key of the
 *       first chest that claimed the structure's card, so each structure
 *       gives exactly one card.</li>
 * </ul>
 */
public class DuelSpawnData extends SavedData {
    /**
     * Existing saves are stored under this key in the level's data storage.
     */
    private static final String DATA_NAME = "graveyard_duel_spawn_data";

    private final Set<String> processedVillages = new HashSet<>();
    private final Map<String, String> structureCardOwners = new HashMap<>();

    public static DuelSpawnData load(CompoundTag nbt) {
        DuelSpawnData data = new DuelSpawnData();
        // 9, 8 and 10 are the NBT type ids for list, string and compound. A missing or mistyped
        // key leaves the set or the map empty.
        if (nbt.m_128425_("ProcessedVillages", 9)) {
            ListTag list = nbt.m_128437_("ProcessedVillages", 8);
            for (int i = 0; i < list.size(); i++) {
                data.processedVillages.add(list.m_128778_(i));
            }
        }
        if (nbt.m_128425_("StructureCardOwners", 9)) {
            ListTag list = nbt.m_128437_("StructureCardOwners", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                data.structureCardOwners.put(e.m_128461_("structure"), e.m_128461_("chest"));
            }
        }
        return data;
    }

    /**
     * Existing data is read through load, and an empty instance is created when nothing is stored.
     */
    public static DuelSpawnData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                DuelSpawnData::load, DuelSpawnData::new, DATA_NAME);
    }

    /** Marks a natural-village key processed; false when it already was. */
    public boolean markVillageProcessed(String villageKey) {
        // Only a new key is flagged for saving, so repeated calls cause no extra writes.
        if (processedVillages.add(villageKey)) {
            m_77762_();
            return true;
        }
        return false;
    }

    /** Whether a chest has already claimed the card of this structure. */
    public boolean isStructureCardClaimed(String structureKey) {
        return structureCardOwners.containsKey(structureKey);
    }

    /**
     * Claims a structure-level card for the first chest with this key.
     * Other chests of the same structure are not eligible; the claiming
     * chest position keeps returning true.
     */
    public boolean claimStructureCard(String structureKey, BlockPos chestPos) {
        // Chests are compared by this string key, so the same position always maps to the same
        // owner.
        String chestKey = chestPos.m_123344_();
        String owner = structureCardOwners.get(structureKey);
        if (owner != null && !owner.equals(chestKey)) {
            return false;
        }
        // The first claim wins and is recorded. A repeat claim by the owning chest returns true
        // without changing any data.
        if (owner == null) {
            structureCardOwners.put(structureKey, chestKey);
            m_77762_();
        }
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        // Written in the same shape that load reads. The order of villages follows the set and is
        // not fixed.
        ListTag villages = new ListTag();
        for (String key : processedVillages) {
            villages.add(StringTag.m_129297_(key));
        }
        nbt.m_128365_("ProcessedVillages", villages);

        ListTag owners = new ListTag();
        for (Map.Entry<String, String> e : structureCardOwners.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("structure", e.getKey());
            entry.m_128359_("chest", e.getValue());
            owners.add(entry);
        }
        nbt.m_128365_("StructureCardOwners", owners);
        return nbt;
    }
}
