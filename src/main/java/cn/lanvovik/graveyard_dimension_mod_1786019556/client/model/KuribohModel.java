/*
 * Builds and poses the Kuriboh model on a 48×48 texture. createBodyLayer lays out a 12-pixel cube
 * body with flat eye and mouth cards as its children, and hangs ears, feet and arms directly from
 * the root. The constructor fetches each part by the names given there. The animation hook turns
 * only the body by the yaw argument, and rendering draws the seven top-level parts.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.model;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * 栗子球：12³ 的身体，脸部细节贴在身体正面，外加耳朵、脚和手臂。
 */
public class KuribohModel extends EntityModel<KuribohEntity> {
    private final ModelPart body, leftEar, rightEar, leftFoot, rightFoot, leftArm, rightArm;
    private final ModelPart leftEye, rightEye, mouth; // 脸部细节，都是身体的子部件

    /**
     * Part names must match createBodyLayer exactly, and the face cards are looked up on body
     * rather than root because they were added as its children.
     */
    public KuribohModel(ModelPart root) {
        body = root.m_171324_("body");
        leftEye = body.m_171324_("leftEye");
        rightEye = body.m_171324_("rightEye");
        mouth = body.m_171324_("mouth");
        leftEar = root.m_171324_("leftEar");
        rightEar = root.m_171324_("rightEar");
        leftFoot = root.m_171324_("leftFoot");
        rightFoot = root.m_171324_("rightFoot");
        leftArm = root.m_171324_("leftArm");
        rightArm = root.m_171324_("rightArm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // 身体 12³，子部件相对于它的 pivot 放置
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-6, -6, -6, 12, 12, 12),
                PartPose.m_171419_(0, 14, 0));
        // 脸：贴在身体正面的薄片（眼睛 (36,0)/(36,3)，嘴 (36,6)）
        body.m_171599_("leftEye", CubeListBuilder.m_171558_().m_171514_(36, 0).m_171481_(0, 0, 0, 3, 3, 0),
                PartPose.m_171419_(-3.5f, -2.5f, -6.5f));
        // Like the left eye, this card has zero depth, so its texture takes 6×3 texels from U 36.
        // That corner lies beyond the body's top row, which ends at U 36. At z −6.5 the card sits
        // half a pixel in front of the body's front face at −6.
        body.m_171599_("rightEye", CubeListBuilder.m_171558_().m_171514_(36, 3).m_171481_(0, 0, 0, 3, 3, 0),
                PartPose.m_171419_(0.5f, -2.5f, -6.5f));
        body.m_171599_("mouth", CubeListBuilder.m_171558_().m_171514_(36, 6).m_171481_(0, 0, 0, 3, 1, 0),
                PartPose.m_171419_(-1.5f, 1.5f, -6.5f));

        // 耳朵：3×6×2，贴图左 (0,24)，右 (10,24)
        root.m_171599_("leftEar",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 24).m_171481_(-2.5f, -5, -1, 3, 6, 2),
                PartPose.m_171419_(-3.5f, 8, 0));
        // Each ear covers x −6..−3 or 3..6 and y 3..9, so it lines up with a body side and
        // overlaps the body top at y 8 by one pixel.
        root.m_171599_("rightEar",
                CubeListBuilder.m_171558_()
                        .m_171514_(10, 24).m_171481_(-0.5f, -5, -1, 3, 6, 2),
                PartPose.m_171419_(3.5f, 8, 0));
        // 脚：4³，踩地，贴图左 (24,24)，右 (24,32)（身体占满 V 0..24，脚放在耳朵、手臂右侧的空处）
        root.m_171599_("leftFoot",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 24).m_171481_(-2, 0, -2, 4, 4, 4),
                PartPose.m_171419_(-3, 20, 0));
        // Feet cover y 20..24 right under the body, whose cube reaches from y 8 to 20 around its
        // pivot at 14.
        root.m_171599_("rightFoot",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 32).m_171481_(-2, 0, -2, 4, 4, 4),
                PartPose.m_171419_(3, 20, 0));
        // 手臂：2×5×2，贴图左 (0,31)，右 (8,31)
        root.m_171599_("leftArm",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 31).m_171481_(-1, 0, -1, 2, 5, 2),
                PartPose.m_171419_(-6, 14, 0));
        root.m_171599_("rightArm",
                CubeListBuilder.m_171558_()
                        .m_171514_(8, 31).m_171481_(-1, 0, -1, 2, 5, 2),
                PartPose.m_171419_(6, 14, 0));

        return LayerDefinition.m_171565_(mesh, 48, 48);
    }

    /**
     * Only the body is rotated, so the eyes and mouth turn with it as children while the ears,
     * feet and arms keep facing forward. Each call simply overwrites the previous rotation.
     */
    @Override
    public void m_6973_(KuribohEntity e, float pt, float ps, float age, float yaw, float pitch) {
        // 角度转弧度
        body.f_104204_ = yaw * 0.017453292F;
    }

    public void m_7695_(PoseStack ps, VertexConsumer vc, int packedLight, int packedOverlay, float r, float g,
            float b, float a) {
        // A new root-level part added in createBodyLayer also needs a field, a lookup in the
        // constructor and a draw call here, or it is never shown.
        body.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        leftEar.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        rightEar.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        leftFoot.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        rightFoot.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        leftArm.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        rightArm.m_104306_(ps, vc, packedLight, packedOverlay, r, g, b, a);
        // The eyes and mouth are the body's children, drawn with it.
    }
}
