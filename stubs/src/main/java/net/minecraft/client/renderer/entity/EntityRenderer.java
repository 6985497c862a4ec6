// Stand-in for Minecraft's EntityRenderer: draws one kind of entity; decides whether it is in view and names its texture. The base draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.dispatcher();
    }

    /** In view when the entity's box, grown by half a block, meets the frustum. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        double half = entity.m_20205_() / 2.0 + 0.5;
        double x = entity.m_20185_(), y = entity.m_20186_(), z = entity.m_20189_();
        return frustum.isVisible(x - half, y - 0.5, z - half, x + half, y + entity.m_20206_() + 0.5, z + half);
    }

    /** The base adds nothing of its own (no name tag is drawn here). */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);
}
