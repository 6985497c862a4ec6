/*
 * Keeps a list of grassland fields in a level's saved-data storage so that the blocks changed for
 * each field can be restored later. A Field records its center block, an inclusive chunk
 * rectangle, and two parallel lists that pair each changed position with the block state it had
 * before. load rebuilds the list from NBT, and m_7176_ writes it back in the same layout. addField
 * and removeFieldAt mark the data dirty so it is saved. Callers find a field by its exact center
 * through fieldAt, or scan fields() for chunk tests.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved grassland fields. Each field stores its center, its bounds in chunk
 * coordinates and, for every changed position, the original block state so
 * the change can be undone.
 */
public class GrasslandFieldSavedData extends SavedData {
    private static final String DATA_NAME = "graveyard_grassland_fields";

    /**
     * positions.get(i) and originals.get(i) describe the same block, so both lists must grow
     * together and stay the same length. Saving reads originals by each position's index.
     */
    public static final class Field {
        public final BlockPos center;
        public final int minCX, maxCX, minCZ, maxCZ;
        public final List<BlockPos> positions = new ArrayList<>();
        public final List<BlockState> originals = new ArrayList<>();

        public Field(BlockPos center, int minCX, int maxCX, int minCZ, int maxCZ) {
            this.center = center;
            this.minCX = minCX;
            this.maxCX = maxCX;
            this.minCZ = minCZ;
            this.maxCZ = maxCZ;
        }

        /**
         * Bounds are inclusive on both axes: with minCX 2 and maxCX 4, chunk x 4 is inside and
         * chunk x 5 is not.
         */
        public boolean containsChunk(int cx, int cz) {
            return cx >= minCX && cx <= maxCX && cz >= minCZ && cz <= maxCZ;
        }

        /**
         * This is an inclusive rectangle intersection, so sharing a single edge chunk counts. For
         * example, x ranges 2..4 and 4..6 overlap, while 2..4 and 5..6 do not.
         */
        public boolean overlaps(int oMinCX, int oMaxCX, int oMinCZ, int oMaxCZ) {
            return oMinCX <= maxCX && minCX <= oMaxCX
                    && oMinCZ <= maxCZ && minCZ <= oMaxCZ;
        }
    }

    private final List<Field> fields = new ArrayList<>();

    public static GrasslandFieldSavedData load(CompoundTag tag) {
        GrasslandFieldSavedData data = new GrasslandFieldSavedData();
        if (tag.m_128425_("Fields", 9)) {
            ListTag list = tag.m_128437_("Fields", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag f = list.m_128728_(i);
                int[] c = f.m_128465_("Center");
                int[] k = f.m_128465_("Chunks");
                // getIntArray gives an empty array for a missing or wrong-typed key. A field
                // without a full center or all four chunk bounds is therefore dropped, rather than
                // failing the whole load.
                if (c.length < 3 || k.length < 4) {
                    continue;
                }
                Field field = new Field(new BlockPos(c[0], c[1], c[2]), k[0], k[1], k[2], k[3]);
                if (f.m_128425_("Changes", 9)) {
                    ListTag changes = f.m_128437_("Changes", 10);
                    for (int j = 0; j < changes.size(); j++) {
                        CompoundTag change = changes.m_128728_(j);
                        int[] p = change.m_128465_("P");
                        // A change without three coordinates or a compound state is skipped as a
                        // pair, which keeps positions and originals aligned.
                        if (p.length < 3 || !change.m_128425_("S", 10)) {
                            continue;
                        }
                        field.positions.add(new BlockPos(p[0], p[1], p[2]));
                        // The state is read against the block registry lookup, the counterpart of
                        // the NbtUtils write in m_7176_.
                        field.originals.add(NbtUtils.m_247651_(
                                BuiltInRegistries.f_256975_.m_255303_(), change.m_128469_("S")));
                    }
                }
                data.fields.add(field);
            }
        }
        return data;
    }

    public static GrasslandFieldSavedData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                GrasslandFieldSavedData::load, GrasslandFieldSavedData::new, DATA_NAME);
    }

    /**
     * Returns the live list. Edits made through it, or to a Field's lists, do not mark the data
     * dirty on their own.
     */
    public List<Field> fields() {
        return fields;
    }

    /**
     * Does a linear search for the first field whose center equals the given one, and returns null
     * when there is none. addField does not reject duplicate centers, so a later field with the
     * same center is never returned here.
     */
    public Field fieldAt(BlockPos center) {
        for (Field f : fields) {
            if (f.center.equals(center)) {
                return f;
            }
        }
        return null;
    }

    public void addField(Field field) {
        fields.add(field);
        m_77762_();
    }

    /** Removes and returns the field with the given center, if any. */
    public Field removeFieldAt(BlockPos center) {
        // Removes only the first field that matches by center, and marks the data dirty only when
        // something was removed.
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).center.equals(center)) {
                Field removed = fields.remove(i);
                m_77762_();
                return removed;
            }
        }
        return null;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Field f : fields) {
            CompoundTag fTag = new CompoundTag();
            // The center and each change position are stored as three-int arrays. The chunk bounds
            // are stored as min-x, max-x, min-z, max-z, the exact order load reads them back in.
            fTag.m_128365_("Center", new IntArrayTag(new int[]{f.center.m_123341_(), f.center.m_123342_(), f.center.m_123343_()}));
            fTag.m_128365_("Chunks", new IntArrayTag(new int[]{f.minCX, f.maxCX, f.minCZ, f.maxCZ}));
            ListTag changes = new ListTag();
            for (int i = 0; i < f.positions.size(); i++) {
                CompoundTag change = new CompoundTag();
                BlockPos p = f.positions.get(i);
                change.m_128365_("P", new IntArrayTag(new int[]{p.m_123341_(), p.m_123342_(), p.m_123343_()}));
                change.m_128365_("S", NbtUtils.m_129202_(f.originals.get(i)));
                changes.add(change);
            }
            fTag.m_128365_("Changes", changes);
            list.add(fTag);
        }
        tag.m_128365_("Fields", list);
        return tag;
    }
}
