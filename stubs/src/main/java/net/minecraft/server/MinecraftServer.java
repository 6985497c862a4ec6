// Stand-in for Minecraft's MinecraftServer: holds the levels by key, the player list, the registry
// access; tick() runs one server tick over every level.
package net.minecraft.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Adds a level to the server under its dimension key. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** The level with this key, or null. */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Marks this as the running server and fires ServerStartedEvent. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * The loot table with this id, loaded on first use: the stand-in has no vanilla table data, so a
     * table starts empty and LootTableLoadEvent lets mods add their pools.
     */
    public LootTable lootTable(ResourceLocation id) {
        LootTable table = lootTables.get(id);
        if (table == null) {
            table = new LootTable();
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
            lootTables.put(id, table);
        }
        return table;
    }

    /** One server tick: ServerTickEvent START, every level ticks, then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves every level's changed saved data. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
    }
}
