// Stand-in for Minecraft's Level: a dimension's chunks (block states, block entities, structure
// starts), its entities and players, its time, random and border. Block entity tickers and
// entities are ticked by tick().
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    /** The overworld's key. */
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    /** True for the client's copy of a level. */
    public final boolean f_46443_;
    public final RandomSource f_46441_;

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final int minBuildHeight;
    private final int height;
    private ChunkSource chunkSource;
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide,
                    int minBuildHeight, int height) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = isClientSide;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
        this.f_46441_ = RandomSource.m_216335_(System.nanoTime() ^ dimension.hashCode());
    }

    /** Makes this level's chunk source; called once, on first use. */
    protected ChunkSource createChunkSource() {
        return new ChunkSource(this);
    }

    // ---- identity, registries, random ----

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** The server running this level, or null for a client level. */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /** The biome at pos. */
    public abstract Holder<Biome> m_204166_(BlockPos pos);

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** The local difficulty at pos; the stand-in plays on Normal (2). */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(2.0F);
    }

    // ---- height and chunks ----

    public int m_141937_() {
        return minBuildHeight;
    }

    public int m_151558_() {
        return minBuildHeight + height;
    }

    public ChunkSource m_7726_() {
        if (chunkSource == null) chunkSource = createChunkSource();
        return chunkSource;
    }

    /** The chunk at chunk coordinates x/z, loaded first if needed. */
    public LevelChunk m_6325_(int x, int z) {
        return m_7726_().getChunk(x, z);
    }

    /** The chunk holding pos, loaded first if needed. */
    public LevelChunk m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Heightmap value (first free y above the counted blocks) at block column x/z. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).getHeight(type, x, z);
    }

    private boolean outsideHeight(BlockPos pos) {
        return pos.m_123342_() < minBuildHeight || pos.m_123342_() >= m_151558_();
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (outsideHeight(pos)) return Blocks.f_50016_.m_49966_();
        return m_46865_(pos).getBlockState(pos);
    }

    /**
     * Sets the block state at pos. The old block's removal hook runs, its block entity goes away when
     * the block changes, and a block entity is made for a new entity block. False if nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outsideHeight(pos)) return false;
        BlockPos at = pos.m_7949_();
        LevelChunk chunk = m_46865_(at);
        BlockState old = chunk.setBlockState(at, state);
        if (old == null) return false;
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        oldBlock.m_6810_(old, this, at, state, (flags & 64) != 0);
        if (oldBlock != newBlock) removeBlockEntity(at);
        if (newBlock instanceof EntityBlock entityBlock && m_8055_(at) == state) {
            BlockEntity existing = chunk.getBlockEntity(at);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(at, state);
                if (created != null) setBlockEntity(created);
            } else {
                existing.setBlockState(state);
            }
        }
        return true;
    }

    /** Replaces the block with air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    /**
     * Breaks the block (replaced by air). Drops are not made by the stand-in. False if it was
     * already air.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    // ---- block entities ----

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        if (outsideHeight(pos)) return null;
        return m_46865_(pos).getBlockEntity(pos);
    }

    /** Puts a block entity into its chunk, gives it this level, and starts its ticker if its block has one. */
    @SuppressWarnings("unchecked")
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        removeBlockEntity(pos);
        blockEntity.setLevel(this);
        m_46865_(pos).setBlockEntity(blockEntity);
        BlockState state = blockEntity.getBlockState();
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<BlockEntity> ticker =
                    entityBlock.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) blockEntity.getType());
            if (ticker != null) tickers.put(pos, ticker);
        }
    }

    /** Takes the block entity at pos out of the level and marks it removed. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = m_46865_(pos).removeBlockEntity(pos);
        tickers.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    // ---- entities ----

    /**
     * Adds an entity (and to the players if it is one). Fires EntityJoinLevelEvent; a cancelled
     * event keeps it out. False if it was not added.
     */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entitiesById.containsKey(entity.m_19879_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity))) return false;
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        if (entity instanceof Player player) players.add(player);
        return true;
    }

    /** Takes an entity out of this level at once and fires EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entitiesById.remove(entity.m_19879_()) == null) return;
        entitiesByUuid.remove(entity.m_20148_());
        if (entity instanceof Player player) players.remove(player);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    @Nullable
    public Entity m_6815_(int id) {
        return entitiesById.get(id);
    }

    @Nullable
    protected Entity entityByUuid(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    /** Every entity in this level, in the order they were added. */
    public List<Entity> allEntities() {
        return List.copyOf(entitiesById.values());
    }

    public List<? extends Player> m_6907_() {
        return List.copyOf(players);
    }

    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /** Entities of the class whose bounding box meets the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** The player nearest to the entity within distance (any distance if negative), or null. */
    @Nullable
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players) {
            if (player == entity || player.m_213877_()) continue;
            double dx = player.m_20185_() - entity.m_20185_();
            double dy = player.m_20186_() - entity.m_20186_();
            double dz = player.m_20189_() - entity.m_20189_();
            double d = dx * dx + dy * dy + dz * dz;
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Entities of the class whose bounding box meets the box and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entitiesById.values()) {
            if (entity.m_213877_() || !type.isInstance(entity)) continue;
            T t = type.cast(entity);
            if (entity.m_20191_().m_82381_(box) && filter.test(t)) found.add(t);
        }
        return found;
    }

    // ---- time, sound ----

    public long m_46467_() {
        return gameTime;
    }

    /** Plays a sound; nothing is heard in the stand-in. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    /** Plays a sound at the centre of a block; nothing is heard in the stand-in. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    /** Adds a client particle; nothing is drawn in the stand-in. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Adds a client particle shown even far away; nothing is drawn in the stand-in. */
    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z,
                        double dx, double dy, double dz) {
    }

    // ---- ticking ----

    /**
     * One game tick: time advances, block entity tickers run, then every entity still in the level
     * ticks; entities found removed are taken out.
     */
    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = m_7702_(e.getKey());
            if (be == null || be.isRemoved() || tickers.get(e.getKey()) != e.getValue()) continue;
            e.getValue().tick(this, e.getKey(), be.getBlockState(), be);
        }
        for (Entity entity : new ArrayList<>(entitiesById.values())) {
            if (!entity.m_213877_() && entitiesById.get(entity.m_19879_()) == entity) entity.m_8119_();
        }
        for (Entity entity : new ArrayList<>(entitiesById.values())) {
            if (entity.m_213877_()) removeEntity(entity);
        }
    }
}
