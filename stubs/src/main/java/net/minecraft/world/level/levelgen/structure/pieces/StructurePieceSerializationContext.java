// Stand-in for Minecraft's StructurePieceSerializationContext: what saving and loading a structure piece may consult.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.ResourceManager;

public record StructurePieceSerializationContext(ResourceManager resourceManager, RegistryAccess registryAccess) {
}
