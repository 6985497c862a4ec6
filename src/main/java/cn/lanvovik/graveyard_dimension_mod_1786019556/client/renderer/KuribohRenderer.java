/*
 * Draws the Kuriboh mob with its own model and a single texture, shrinking the whole model before
 * handing off to the superclass draw.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.KuribohModel;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.ModModelLayers;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders {@link KuribohEntity} with a {@link KuribohModel}.
 */
public class KuribohRenderer extends MobRenderer<KuribohEntity, KuribohModel> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/entity/kuriboh.png");

    public KuribohRenderer(EntityRendererProvider.Context context) {
        // The model's parts come from the Kuriboh model layer; 0.4f is the shadow radius given to
        // the superclass.
        super(context, new KuribohModel(context.m_174023_(ModModelLayers.KURIBOH_LAYER)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(KuribohEntity entity) {
        // Every Kuriboh shares this one texture regardless of entity state.
        return TEXTURE;
    }

    @Override
    public void m_7392_(KuribohEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // ~0.8x scale for a cute little Kuriboh
        poseStack.m_85836_();
        poseStack.m_85841_(0.8f, 0.8f, 0.8f);
        // The superclass draws under the scaled pose, so the model comes out at 0.8 of its
        // modelled size on each axis.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
