// The stand-in's host, not part of the mod: loads the mod as Forge's loader does. It reads the mod
// id from META-INF/mods.toml, finds the @Mod class with that id among the mod file's classes,
// constructs it, registers its @Mod.EventBusSubscriber classes, fires the registry, attribute,
// setup and client events, loads its configs and builds the creative tabs.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.GameData;

final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    /** Class files naming this (the @Mod annotations) are the only ones worth loading. */
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod";

    final ClassLoader loader;
    final String modId;
    /** Every file of the mod (its classes and resources), as paths relative to its root. */
    final List<String> files;
    final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new LinkedHashMap<>();

    ModLoader(ClassLoader loader) throws Exception {
        this.loader = loader;
        URL toml = loader.getResource(MODS_TOML);
        List<Config> mods = new TomlParser().parse(toml).get("mods");
        // Only the first [[mods]] entry is read, unlike Forge, which loads every mod a mods.toml
        // declares.
        this.modId = mods.get(0).get("modId");
        this.files = listFiles(toml);
    }

    /** The mod file is the directory or jar whose META-INF holds the mods.toml. */
    private static List<String> listFiles(URL toml) throws Exception {
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                return jar.stream().map(JarEntry::getName).filter(n -> !n.endsWith("/")).toList();
            }
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> walk = Files.walk(root)) {
            return walk.filter(Files::isRegularFile)
                    .map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).toList();
        }
    }

    InputStream open(String file) {
        return loader.getResourceAsStream(file);
    }

    void load() throws Exception {
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".class") || !mentionsMod(file)) continue;
            Class<?> cls = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader);
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = cls;
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(cls);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);

        ModLoadingContext.get().setActiveModId(modId);
        modClass.getDeclaredConstructor().newInstance();
        for (Class<?> cls : subscribers) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (!List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
        }

        GameData.postRegisterEvents(modBus);
        modBus.post(new EntityAttributeCreationEvent());
        // Every config, server ones included, is loaded from the one config directory, whereas
        // Forge loads server configs per world when a server starts.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) config.load(Path.of("config"));
        // FMLCommonSetupEvent, which Forge posts before client setup, is never posted here.
        modBus.post(new FMLClientSetupEvent());
        Minecraft.m_91087_().loadClient(modBus::post);
        buildCreativeTabs();
    }

    private boolean mentionsMod(String classFile) throws IOException {
        try (InputStream in = open(classFile)) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION);
        }
    }

    /** Each tab (the vanilla ones the mod adds to and every registered one): its own items, then the event's. */
    private void buildCreativeTabs() {
        Registry<CreativeModeTab> tabs = BuiltInRegistries.registry(Registries.f_279569_);
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>(List.of(CreativeModeTabs.f_256869_, CreativeModeTabs.f_256791_));
        for (CreativeModeTab tab : tabs) keys.add(ResourceKey.m_135785_(Registries.f_279569_, tabs.m_7981_(tab)));
        for (ResourceKey<CreativeModeTab> key : keys) {
            List<ItemStack> items = new ArrayList<>();
            tabs.m_6612_(key.m_135782_()).ifPresent(tab ->
                    tab.buildContents(new CreativeModeTab.ItemDisplayParameters(), items::add));
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            modBus.post(event);
            items.addAll(event.getEntries());
            creativeTabs.put(key, items);
        }
    }
}
