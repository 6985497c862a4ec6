// The stand-in's host, not part of the mod: boots the game as single-player does (the mod loaded as
// Forge loads it, a server with the overworld and the mod's levels, one player logged in, its client
// in the same process) and acts as that player, calling the mod only where the game would.
package host;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.glfw.GLFW;

public final class Host {
    /** The world seed (structure starts are seeded from it). */
    public static final long SEED = 0L;
    private static final int OFFHAND_SLOT = 40;

    private static Host instance;

    private final ModLoader mod;
    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ServerPlayer player;
    /** A single-player world without cheats gives its player level 0 (no operator commands). */
    private int permissionLevel = 0;

    /** The one game of this JVM, booted on first use. */
    public static synchronized Host get() {
        if (instance == null) {
            try {
                instance = new Host();
            } catch (Exception e) {
                throw new IllegalStateException("Boot failed", e);
            }
        }
        return instance;
    }

    private Host() throws Exception {
        // The game's bootstrap: the classes that register the vanilla entries into the built-in registries.
        Object[] vanilla = {Blocks.f_50016_, Items.f_41852_, Biomes.f_48202_, DamageTypes.f_268515_};

        mod = new ModLoader(Host.class.getClassLoader());
        mod.load();

        // The mod's datapack registry entries (dimension types, level stems) and structures.
        RegistryAccess registries = new RegistryAccess();
        loadLevels(registries);
        List<StructureSet> structureSets = loadStructures(registries);
        VanillaStructures.register(registries);

        server = new MinecraftServer(registries);
        ServerLevel surface = new ServerLevel(server, Level.f_46428_, overworldGenerator(registries), -64, 384);
        // The structure sets place their structures in the overworld (whose biomes those structures name).
        surface.m_7726_().placeStructureSets(structureSets, SEED);
        server.addLevel(surface);
        Registry<LevelStem> stems = registries.m_175515_(Registries.f_256862_);
        for (LevelStem stem : stems) {
            DimensionType type = stem.type().m_203334_();
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, stems.m_7981_(stem));
            server.addLevel(new ServerLevel(server, key, stem.generator(), type.minY(), type.height()));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        server.start();

        // Log in: the player at the overworld spawn, then its client, then the login event.
        ServerLevel overworld = server.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        player = new ServerPlayer(server, overworld, "Player");
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        server.m_6846_().add(player);
        overworld.m_7967_(player);
        syncClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A plain superflat overworld: bedrock at y -64, stone, dirt, grass at y 64 (players stand at y 65). */
    private static FlatLevelSource overworldGenerator(RegistryAccess registries) {
        FlatLevelGeneratorSettings settings = new FlatLevelGeneratorSettings(Optional.empty(),
                registries.m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48202_), new ArrayList<>());
        settings.m_70401_().add(new FlatLayerInfo(1, Blocks.f_50752_));
        settings.m_70401_().add(new FlatLayerInfo(124, Blocks.f_50069_));
        settings.m_70401_().add(new FlatLayerInfo(3, Blocks.f_50493_));
        settings.m_70401_().add(new FlatLayerInfo(1, Blocks.f_50440_));
        settings.m_70403_();
        return new FlatLevelSource(settings);
    }

    /**
     * The mod file's data/<namespace>/<folder>/<name>.json files by id (<namespace>:<name>), as a
     * server reads a datapack's folder.
     */
    private Map<ResourceLocation, JsonObject> dataFiles(String folder) throws Exception {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        for (String file : mod.files) {
            String[] parts = file.split("/", 3);
            if (parts.length != 3 || !parts[0].equals("data") || !parts[2].startsWith(folder + "/") || !file.endsWith(".json")) continue;
            String name = parts[2].substring(folder.length() + 1, parts[2].length() - 5);
            if (name.contains("/")) continue;
            try (InputStreamReader in = new InputStreamReader(mod.open(file), StandardCharsets.UTF_8)) {
                found.put(ResourceLocation.fromNamespaceAndPath(parts[1], name), JsonParser.parseReader(in).getAsJsonObject());
            }
        }
        return found;
    }

    /** The dimension types, then the level stems (dimension/), of the mod's data, as the server loads its datapacks. */
    private void loadLevels(RegistryAccess registries) throws Exception {
        Registry<DimensionType> types = registries.m_175515_(Registries.f_256787_);
        Registry<LevelStem> stems = registries.m_175515_(Registries.f_256862_);
        Registry<Biome> biomes = registries.m_175515_(Registries.f_256952_);
        dataFiles("dimension_type").forEach((id, json) -> types.register(id, DimensionType.fromJson(json)));
        dataFiles("dimension").forEach((id, json) -> stems.register(id, LevelStem.fromJson(json, types, biomes)));
    }

