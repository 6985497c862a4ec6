package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public final class GraveyardContents {

    /**
     * typeKey is the entity type's registry id in "namespace:path" form.
     */
    public record MobEntry(UUID uuid, String typeKey, long enterTime) {
    }

    /**
     * Each entry is one non-empty chest slot. count is that slot's stack size.
     */
    public record ItemEntry(String itemKey, int count, long enterTime) {
    }

    /** Game-time stamp written to every entry on arrival and read back by {@code enterTimeOf}. */
    public static final String TAG_ENTER_TIME = "GraveyardEnterTime";

    /** Upper bound on the entries returned per list. */
    public static final int MAX_ENTRIES_PER_SIDE = 96;

    private GraveyardContents() {
    }

    /** Which graveyard a corpse belongs to, read off its persistent data. */
    public static GraveyardSide sideOfDeath(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (data.m_128471_("Resurrected")) {
            return GraveyardSide.OWN;
        }
        if (data.m_128471_("DuelistOwned")) {
            return GraveyardSide.ENEMY;
        }
        return GraveyardSide.PUBLIC;
    }

    /** Stamp the arrival time on an entity. */
    public static void stampEntry(LivingEntity entity, long gameTime) {
        entity.getPersistentData().m_128356_(TAG_ENTER_TIME, gameTime);
    }

    /** Stamp the arrival time on an item stack the same way. */
    public static void stampEntry(ItemStack stack, long gameTime) {
        stack.m_41784_().m_128356_(TAG_ENTER_TIME, gameTime);
    }

    /**
     * A mob that was never stamped reads as 0, so it sorts after every stamped mob.
     */
    public static long enterTimeOf(Entity entity) {
        return entity.getPersistentData().m_128454_(TAG_ENTER_TIME);
    }

    public static long enterTimeOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0L : tag.m_128454_(TAG_ENTER_TIME);
    }

    /** Area searched for mobs in a graveyard level. */
    private static final AABB SCAN_BOX = new AABB(-512, -64, -512, 512, 384, 512);

    /**
     * Every living mob in the graveyard except players, Duelists and the Pegasus,
     * most recently stamped first.
     */
    public static List<Mob> liveMobs(ServerLevel graveyard) {
        // Make sure the pen chunk is loaded before scanning.
        graveyard.m_6325_(ModDimensions.GRAVEYARD_PEN_POS.m_123341_() >> 4,
                ModDimensions.GRAVEYARD_PEN_POS.m_123343_() >> 4);
        // Two scans can return the same mob. Keying by UUID counts each mob once.
        Map<UUID, Mob> byUuid = new HashMap<>();
        for (Entity e : graveyard.m_8583_()) {
            collectDenizen(byUuid, e);
        }
        for (Mob mob : graveyard.m_45976_(Mob.class, SCAN_BOX)) {
            collectDenizen(byUuid, mob);
        }
        List<Mob> out = new ArrayList<>(byUuid.values());
        // After this sort, trimming drops the oldest arrivals.
        out.sort(Comparator.comparingLong((Mob m) -> enterTimeOf(m)).reversed());
        return out;
    }

    /** Adds a living mob, skipping players, Duelists and the Pegasus; duplicates by UUID are ignored. */
    private static void collectDenizen(Map<UUID, Mob> into, Entity e) {
        if (e instanceof Player) return;
        if (e instanceof Mob mob) {
            if (mob instanceof DuelistEntity || mob instanceof PegasusEntity) return;
            // Dead mobs are skipped even when still present in the level.
            if (!mob.m_6084_()) return;
            into.putIfAbsent(mob.m_20148_(), mob);
        }
    }

    public static String typeKeyOf(Mob mob) {
        return BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()).toString();
    }

    public static List<MobEntry> mobs(ServerLevel graveyard) {
        List<MobEntry> out = new ArrayList<>();
        for (Mob mob : liveMobs(graveyard)) {
            out.add(new MobEntry(mob.m_20148_(), typeKeyOf(mob), enterTimeOf(mob)));
        }
        // Lists longer than MAX_ENTRIES_PER_SIDE keep only the newest entries.
        return trim(out);
    }

    public static List<ItemEntry> chestCards(ServerLevel graveyard) {
        List<ItemEntry> out = new ArrayList<>();
        for (GraveyardChestBlockEntity chest : chests(graveyard)) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack s = chest.m_8020_(i);
                if (s.m_41619_()) {
                    continue;
                }
                ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(s.m_41720_());
                out.add(new ItemEntry(key.toString(), s.m_41613_(), enterTimeOf(s)));
            }
        }
        // Newest arrivals first, so the cap drops the oldest entries.
        out.sort(Comparator.comparingLong(ItemEntry::enterTime).reversed());
        return trim(out);
    }

    /** Graveyard chests found at the base position plus each expansion offset. */
    public static List<GraveyardChestBlockEntity> chests(ServerLevel graveyard) {
        List<GraveyardChestBlockEntity> out = new ArrayList<>();
        for (BlockPos offset : ModForgeEvents.CHEST_EXPAND_OFFSETS) {
            BlockPos pos = ModForgeEvents.BASE_CHEST_POS.m_121955_(offset);
            // Positions not holding a graveyard chest are skipped, so the list may be shorter than
            // the offset list.
            if (graveyard.m_7702_(pos) instanceof GraveyardChestBlockEntity chest) {
                out.add(chest);
            }
        }
        return out;
    }

    /** Every graveyard level that exists on the server. */
    public static List<ServerLevel> allGraveyardLevels(MinecraftServer server) {
        List<ServerLevel> out = new ArrayList<>(3);
        for (GraveyardSide side : GraveyardSide.values()) {
            ServerLevel level = ModDimensions.graveyardLevel(server, side);
            if (level != null) {
                out.add(level);
            }
        }
        return out;
    }

    /**
     * Returns null for mobs that liveMobs excludes: players, Duelists, the Pegasus and dead mobs.
     * The search is a linear rescan each call.
     */
    public static Mob mobByUuid(ServerLevel graveyard, UUID uuid) {
        for (Mob mob : liveMobs(graveyard)) {
            if (mob.m_20148_().equals(uuid)) {
                return mob;
            }
        }
        return null;
    }

    private static <T> List<T> trim(List<T> list) {
        // Within the cap the same list is returned. Past it, a new list holds the first entries,
        // detached from the original.
        return list.size() <= MAX_ENTRIES_PER_SIDE ? list : new ArrayList<>(list.subList(0, MAX_ENTRIES_PER_SIDE));
    }
}
