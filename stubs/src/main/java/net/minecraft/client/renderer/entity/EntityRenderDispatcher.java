// Stand-in for Minecraft's EntityRenderDispatcher: the registered renderer providers, the renderers built from them (players by skin model), the frame's camera, and per-entity render calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera f_114358_ = new Camera();
    private final EntityModelSet models;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, PlayerRenderer> playerRenderers = Map.of();

    public EntityRenderDispatcher(EntityModelSet models) {
        this.models = models;
    }

    /** The camera's orientation, for drawing things that face the viewer. */
    public Quaternionf m_253208_() {
        return f_114358_.m_253121_();
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /**
     * Builds every registered renderer and the two player renderers, as on a resource reload, and returns the
     * AddLayers event to post on the mod bus.
     */
    public EntityRenderersEvent.AddLayers createRenderers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, models);
        Map<EntityType<?>, EntityRenderer<?>> built = new HashMap<>();
        providers.forEach((type, provider) -> built.put(type, provider.create(context)));
        renderers = built;
        Map<String, PlayerRenderer> skins = new LinkedHashMap<>();
        skins.put("default", new PlayerRenderer(context, false));
        skins.put("slim", new PlayerRenderer(context, true));
        playerRenderers = skins;
        return new EntityRenderersEvent.AddLayers(playerRenderers);
    }

    /** The renderer for this entity: players get the default-skin player renderer; null if none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderers.get("default");
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Draws the entity at (x, y, z) relative to the camera. */
    public <T extends Entity> void render(T entity, double x, double y, double z, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
