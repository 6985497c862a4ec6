/*
 * Turns a 3-by-2 block of chunks around a center position into grassland and records enough to
 * undo it later. createField rewrites surface columns and scatters plants. It logs each changed
 * position with its prior state in the field's parallel positions/originals lists, then stores the
 * field in the level's GrasslandFieldSavedData. breakFieldAt and replaceOverlapping take a field
 * out of that data, replay the log in reverse to restore the terrain, and return the field's card
 * to the graveyard or drop it. refreshBuff reads the same saved fields to decide whether a mob
 * gets GrasslandBuff.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GrasslandFieldSavedData;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class GrasslandFieldManager {

    /**
     * Surface blocks a field turns into grass when found at the top of a column
     * inside its footprint.
     */
    private static final Set<Block> COVERABLE_GROUND = new HashSet<>();

    /**
     * Blocks a field may have placed. On restore, a recorded position is only
     * reverted while it still holds one of these.
     */
    private static final Set<Block> PLACED_BY_FIELD = new HashSet<>();

    /**
     * The five flowers rollPlant picks from with equal odds; each is also added to PLACED_BY_FIELD
     * so a restore can undo them.
     */
    private static final Block[] FLOWERS = {
            Blocks.f_50111_,
            Blocks.f_50112_,
            Blocks.f_50121_,
            Blocks.f_50120_,
            Blocks.f_50115_,
    };

    static {
        COVERABLE_GROUND.add(Blocks.f_50493_);
        COVERABLE_GROUND.add(Blocks.f_50546_);
        COVERABLE_GROUND.add(Blocks.f_152549_);
        COVERABLE_GROUND.add(Blocks.f_50599_);
        COVERABLE_GROUND.add(Blocks.f_50195_);
        COVERABLE_GROUND.add(Blocks.f_152544_);
        COVERABLE_GROUND.add(Blocks.f_50069_);
        COVERABLE_GROUND.add(Blocks.f_50652_);
        COVERABLE_GROUND.add(Blocks.f_50222_);
        COVERABLE_GROUND.add(Blocks.f_50223_);
        COVERABLE_GROUND.add(Blocks.f_152550_);
        COVERABLE_GROUND.add(Blocks.f_152551_);
        COVERABLE_GROUND.add(Blocks.f_50334_);
        COVERABLE_GROUND.add(Blocks.f_50228_);
        COVERABLE_GROUND.add(Blocks.f_50122_);
        COVERABLE_GROUND.add(Blocks.f_152496_);
        COVERABLE_GROUND.add(Blocks.f_152497_);
        COVERABLE_GROUND.add(Blocks.f_50470_);
        COVERABLE_GROUND.add(Blocks.f_49992_);
        COVERABLE_GROUND.add(Blocks.f_49993_);
        COVERABLE_GROUND.add(Blocks.f_50062_);
        COVERABLE_GROUND.add(Blocks.f_50394_);
        COVERABLE_GROUND.add(Blocks.f_49994_);
        COVERABLE_GROUND.add(Blocks.f_50129_);
        COVERABLE_GROUND.add(Blocks.f_50127_);
        COVERABLE_GROUND.add(Blocks.f_50126_);
        COVERABLE_GROUND.add(Blocks.f_50354_);
        COVERABLE_GROUND.add(Blocks.f_50568_);
        COVERABLE_GROUND.add(Blocks.f_50259_);
        COVERABLE_GROUND.add(Blocks.f_50134_);
        COVERABLE_GROUND.add(Blocks.f_50137_);
        COVERABLE_GROUND.add(Blocks.f_50138_);
        COVERABLE_GROUND.add(Blocks.f_50730_);
        COVERABLE_GROUND.add(Blocks.f_50135_);
        COVERABLE_GROUND.add(Blocks.f_50136_);
        COVERABLE_GROUND.add(Blocks.f_50699_);
        COVERABLE_GROUND.add(Blocks.f_50690_);
        COVERABLE_GROUND.add(Blocks.f_50692_);
        COVERABLE_GROUND.add(Blocks.f_220864_);
        COVERABLE_GROUND.add(Blocks.f_50352_);

        // Grass and the plants are here so converted ground and planted spots can be reverted; air
        // is here because a cleared layer spot is left as air when nothing is planted on it, and
        // restore must still put the layer back.
        PLACED_BY_FIELD.add(Blocks.f_50440_);
        PLACED_BY_FIELD.add(Blocks.f_50034_);
        PLACED_BY_FIELD.add(Blocks.f_50035_);
        PLACED_BY_FIELD.add(Blocks.f_50016_);
        for (Block b : FLOWERS) {
            PLACED_BY_FIELD.add(b);
        }
    }

    private GrasslandFieldManager() {
    }

    /**
     * Returns {minCX, maxCX, minCZ, maxCZ}: one chunk either side on X, and the center chunk plus
     * the next on Z. For a center at x=100, z=-5 that gives 5..7 and -1..0, since the shift floors
     * negatives (-5 >> 4 is -1).
     */
    public static int[] chunkRangeFor(BlockPos center) {
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        return new int[]{cx - 1, cx + 1, cz, cz + 1};
    }

    /**
     * Checks the candidate footprint against every saved field, so the result can hold several
     * fields or be empty.
     */
    public static List<GrasslandFieldSavedData.Field> overlappingFields(ServerLevel level, BlockPos center) {
        int[] r = chunkRangeFor(center);
        List<GrasslandFieldSavedData.Field> hit = new ArrayList<>();
        for (GrasslandFieldSavedData.Field field : GrasslandFieldSavedData.get(level).fields()) {
            if (field.overlaps(r[0], r[1], r[2], r[3])) {
                hit.add(field);
            }
        }
        return hit;
    }

    /**
     * Each overlapping field is removed from the saved data before its blocks are restored, so
     * lookups during the restore no longer see it. The returned count is how many fields were
     * displaced, zero when nothing overlapped.
     */
    public static int replaceOverlapping(ServerLevel level, BlockPos newCenter) {
        List<GrasslandFieldSavedData.Field> victims = overlappingFields(level, newCenter);
        GrasslandFieldSavedData data = GrasslandFieldSavedData.get(level);
        for (GrasslandFieldSavedData.Field field : victims) {
            data.removeFieldAt(field.center);
            restoreField(level, field);
            // The center block is cleared only while it still holds the field block, so anything
            // placed there since is kept.
            if (level.m_8055_(field.center).m_60713_(ModBlocks.GRASSLAND_FIELD.get())) {
                level.m_7471_(field.center, false);
            }
            sendCardToGraveyard(level, field.center);
        }
        return victims.size();
    }

    /**
     * Membership is by chunk, not block, so any position in a covered chunk counts, whatever its
     * height.
     */
    public static boolean isInsideField(ServerLevel level, BlockPos pos) {
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        for (GrasslandFieldSavedData.Field field : GrasslandFieldSavedData.get(level).fields()) {
            if (field.containsChunk(cx, cz)) {
                return true;
            }
        }
        return false;
    }

    public static GrasslandFieldSavedData.Field fieldAt(ServerLevel level, BlockPos center) {
        return GrasslandFieldSavedData.get(level).fieldAt(center);
    }

    /**
     * Chunks are loaded before the scan so the reads and writes below reach every column of the
     * footprint.
     */
    public static void createField(ServerLevel level, BlockPos center) {
        int[] r = chunkRangeFor(center);
        ensureChunksLoaded(level, r);

        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> originals = new ArrayList<>();
        // Chunk bounds become inclusive block bounds: chunks 5..7 give x from 80 to 127, a
        // 48-by-32 block area in all.
        int minX = r[0] << 4;
        int maxX = (r[1] << 4) + 15;
        int minZ = r[2] << 4;
        int maxZ = (r[3] << 4) + 15;
        RandomSource random = level.m_213780_();

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // The surface is taken as one below the heightmap value; columns below the level
                // bound from m_141937_ are skipped.
                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                if (surfaceY < level.m_141937_()) {
                    continue;
                }
                BlockPos groundPos = new BlockPos(x, surfaceY, z);
                BlockState ground = level.m_8055_(groundPos);
                BlockPos plantPos = groundPos.m_7494_();
                if (ground.m_60713_(Blocks.f_50125_)) {
                    // A thin top layer over grass or coverable ground: clear it,
                    // turn the block beneath into grass and plant where the
                    // layer was.
                    BlockPos belowPos = groundPos.m_7495_();
                    BlockState below = level.m_8055_(belowPos);
                    boolean belowGrassy = below.m_60713_(Blocks.f_50440_);
                    // If the block under the layer is neither grass nor coverable, the layer stays
                    // and the column goes on to the plain ground checks.
                    if (belowGrassy
                            || COVERABLE_GROUND.contains(below.m_60734_())) {
                        // Each entry is appended before its block is changed, and positions and
                        // originals always grow together, so index i in one matches index i in the
                        // other.
                        positions.add(groundPos.m_7949_());
                        originals.add(ground);
                        level.m_7731_(groundPos, Blocks.f_50016_.m_49966_(), 3);
                        if (!belowGrassy) {
                            positions.add(belowPos.m_7949_());
                            originals.add(below);
                            level.m_7731_(belowPos, Blocks.f_50440_.m_49966_(), 3);
                        }
                        // From here the column is treated as grass whose plant spot is the cleared
                        // layer position, not the block above it.
                        ground = Blocks.f_50440_.m_49966_();
                        plantPos = groundPos;
                    }
                }
                boolean grassy = ground.m_60713_(Blocks.f_50440_);
                // Ground that is already grass is not recorded, since there is nothing to revert.
                if (!grassy && COVERABLE_GROUND.contains(ground.m_60734_())) {
                    positions.add(groundPos.m_7949_());
                    originals.add(ground);
                    level.m_7731_(groundPos, Blocks.f_50440_.m_49966_(), 3);
                    grassy = true;
                }
                if (!grassy) {
                    continue;
                }

                BlockState above = level.m_8055_(plantPos);
                // A plant is placed only when this check passes, and its original is logged as
                // air, which is what restore writes back.
                if (above.m_60795_()) {
                    Block plant = rollPlant(random);
                    if (plant != null) {
                        positions.add(plantPos.m_7949_());
                        originals.add(Blocks.f_50016_.m_49966_());
                        level.m_7731_(plantPos, plant.m_49966_(), 3);
                    }
                }
            }
        }

        // The field keeps the chunk range as well as the log, so restore can reload the same
        // chunks.
        GrasslandFieldSavedData.Field field = new GrasslandFieldSavedData.Field(center, r[0], r[1], r[2], r[3]);
        field.positions.addAll(positions);
        field.originals.addAll(originals);
        GrasslandFieldSavedData.get(level).addField(field);
    }

    /**
     * Returns false and changes nothing when no field is saved at that exact center. Unlike
     * replaceOverlapping, it leaves the center block alone.
     */
    public static boolean breakFieldAt(ServerLevel level, BlockPos center) {
        GrasslandFieldSavedData.Field field = GrasslandFieldSavedData.get(level).removeFieldAt(center);
        if (field == null) {
            return false;
        }
        restoreField(level, field);
        sendCardToGraveyard(level, center);
        return true;
    }

    /**
     * Walks backward, so a plant goes before the ground under it is reverted and never pops off as a
     * drop. A position can be recorded twice: first the layer, then the plant that replaced it. The
     * plant entry clears it to air, which the layer entry then puts back.
     */
    private static void restoreField(ServerLevel level, GrasslandFieldSavedData.Field field) {
        // The stored range is rebuilt into chunkRangeFor's layout so ensureChunksLoaded can reload
        // the footprint before writing.
        int[] r = {field.minCX, field.maxCX, field.minCZ, field.maxCZ};
        ensureChunksLoaded(level, r);
        for (int i = field.positions.size() - 1; i >= 0; i--) {
            BlockPos pos = field.positions.get(i);
            BlockState current = level.m_8055_(pos);
            // Positions changed to something the field never places are left alone.
            if (PLACED_BY_FIELD.contains(current.m_60734_())) {
                level.m_7731_(pos, field.originals.get(i), 3);
            }
        }
    }

    /**
     * The card goes into the chest of the OWN graveyard when that level exists; otherwise it is
     * dropped at the middle of fallbackPos in the current level.
     */
    private static void sendCardToGraveyard(ServerLevel level, BlockPos fallbackPos) {
        ItemStack card = new ItemStack(ModItems.GRASSLAND.get());
        ServerLevel graveyard = ModDimensions.graveyardLevel(level.m_7654_(), GraveyardSide.OWN);
        if (graveyard != null) {
            ModForgeEvents.addItemToGraveyardChest(graveyard, card);
        } else if (!card.m_41619_()) {
            level.m_7967_(new ItemEntity(level,
                    fallbackPos.m_123341_() + 0.5D,
                    fallbackPos.m_123342_() + 0.5D,
                    fallbackPos.m_123343_() + 0.5D,
                    card));
        }
    }

    /**
     * Nothing happens when the level's f_46443_ flag is set. In the grassland dimension the buff
     * follows the biome at the mob's position; anywhere else it follows saved-field membership. A
     * non-ServerLevel loses the buff.
     */
    public static void refreshBuff(Mob mob) {
        Level level = mob.m_9236_();
        if (level.f_46443_) {
            return;
        }
        if (level.m_46472_().equals(ModDimensions.GRASSLAND_DIM_KEY)) {
            if (level.m_204166_(mob.m_20183_()).m_203565_(Biomes.f_48202_)) {
                GrasslandBuff.apply(mob);
            } else {
                GrasslandBuff.remove(mob);
            }
            return;
        }
        if (level instanceof ServerLevel serverLevel && isInsideField(serverLevel, mob.m_20183_())) {
            GrasslandBuff.apply(mob);
        } else {
            GrasslandBuff.remove(mob);
        }
    }

    /**
     * Touches one position per chunk, at that chunk's corner block just above the level bound, so
     * each chunk in the inclusive range is requested once; a chunkRangeFor range means six chunks.
     */
    private static void ensureChunksLoaded(ServerLevel level, int[] r) {
        for (int cz = r[2]; cz <= r[3]; cz++) {
            for (int cx = r[0]; cx <= r[1]; cx++) {
                level.m_46865_(new BlockPos(cx << 4, level.m_141937_() + 1, cz << 4));
            }
        }
    }

    /**
     * For a roll spread evenly over 0 to 1: below 0.10 gives the first plant (10%), 0.10 to 0.13
     * the second (3%), 0.13 to 0.17 a random flower (4%, 0.8% each), and the remaining 83% gives
     * null, leaving the spot empty.
     */
    private static Block rollPlant(RandomSource random) {
        float roll = random.m_188501_();
        if (roll < 0.10F) {
            return Blocks.f_50034_;
        }
        if (roll < 0.13F) {
            return Blocks.f_50035_;
        }
        if (roll < 0.17F) {
            return FLOWERS[random.m_188503_(FLOWERS.length)];
        }
        return null;
    }
}
