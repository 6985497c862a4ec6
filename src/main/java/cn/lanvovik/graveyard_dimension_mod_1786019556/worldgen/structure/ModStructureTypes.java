/*
 * Sets up two Forge deferred registers under the mod namespace and adds one entry to each.
 * illusion_corp is a structure type that supplies IllusionCorpStructure.CODEC, and
 * illusion_corp_piece is a piece type built by IllusionCorpPiece::new. register(bus) must attach
 * both registers to the event bus before any RegistryObject.get(), such as the one in
 * IllusionCorpStructure, can resolve.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 虚相公司建筑结构 — 自定义 StructureType + StructurePieceType 注册。
 */
public class ModStructureTypes {

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
        DeferredRegister.create(Registries.f_256938_, "graveyard_dimension_mod_1786019556");
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECE_TYPES =
        DeferredRegister.create(Registries.f_256786_, "graveyard_dimension_mod_1786019556");

    /**
     * The outer lambda is the register's supplier; the inner lambda is the StructureType itself,
     * whose one method returns the codec.
     */
    public static final RegistryObject<StructureType<IllusionCorpStructure>> ILLUSION_CORP =
        STRUCTURE_TYPES.register("illusion_corp", () -> () -> IllusionCorpStructure.CODEC);

    public static final RegistryObject<StructurePieceType> ILLUSION_CORP_PIECE =
        STRUCTURE_PIECE_TYPES.register("illusion_corp_piece",
            () -> (StructurePieceType.ContextlessType) IllusionCorpPiece::new);

    public static void register(IEventBus bus) {
        STRUCTURE_TYPES.register(bus);
        STRUCTURE_PIECE_TYPES.register(bus);
    }
}