    /** The structures, then the structure sets, of the mod's data (worldgen/), as the server loads its datapacks; returns the sets. */
    private List<StructureSet> loadStructures(RegistryAccess registries) throws Exception {
        Registry<StructureType<?>> types = BuiltInRegistries.registry(Registries.f_256938_);
        Registry<Structure> structures = registries.m_175515_(Registries.f_256944_);
        dataFiles("worldgen/structure").forEach((id, json) -> structures.register(id,
                Structure.fromJson(types.m_7745_(ResourceLocation.m_135820_(json.get("type").getAsString())), json)));
        List<StructureSet> sets = new ArrayList<>();
        for (JsonObject json : dataFiles("worldgen/structure_set").values()) sets.add(StructureSet.fromJson(json, structures::m_7745_));
        return sets;
    }

    // ---- the game and the player ----

    public MinecraftServer server() {
        return server;
    }

    /** The player on the server side. */
    public ServerPlayer player() {
        return player;
    }

    /** The same player on the client side. */
    public LocalPlayer clientPlayer() {
        return Minecraft.m_91087_().f_91074_;
    }

    /** What a creative tab shows: its own items, then those the mod added through the contents event. */
    public List<ItemStack> creativeTab(ResourceKey<CreativeModeTab> tab) {
        return mod.creativeTabs.getOrDefault(tab, List.of());
    }

