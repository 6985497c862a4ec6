/*
 * Builds the mod at load time by attaching each deferred register to the mod event bus, adding the
 * client config, setting up the network channel and adding two mod-bus listeners. The registers
 * are attached in a fixed order, with blocks first. The attribute listener gives each of the four
 * custom mob types its attribute set. The data listener turns the dimension types and level stems
 * made by ModDimensionBootstrap into datapack files for the server side.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.config.ModConfig;
import cn.lanvovik.graveyard_dimension_mod_1786019556.effects.ModEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModCreativeTabs;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensionBootstrap;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.structure.ModStructureTypes;

import java.util.Set;

import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataProvider;
import net.minecraftforge.common.data.DatapackBuiltinEntriesProvider;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point: hands every registry, the config, the network channel, the entity
 * attributes and the mod's levels to the game.
 */
@Mod("graveyard_dimension_mod_1786019556")
public class GraveyardDimensionMod {
    /**
     * One shared logger for the whole mod, named with the mod id, so its lines can be filtered by
     * that id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("graveyard_dimension_mod_1786019556");

    public GraveyardDimensionMod() {
        // Every deferred register below attaches to this bus. Until a register is attached, its
        // RegistryObject.get() calls fail, as the ModEffects comment notes.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Blocks first: the block entity and item suppliers read them.
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModEffects.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModStructureTypes.register(modEventBus);
        // The menu register is attached here through its field, with no register helper.
        CardBoxContainer.MENUS.register(modEventBus);

        // The config only changes how Youyou is drawn.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.CLIENT, ModConfig.SPEC);
        // The channel is set up without the bus. The channel test expects message ids 0 to 29 in
        // registration order, with RequestGraveyardMobsPacket first and TributeCancelPacket last,
        // so the order inside ModMessages must be kept.
        ModMessages.register();

        // Both events fire on the mod bus, so these listeners go there and not on the Forge bus.
        modEventBus.addListener(GraveyardDimensionMod::onEntityAttributeCreation);
        modEventBus.addListener(GraveyardDimensionMod::onGatherData);
    }

    /**
     * Puts one attribute entry for each of Duelist, Pegasus, Kuriboh and Youyou. Each entry is
     * built fresh from that entity's createAttributes builder. A mob type added to ModEntities
     * without a line here gets no attribute set. The test mobsGetTheirAttributes checks this for
     * the Duelist.
     */
    private static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(ModEntities.DUELIST.get(), DuelistEntity.createAttributes().m_22265_());
        event.put(ModEntities.PEGASUS.get(), PegasusEntity.createAttributes().m_22265_());
        event.put(ModEntities.KURIBOH.get(), KuribohEntity.createAttributes().m_22265_());
        event.put(ModEntities.YOUYOU.get(), YouyouEntity.createAttributes().m_22265_());
    }

    /** The graveyard and grassland dimension types and levels come from ModDimensionBootstrap. */
    private static void onGatherData(GatherDataEvent event) {
        // Holds two registry kinds: dimension types and level stems. Both are filled by
        // ModDimensionBootstrap's bootstrap methods when the provider runs.
        RegistrySetBuilder builder = new RegistrySetBuilder()
                .m_254916_(Registries.f_256787_, ModDimensionBootstrap::bootstrapDimensionType)
                .m_254916_(Registries.f_256862_, ModDimensionBootstrap::bootstrapLevelStem);
        // The provider is added only when server data is asked for. The namespace set limits the
        // written entries to this mod's id, so vanilla entries in the lookup are left out.
        event.getGenerator().addProvider(event.includeServer(),
                (DataProvider.Factory<DatapackBuiltinEntriesProvider>) output -> new DatapackBuiltinEntriesProvider(
                        output, event.getLookupProvider(), builder, Set.of("graveyard_dimension_mod_1786019556")));
    }
}
