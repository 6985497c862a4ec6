// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer from the renderer context (what registerEntityRenderer records).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with: the dispatcher it belongs to and the model set its layers are baked from. */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet models;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet models) {
            this.dispatcher = dispatcher;
            this.models = models;
        }

        public EntityRenderDispatcher dispatcher() {
            return dispatcher;
        }

        /** Bakes a fresh part tree from the layer definition registered under this location. */
        public ModelPart m_174023_(ModelLayerLocation location) {
            return models.bakeLayer(location);
        }
    }
}
