/*
 * Registers four blocks under the mod namespace, each created lazily by a supplier that builds a
 * properties chain and passes it to one of the custom block classes. ModBlockEntities reads
 * GRAVEYARD_CHEST, SWORDS_OF_REVEALING_LIGHT and MIRROR_FORCE when it builds their block entity
 * types. MIRROR_FORCE's per-state value reads the REVEALED property that MirrorForceBlock defines,
 * so that value follows the block's state. register attaches the deferred register to a bus.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.GrasslandFieldBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.GraveyardChestBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.MirrorForceBlock;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.custom.SwordsOfRevealingLightBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "graveyard_dimension_mod_1786019556");

    /**
     * The chest and the swords share the same two-float call (-1.0f, 3600000.0f). The chest's
     * chain ends after the call that follows it, while the swords add more settings.
     */
    public static final RegistryObject<Block> GRAVEYARD_CHEST = BLOCKS.register("graveyard_chest",
            () -> new GraveyardChestBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3600000.0f)
                    .m_60955_()));

    public static final RegistryObject<Block> SWORDS_OF_REVEALING_LIGHT = BLOCKS.register("swords_of_revealing_light",
            () -> new SwordsOfRevealingLightBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3600000.0f)
                    .m_60955_()
                    .m_60910_()
                    .m_60966_()
                    .m_60953_(state -> 12)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * Unlike the chest and the swords, this chain sets a map colour and has no two-float call. Its
     * per-state value is fixed at 6.
     */
    public static final RegistryObject<Block> GRASSLAND_FIELD = BLOCKS.register("grassland_field",
            () -> new GrasslandFieldBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_)
                    .m_60955_()
                    .m_60910_()
                    .m_60966_()
                    .m_60953_(state -> 6)
                    .m_60918_(SoundType.f_56740_)));

    public static final RegistryObject<Block> MIRROR_FORCE = BLOCKS.register("mirror_force",
            () -> new MirrorForceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60955_()
                    .m_60910_()
                    .m_60966_()
                    .m_60953_(state -> state.m_61143_(MirrorForceBlock.REVEALED) ? 15 : 4)
                    .m_60918_(SoundType.f_56744_)));

    /**
     * Must run before the ModBlockEntities suppliers execute, because they call get() on these
     * entries.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
