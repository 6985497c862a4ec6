// Stand-in for Minecraft's ClientLevel: the client's copy of a level (client side), holding the entities the client sees; blocks and biomes come from the same-dimension server level, as single-player's chunk packets keep them in step.
package net.minecraft.client.multiplayer;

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

    /** Every entity the client holds, in the order they were added. */
    public Iterable<Entity> m_104735_() {
        return allEntities();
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
