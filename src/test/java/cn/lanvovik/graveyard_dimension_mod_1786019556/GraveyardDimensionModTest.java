/*
 * Runs against a Host that loads the mod as the game does. It checks that each deferred register
 * holds entries under the mod id, that the registry holding each value returns that same value,
 * and that a spawned Duelist gets its attributes. It also checks the four mod levels and their
 * vertical bounds, and runs onGatherData into a scratch registry to compare its four level stems
 * with the ones the server loaded. Finally it checks that the network channel lists thirty
 * distinct message classes under ids 0 to 29.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.effects.ModEffects;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestGraveyardMobsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.TributeCancelPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.structure.ModStructureTypes;
import host.Host;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Loading the mod as the game does gives its registry entries, levels and network messages. */
class GraveyardDimensionModTest {
    private static final String MOD_ID = "graveyard_dimension_mod_1786019556";
    /**
     * The shared host whose server and player the tests run against.
     */
    private final Host host = Host.get();

    @Test
    void everyDeferredEntryIsRegisteredUnderTheModId() {
        // Eight registers. A register missing from this list is not checked.
        List<DeferredRegister<?>> registers = List.of(ModItems.ITEMS, ModBlocks.BLOCKS, ModBlockEntities.BLOCK_ENTITIES,
                ModEntities.ENTITY_TYPES, ModEffects.MOB_EFFECTS, CardBoxContainer.MENUS, ModStructureTypes.STRUCTURE_TYPES,
                ModStructureTypes.STRUCTURE_PIECE_TYPES);
        for (DeferredRegister<?> register : registers) {
            // An empty register would pass the inner loop vacuously, so emptiness is treated as a
            // failure.
            assertFalse(register.getEntries().isEmpty());
            for (RegistryObject<?> entry : register.getEntries()) {
                // The entry's string form is the failure message, so it is clear which entry went
                // wrong.
                assertEquals(MOD_ID, entry.getId().m_135827_(), entry.toString());
                // Finds the registry that knows the value, then checks that looking up the entry's
                // id there returns the same instance.
                assertSame(entry.get(), registryOf(entry.get()).m_7745_(entry.getId()), entry.toString());
            }
        }
    }

    /** The built-in registry holding the value (each value is registered in exactly one). */
    private static Registry<Object> registryOf(Object value) {
        // Returns the first built-in registry that gives the value a key. A null key means that
        // registry does not hold it.
        for (Registry<?> registry : BuiltInRegistries.all()) {
            @SuppressWarnings("unchecked") Registry<Object> r = (Registry<Object>) registry;
            if (r.m_7981_(value) != null) return r;
        }
        // Reached only when no built-in registry holds the value.
        throw new AssertionError("Not registered: " + value);
    }

    @Test
    void mobsGetTheirAttributes() {
        // Made in the server's main level without being added to the world; only its attribute
        // reading is needed.
        DuelistEntity duelist = ModEntities.DUELIST.get().m_20615_(host.server().m_129783_());
        // The expected value comes from the same builder that the attribute listener puts into the
        // event.
        double expected = DuelistEntity.createAttributes().m_22265_().createInstance(Attributes.f_22276_).getValue();
        assertEquals(expected, duelist.m_21233_());
    }

    @Test
    void theFourModLevelsRunOnTheServer() {
        for (ResourceKey<Level> key : List.of(ModDimensions.GRAVEYARD_OWN_DIM_KEY, ModDimensions.GRAVEYARD_ENEMY_DIM_KEY,
                ModDimensions.GRAVEYARD_DIM_KEY, ModDimensions.GRASSLAND_DIM_KEY)) {
            ServerLevel level = host.server().m_129880_(key);
            assertNotNull(level, key.toString());
            // Each mod level must span exactly 0 to 384 in height.
            assertEquals(0, level.m_141937_());
            assertEquals(384, level.m_151558_());
        }
        // The host player must be in the level keyed Level.f_46428_, not in one of the mod's
        // levels.
        assertEquals(Level.f_46428_, host.player().m_9236_().m_46472_());
    }

    /** The level files the mod ships carry what a data run of ModDimensionBootstrap gives. */
    @Test
    void theShippedLevelFilesMatchTheBootstrap() {
        // A fresh registry access, so generated stems do not mix with the server's loaded ones.
        RegistryAccess scratch = new RegistryAccess();
        DataGenerator generator = new DataGenerator(Path.of("target", "generated"));
        // Posting the event on the mod bus runs onGatherData, which adds the datapack provider to
        // this generator.
        FMLJavaModLoadingContext.get().getModEventBus().post(new GatherDataEvent(generator, CompletableFuture.completedFuture(scratch)));
        generator.run();
        Registry<LevelStem> generated = scratch.m_175515_(Registries.f_256862_);
        Registry<LevelStem> shipped = host.server().registryAccess().m_175515_(Registries.f_256862_);
        int stems = 0;
        // Each generated stem must exist under the same key in the server's registry. orElseThrow
        // fails the test when it is missing.
        for (LevelStem stem : generated) {
            stems++;
            LevelStem loaded = shipped.m_6612_(generated.m_7981_(stem)).orElseThrow();
            assertEquals(stem.type().m_203543_(), loaded.type().m_203543_());
            assertEquals(stem.type().m_203334_(), loaded.type().m_203334_());
            // The casts assume every stem uses a flat generator; any other generator fails here
            // with a cast error.
            FlatLevelGeneratorSettings want = ((FlatLevelSource) stem.generator()).settings();
            FlatLevelGeneratorSettings got = ((FlatLevelSource) loaded.generator()).settings();
            assertEquals(want.biome().m_203543_(), got.biome().m_203543_());
            assertEquals(want.layerStates(), got.layerStates());
        }
        // Exactly four stems, the same four levels as above.
        assertEquals(4, stems);
    }

    @Test
    void theChannelHasItsThirtyMessagesInOrder() {
        Map<Integer, Class<?>> messages = NetworkRegistry.channel(ResourceLocation.fromNamespaceAndPath(MOD_ID, "main")).messageTypes();
        // The keys must be exactly 0 to 29 in iteration order, with no gaps.
        assertEquals(IntStream.range(0, 30).boxed().toList(), List.copyOf(messages.keySet()));
        // Thirty distinct classes, so no class is registered under two ids.
        assertEquals(30, messages.values().stream().distinct().count());
        assertSame(RequestGraveyardMobsPacket.class, messages.get(0));
        assertSame(TributeCancelPacket.class, messages.get(29));
    }
}
