/*
 * Declares three block entity types, each built by a supplier that pairs a block entity
 * constructor with one block from ModBlocks, and attaches them to an event bus through register.
 * The suppliers call get() on ModBlocks entries, so they only work once those blocks are
 * registered too. DeferredRegister runs the suppliers during registration rather than when this
 * class loads, which is why they can read other RegistryObjects safely at that point.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.GraveyardChestBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.MirrorForceBlockEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity.SwordsOfRevealingLightBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    /**
     * Entries get ids under the graveyard_dimension_mod_1786019556 namespace; for example,
     * graveyard_chest below becomes graveyard_dimension_mod_1786019556:graveyard_chest.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "graveyard_dimension_mod_1786019556");

    /**
     * Ties the GraveyardChestBlockEntity constructor to the single GRAVEYARD_CHEST block and
     * passes null as the last builder argument, as the two entries below also do.
     */
    public static final RegistryObject<BlockEntityType<GraveyardChestBlockEntity>> GRAVEYARD_CHEST =
            BLOCK_ENTITIES.register("graveyard_chest",
                    () -> BlockEntityType.Builder.m_155273_(GraveyardChestBlockEntity::new,
                            ModBlocks.GRAVEYARD_CHEST.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SwordsOfRevealingLightBlockEntity>> SWORDS_OF_REVEALING_LIGHT =
            BLOCK_ENTITIES.register("swords_of_revealing_light",
                    () -> BlockEntityType.Builder.m_155273_(SwordsOfRevealingLightBlockEntity::new,
                            ModBlocks.SWORDS_OF_REVEALING_LIGHT.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MirrorForceBlockEntity>> MIRROR_FORCE =
            BLOCK_ENTITIES.register("mirror_force",
                    () -> BlockEntityType.Builder.m_155273_(MirrorForceBlockEntity::new,
                            ModBlocks.MIRROR_FORCE.get()).m_58966_(null));

    /**
     * Must be called before registration events fire; otherwise the suppliers above never run and
     * get() on these fields fails.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
