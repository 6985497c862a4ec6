/*
 * Registers a renderer for the sonic wave entity that draws nothing and supplies no texture.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouSonicWaveEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * No-op renderer for the invisible sonic wave entity.
 */
public class InvisibleSonicWaveRenderer extends EntityRenderer<YouyouSonicWaveEntity> {

    public InvisibleSonicWaveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Because the body is empty, the superclass method does not run either, so nothing is drawn
     * for this entity.
     */
    @Override
    public void m_7392_(YouyouSonicWaveEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Intentionally empty — this entity is invisible.
    }

    @Override
    public ResourceLocation m_5478_(YouyouSonicWaveEntity entity) {
        // Returns null for every entity; the empty method above never uses a texture.
        return null;
    }
}
