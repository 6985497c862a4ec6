// Stand-in for Minecraft's LivingEntityRenderer: turns to the body yaw, tips over a dead entity, poses and walks the model, runs its layers, then posts RenderLivingEvent.Post.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() {
        return model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** How far (degrees) a dead entity is tipped onto its side. */
    protected float m_6441_(T entity) {
        return 90f;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        float deg = (float) Math.PI / 180f;
        poseStack.m_85836_();
        poseStack.m_252781_(new Quaternionf().rotationY((180f - entityYaw) * deg));
        if (!entity.m_6084_()) {
            // The entity is tipped fully at once while it is not alive, while Minecraft eases the
            // tip in over its death ticks.
            poseStack.m_252781_(new Quaternionf().rotationZ(m_6441_(entity) * deg));
        }
        // Model space is in pixels with y pointing down and the feet at y = 24.
        poseStack.m_85841_(-1f, -1f, 1f);
        poseStack.m_252880_(0f, -1.501f, 0f);

        float ageInTicks = entity.f_19797_ + partialTick;
        float headPitch = entity.m_146909_();
        // Limb swing, swing amount and head yaw are always zero here, unlike Minecraft, which
        // derives them from the entity's movement and head turn.
        model.m_6973_(entity, 0f, 0f, ageInTicks, 0f, headPitch);
        if (!entity.m_20145_()) {
            // The overlay is always none here, while Minecraft tints hurt or dying entities.
            model.m_7695_(poseStack, bufferSource.m_6299_(model.renderType(m_5478_(entity))), packedLight,
                    OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(poseStack, bufferSource, packedLight, entity, 0f, 0f, partialTick, ageInTicks, 0f, headPitch);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<T, M>(entity, partialTick, poseStack, bufferSource, packedLight));
    }
}
