// Stand-in for Minecraft's StructureType: the registered kind of a structure, known by the codec that builds its structures from data.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
