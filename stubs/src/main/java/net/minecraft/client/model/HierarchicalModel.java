// Stand-in for Minecraft's HierarchicalModel: an entity model drawn as one tree from the root part the subclass returns.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {

    public abstract ModelPart m_142109_();

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float r, float g, float b, float a) {
        m_142109_().m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
    }
}
