// Stand-in for Minecraft's ClientLevel: the client's copy of a level (client side), holding its own entities (the local player); the other entities it sees, blocks and biomes come from the same-dimension server level, as single-player's packets keep them in step.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientLevel extends Level {

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, int minBuildHeight, int height) {
        super(dimension, registryAccess, true, minBuildHeight, height);
    }

    /**
     * Every entity the client sees: its own (the local player), then the same-dimension server level's
     * entities it holds no same-UUID copy of, as single-player's entity packets keep them in step.
     */
    public Iterable<Entity> m_104735_() {
        List<Entity> seen = new ArrayList<>(allEntities());
        for (Entity entity : serverLevel().allEntities()) {
            if (entityByUuid(entity.m_20148_()) == null) seen.add(entity);
        }
        return seen;
    }

    /** The entity by id: the client's own (its player has its server player's id), else the server level's. */
    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        return own != null ? own : serverLevel().m_6815_(id);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return serverLevel().m_204166_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return serverLevel().m_8055_(pos);
    }

    private Level serverLevel() {
        return ServerLifecycleHooks.getCurrentServer().m_129880_(m_46472_());
    }
}
