// Stand-in for Minecraft's ServerLevel: a level run by the MinecraftServer, with chunks made by
// its generator, saved data by name, and particles sent to its players. After each tick its players
// start tracking the entities of the level they have not tracked yet (PlayerEvent.StartTracking).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager();
    @Nullable
    private BlockPos sharedSpawnPos;
    /** The entities each player's client has been told of; the stand-in tracks the whole level (no range). */
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator,
                       int minBuildHeight, int height) {
        super(dimension, server.registryAccess(), false, minBuildHeight, height);
        this.server = server;
        this.generator = generator;
    }

    @Override
    protected ChunkSource createChunkSource() {
        return new ServerChunkCache(this, generator);
    }

    /** One tick, then each player starts tracking the entities it has not tracked yet. */
    @Override
    public void tick() {
        super.tick();
        for (ServerPlayer player : m_6907_()) {
            Set<Entity> seen = tracked.computeIfAbsent(player, p -> new HashSet<>());
            for (Entity entity : allEntities()) {
                if (entity != player && seen.add(entity)) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            }
        }
    }

    /** A leaving entity is no longer tracked; a leaving player forgets what it tracked. */
    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        tracked.remove(entity);
        for (Set<Entity> seen : tracked.values()) seen.remove(entity);
    }

    @Override
    public ServerChunkCache m_7726_() {
        return (ServerChunkCache) super.m_7726_();
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return generator.biomeAt(pos);
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    /** Every entity in this level. */
    public Iterable<Entity> m_8583_() {
        return allEntities();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Player player : super.m_6907_()) {
            if (player instanceof ServerPlayer sp) list.add(sp);
        }
        return list;
    }

    /** Where players spawn: fixed the first time it is asked, on the surface at x/z 0. */
    public BlockPos m_220360_() {
        if (sharedSpawnPos == null) {
            sharedSpawnPos = new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        }
        return sharedSpawnPos;
    }

    /**
     * Sends particles to the players of this level (none are drawn); returns how many players they
     * were sent to.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        return m_6907_().size();
    }
}
