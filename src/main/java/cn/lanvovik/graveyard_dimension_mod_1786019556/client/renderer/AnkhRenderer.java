/*
 * Supplies the client-side drawing for the ankh entity: a single fixed texture and a draw method
 * that adds nothing of its own, so all drawing behaviour comes from the superclass.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.AnkhEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders {@link AnkhEntity} through the base {@link EntityRenderer}, using
 * {@code textures/entity/ankh.png} as its texture.
 */
public class AnkhRenderer extends EntityRenderer<AnkhEntity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/entity/ankh.png");

    public AnkhRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(AnkhEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Every argument is forwarded unchanged, so this override behaves exactly like the
        // inherited one.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(AnkhEntity entity) {
        // The entity argument is ignored; every ankh shares one texture.
        return TEXTURE;
    }
}
