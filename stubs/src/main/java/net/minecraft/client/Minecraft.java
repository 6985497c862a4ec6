// Stand-in for Minecraft's Minecraft: the one client instance, with its player, level, screen, font, options, textures, resources and renderers; it takes key input, ticks, and renders frames that draw nothing but run the renderers and render events.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class Minecraft implements Executor {
    /** The GUI-scaled window size screens are laid out in (a 1280×720 window at GUI scale 3). */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final ResourceLocation BUILTIN_ENTITY = ResourceLocation.withDefaultNamespace("builtin/entity");

    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();

    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Consumer<Event> modBus;

    private Minecraft() {
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** Shows a screen (null closes the current one); a new screen lets go of every held key and is laid out. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.initScreen(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Runs the task now on the client thread, otherwise at the start of the next client tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /**
     * The client's part of mod loading, in the order the mod's renderers need: key mappings, layer
     * definitions and entity renderers are registered, the renderers are built, and layers are added.
     * Each event goes to post (the mod bus).
     */
    public void loadClient(Consumer<Event> post) {
        modBus = post;
        post.accept(new RegisterKeyMappingsEvent(f_91066_));
        post.accept(new EntityRenderersEvent.RegisterLayerDefinitions(entityModels));
        post.accept(new EntityRenderersEvent.RegisterRenderers(entityRenderDispatcher));
        post.accept(entityRenderDispatcher.createRenderers());
    }

    /** Reloading resources (F3+T): the entity renderers are built anew and their layers added again. */
    public void reloadResources() {
        modBus.accept(entityRenderDispatcher.createRenderers());
    }

    /** One client tick: queued tasks run, the shown screen ticks, then the client level. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (f_91080_ != null) f_91080_.tick();
        if (f_91073_ != null) f_91073_.tick();
    }

    /**
     * A keyboard event (GLFW key code and action). With a screen shown, presses go to the screen; otherwise
     * the key mappings on that key go down or up. Forge's InputEvent.Key is posted either way.
     */
    public void keyPress(int key, int scanCode, int action, int modifiers) {
        if (f_91080_ != null) {
            if (action != GLFW.GLFW_RELEASE) f_91080_.m_7933_(key, scanCode, modifiers);
        } else {
            KeyMapping.set(InputConstants.Type.KEYSYM.m_84895_(key), action != GLFW.GLFW_RELEASE);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    /**
     * One frame seen from the client player's eyes: every entity in view (the player itself in third person only) goes through
     * its renderer, then the held items (a builtin/entity item model by the item's custom renderer), their batches are ended, then RenderLevelStageEvent
     * (AFTER_WEATHER) is posted; what a listener leaves in the buffers is drawn only later, under another pass's state. Nothing is drawn.
     */
    public void renderFrame(float partialTick) {
        if (f_91073_ == null || f_91074_ == null) return;
        Camera camera = entityRenderDispatcher.f_114358_;
        camera.setup(f_91074_, partialTick);
        Vec3 cam = camera.m_90583_();
        float deg = (float) Math.PI / 180f;
        Matrix4f view = new Matrix4f().rotateX(camera.xRot() * deg).rotateY((camera.yRot() + 180f) * deg)
                .translate((float) -cam.f_82479_, (float) -cam.f_82480_, (float) -cam.f_82481_);
        Matrix4f projection = new Matrix4f().perspective(70f * deg, (float) GUI_WIDTH / GUI_HEIGHT, 0.05f, 512f);
        Frustum frustum = new Frustum(projection.mul(view));

        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.drawAll(); // the last frame's vertices and texts are done with
        f_91062_.worldTexts().clear();
        for (Entity entity : f_91073_.m_104735_()) {
            if (entity == f_91074_ && !f_91066_.thirdPerson) continue;
            EntityRenderer<? super Entity> renderer = entityRenderDispatcher.getRenderer(entity);
            if (renderer == null || !renderer.m_5523_(entity, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            double x = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick - cam.f_82479_;
            double y = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick - cam.f_82480_;
            double z = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick - cam.f_82481_;
            entityRenderDispatcher.render(entity, x, y, z, partialTick, poseStack, buffers, FULL_BRIGHT);
        }
        // The items in the player's hands, in first person: an item whose model is builtin/entity is drawn by the
        // custom renderer it hands out; any other is a plain item model, which draws nothing here.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = f_91074_.m_21120_(hand);
            if (stack.m_41619_() || !builtinEntityModel(stack.m_41720_())) continue;
            List<IClientItemExtensions> extensions = new ArrayList<>();
            stack.m_41720_().initializeClient(extensions::add);
            if (extensions.isEmpty()) continue;
            ItemDisplayContext context = hand == InteractionHand.MAIN_HAND
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
            extensions.get(0).getCustomRenderer().m_108829_(stack, context, poseStack, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
        }
        buffers.m_109911_(); // the entity and item passes end their batches, as the game's do
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER,
                poseStack, partialTick, camera));
    }

    /** Whether the item's model, models/item/<path>.json in its namespace, names parent builtin/entity. */
    private boolean builtinEntityModel(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        Optional<Resource> model = id == null ? Optional.empty() : resourceManager.m_213713_(
                ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "models/item/" + id.m_135815_() + ".json"));
        if (model.isEmpty()) return false;
        try (Reader in = new InputStreamReader(model.get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonElement parent = JsonParser.parseReader(in).getAsJsonObject().get("parent");
            return parent != null && BUILTIN_ENTITY.equals(ResourceLocation.m_135820_(parent.getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Leaving the world: LoggingOut is posted, then the screen, player and level are dropped. */
    public void disconnect() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        m_91152_(null);
        f_91074_ = null;
        f_91073_ = null;
    }
}
