/*
 * Counts how many field slots a player or a duelist is using and checks that count against a
 * shared cap. Each count scans the block entities of the 3x3 chunks around the entity for Swords
 * of Revealing Light and Mirror Force blocks. It then adds living mobs inside a box over those
 * chunks that match a persistent-data flag. The check methods compare the total to the cap, and
 * only the player check sends a message when the cap is reached.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public final class FieldSlotManager {

    /**
     * The same cap of five applies to players and to duelists.
     */
    public static final int FIELD_SLOT_LIMIT = 5;

    private FieldSlotManager() {}

    /** The 3x3 chunks around center, 96 blocks above and below it. */
    private static AABB nineChunkArea(BlockPos center) {
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        // Worked example: x = 35 gives cx = 2, so the box runs from x = 16 to x = 64, covering
        // chunks 1 to 3; x = -1 gives cx = -1 because the shift floors, so the box runs from -32
        // to 16.
        return new AABB(((cx - 1) << 4), center.m_123342_() - 96, ((cz - 1) << 4),
                ((cx + 1) << 4) + 16, center.m_123342_() + 96, ((cz + 1) << 4) + 16);
    }

    /** The 3x3 chunk neighbourhood as chunk coords, for block entity scans. */
    private static ChunkPos[] nineChunks(BlockPos center) {
        int cx = center.m_123341_() >> 4;
        int cz = center.m_123343_() >> 4;
        // Always exactly nine entries, with dx in the outer loop and dz in the inner loop.
        ChunkPos[] out = new ChunkPos[9];
        int i = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                out[i++] = new ChunkPos(cx + dx, cz + dz);
            }
        }
        return out;
    }

    /** Counts the player's occupied field slots around him: swords not owned by a
     *  duelist, every Mirror Force, and living mobs flagged SnatchStealRegen. */
    public static int countPlayerSlots(ServerLevel level, Player player) {
        int count = 0;
        for (ChunkPos cp : nineChunks(player.m_20183_())) {
            // A null chunk is skipped, so it adds nothing to the count.
            LevelChunk chunk = level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_);
            if (chunk == null) continue;
            for (BlockPos bePos : chunk.m_5928_()) {
                BlockEntity be = level.m_7702_(bePos);
                if (be instanceof SwordsOfRevealingLightBlockEntity sword) {
                    if (!sword.isDuelistOwned()) count++;
                } else if (be instanceof MirrorForceBlockEntity) {
                    count++;
                }
            }
        }
        // living mobs flagged SnatchStealRegen also hold a slot
        count += level.m_6443_(Mob.class, nineChunkArea(player.m_20183_()),
                m -> m.m_6084_() && m.getPersistentData().m_128471_("SnatchStealRegen")).size();
        return count;
    }

    public static int countDuelistSlots(DuelistEntity duelist) {
        // Off a server level the count is 0, which makes checkDuelistSlots return true.
        if (!(duelist.m_9236_() instanceof ServerLevel level)) return 0;
        UUID id = duelist.m_20148_();
        int count = 0;
        for (ChunkPos cp : nineChunks(duelist.m_20183_())) {
            LevelChunk chunk = level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_);
            if (chunk == null) continue;
            for (BlockPos bePos : chunk.m_5928_()) {
                BlockEntity be = level.m_7702_(bePos);
                // Swords are matched by their owning duelist and Mirror Force by its owner; both
                // are compared against this duelist's UUID.
                if (be instanceof SwordsOfRevealingLightBlockEntity sword && id.equals(sword.getOwnerDuelist())) {
                    count++;
                } else if (be instanceof MirrorForceBlockEntity trap && id.equals(trap.getOwner())) {
                    count++;
                }
            }
        }
        // its own living mobs hold slots; derivative minions never do
        count += level.m_6443_(Mob.class, nineChunkArea(duelist.m_20183_()),
                m -> m.m_6084_() && m.getPersistentData().m_128471_("DuelistOwned")
                        && !m.getPersistentData().m_128471_("Derivative")
                        && id.equals(NbtUtil.getUUIDOrNull(m.getPersistentData(), "DuelistOwnerUUID"))).size();
        return count;
    }

    /** Sends the "field slots full" message and returns false when the player's slots
     *  are all occupied; otherwise returns true. */
    public static boolean checkPlayerSlots(ServerLevel level, Player player) {
        // With a cap of 5, counts from 0 to 4 pass silently; a count of 5 or more is refused.
        if (countPlayerSlots(level, player) < FIELD_SLOT_LIMIT) return true;
        player.m_213846_(Component.m_237110_(
                "message.graveyard_dimension_mod_1786019556.field_slots_full", FIELD_SLOT_LIMIT));
        return false;
    }

    public static boolean checkDuelistSlots(DuelistEntity duelist) {
        // Unlike the player check, this one sends no message, so the caller must handle a false
        // result itself.
        return countDuelistSlots(duelist) < FIELD_SLOT_LIMIT;
    }
}
