// Stand-in for Minecraft's StructurePieceType: the registered kind of a structure piece, which rebuilds a saved piece from its tag.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public interface StructurePieceType {
    // A piece type whose loader needs only the tag.
    interface ContextlessType extends StructurePieceType {
        StructurePiece load(CompoundTag tag);
    }
}