    /** The permission level the player's commands run with (2 and up: operator commands). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    /**
     * What single-player's connection carries to the client: its level follows the player's dimension
     * (a new client level and local player on a change, as on respawn), its player has the server player's
     * UUID and entity id, its position and inventory follow the server player's.
     */
    private void syncClient() {
        Minecraft mc = Minecraft.m_91087_();
        Level level = player.m_9236_();
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != level.m_46472_()) {
            ClientLevel clientLevel = new ClientLevel(level.m_46472_(), server.registryAccess(),
                    level.m_141937_(), level.m_151558_() - level.m_141937_());
            LocalPlayer local = new LocalPlayer(clientLevel);
            local.setUUID(player.m_20148_());
            local.setId(player.m_19879_());
            local.setName(player.name());
            local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
            clientLevel.m_7967_(local);
            mc.f_91073_ = clientLevel;
            mc.f_91074_ = local;
        }
        LocalPlayer local = mc.f_91074_;
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        Inventory from = player.m_150109_(), to = local.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.f_35977_ = from.f_35977_;
    }

    /**
     * Leaves the world and joins it again, as quitting and reopening single-player does: the server's
     * logout event and the client leaving, then the same player (its data kept) logs in at the same place.
     */
    public void reconnect() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        player.m_9236_().removeEntity(player);
        Minecraft.m_91087_().disconnect();
        server.m_6846_().add(player);
        player.m_9236_().m_7967_(player);
        syncClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** n game ticks: the server ticks, the client hears from it, then the client ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            syncClient();
            Minecraft.m_91087_().tick();
        }
    }

    /** A command as the player types it in chat (the leading '/' may be left out); errors show in chat. */
    public int command(String typed) {
        String input = typed.startsWith("/") ? typed.substring(1) : typed;
        try {
            return commands.execute(input, new CommandSourceStack(server, player, permissionLevel));
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** Presses and releases a key on the client (a key mapping's key, or a GLFW key code). */
    public void pressKey(KeyMapping key) {
        pressKey(key.getKey().getValue());
    }

    public void pressKey(int glfwKey) {
        Minecraft.m_91087_().keyPress(glfwKey, 0, GLFW.GLFW_PRESS, 0);
        Minecraft.m_91087_().keyPress(glfwKey, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Holds or lets go of the sneak key (both sides see it: the client tells the server). */
    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        clientPlayer().setShiftKeyDown(sneaking);
    }

    /** Puts a stack into the player's selected hotbar slot (the client sees it at once). */
    public void hold(ItemStack stack) {
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
        syncClient();
    }

    private static void setItemInHand(Player p, InteractionHand hand, ItemStack stack) {
        p.m_150109_().m_6836_(hand == InteractionHand.MAIN_HAND ? p.m_150109_().f_35977_ : OFFHAND_SLOT, stack);
    }

    private static boolean consumes(InteractionResult result) {
        return result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME;
    }

    // ---- using items: the server handles the use, then the client plays its side; the server's result counts ----

    /** Right-click in the air with the hand's item. */
    public InteractionResult useItem(InteractionHand hand) {
        InteractionResult result = useItem(player, hand);
        useItem(clientPlayer(), hand);
        return result;
    }

    private static InteractionResult useItem(Player p, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(p, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = p.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> held = stack.m_41720_().m_7203_(p.m_9236_(), p, hand);
        setItemInHand(p, hand, held.getObject());
        return held.m_19089_();
    }

    /** Right-click on a block face with the main hand: the block's use (skipped when sneaking with an item), then the item's, then the item in the air. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        InteractionResult result = useItemOn(player, pos, face);
        useItemOn(clientPlayer(), pos, face);
        return result;
    }

    private static InteractionResult useItemOn(Player p, BlockPos pos, Direction face) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        Level level = p.m_9236_();
        ItemStack stack = p.m_21120_(hand);
        boolean holdsItem = !stack.m_41619_() || !p.m_21120_(InteractionHand.OFF_HAND).m_41619_();
        if (!(p.m_6144_() && holdsItem)) {
            BlockState state = level.m_8055_(pos);
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, p, hand, hit);
            if (consumes(result)) return result;
        }
        if (!stack.m_41619_()) {
            InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(level, p, hand, stack, pos, face));
            if (consumes(result)) return result;
        }
        return useItem(p, hand);
    }

    /** Right-click on an entity with the hand's item (on the server: the client holds no copies of other entities). */
    public InteractionResult useItemOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            return stack.m_41720_().m_6880_(stack, player, living, hand);
        }
        return InteractionResult.PASS;
    }

    /** Breaks the block as the player does (survival): the block hears the player first, then it goes. */
    public boolean breakBlock(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        state.m_60734_().m_5707_(level, pos, state, player);
        return level.m_46953_(pos, true, player);
    }

    // ---- hurting ----

    /** Hurts the entity, as a hit from the player or as damage with no one behind it. */
    public boolean hurt(Entity target, float amount, boolean byPlayer) {
        DamageSource source = byPlayer ? player.m_269291_().m_269333_(player) : target.m_269291_().m_269425_();
        return target.m_6469_(source, amount);
    }

    /** Hurts the entity past any health it has. */
    public boolean kill(Entity target, boolean byPlayer) {
        return hurt(target, Float.MAX_VALUE, byPlayer);
    }

    // ---- screens ----

    public void openScreen(Screen screen) {
        Minecraft.m_91087_().m_91152_(screen);
    }

    /** Closes the shown screen as Escape does. */
    public void closeScreen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) screen.m_7379_();
    }

    /**
     * Clicks the middle of the shown screen's button with this label; on a screen that draws its own
     * buttons (or cards with a label), the middle of that text as the screen draws it.
     */
    public void pressButton(String label) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        List<String> labels = new ArrayList<>();
        for (Button button : screen.widgets()) {
            String text = button.getMessage().getString();
            if (text.equals(label)) {
                click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0);
                return;
            }
            labels.add(text);
        }
        for (GuiGraphics.DrawnText text : drawScreen()) {
            if (text.text().equals(label)) {
                click(text.x() + Minecraft.m_91087_().f_91062_.m_92895_(label) / 2.0, text.y() + 4);
                return;
            }
            labels.add(text.text());
        }
        throw new IllegalArgumentException("No button '" + label + "' on " + screen + "; there are " + labels);
    }

    /** The text the shown screen draws in one frame, the mouse away from it. */
    public List<GuiGraphics.DrawnText> drawScreen() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, -1, -1, 0f);
        return graphics.texts();
    }

    /** A left click (press, then release) at a point of the shown screen. */
    public void click(double x, double y) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }

    /** Holds the left button down at a point of the shown screen for a real-time while, the game ticking once before the release. */
    public void holdMouse(double x, double y, long millis) throws InterruptedException {
        Minecraft.m_91087_().f_91080_.m_6375_(x, y, 0);
        Thread.sleep(millis);
        tick(1);
        Minecraft.m_91087_().f_91080_.m_6348_(x, y, 0);
    }

    // ---- worldgen ----

    /**
     * Places a container block whose block entity names a loot table (and its seed), as a structure
     * generates its chests; the table is rolled into it when it is first opened.
     */
    public void placeLootChest(ServerLevel level, BlockPos pos, BlockState state, ResourceLocation table, long seed) {
        level.m_7731_(pos, state, 3);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("LootTable", table.toString());
        tag.m_128356_("LootTableSeed", seed);
        level.m_7702_(pos).m_142466_(tag);
    }

    /**
     * Puts a start of the structure (by id, from the server's structure registry) into the chunk of
     * the level before that chunk loads; the structure's own findGenerationPoint places it.
     */
    public StructureStart planStructureStart(ServerLevel level, ChunkPos pos, ResourceLocation structureId) {
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_6612_(structureId).orElseThrow();
        StructureStart start = level.m_7726_().generateStart(structure, pos);
        level.m_7726_().planStructureStart(pos, structure, start);
        return start;
    }
}
