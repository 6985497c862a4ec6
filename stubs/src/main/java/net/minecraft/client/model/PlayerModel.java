// Stand-in for Minecraft's PlayerModel: the humanoid player model (head, body, arms, legs and their outer overlay layers), posed by head angles and limb swing.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    private final ModelPart hat, body, jacket, rightArm, leftArm, rightSleeve, leftSleeve,
            rightLeg, leftLeg, rightPants, leftPants;
    private final List<ModelPart> parts;

    /** slim only matters to the mesh (arm width), which the root was baked from. */
    public PlayerModel(ModelPart root, boolean slim) {
        f_102808_ = root.m_171324_("head");
        hat = root.m_171324_("hat");
        body = root.m_171324_("body");
        jacket = root.m_171324_("jacket");
        rightArm = root.m_171324_("right_arm");
        leftArm = root.m_171324_("left_arm");
        rightSleeve = root.m_171324_("right_sleeve");
        leftSleeve = root.m_171324_("left_sleeve");
        rightLeg = root.m_171324_("right_leg");
        leftLeg = root.m_171324_("left_leg");
        rightPants = root.m_171324_("right_pants");
        leftPants = root.m_171324_("left_pants");
        parts = List.of(f_102808_, hat, body, jacket, rightArm, leftArm, rightSleeve, leftSleeve,
                rightLeg, leftLeg, rightPants, leftPants);
    }

    /**
     * The player mesh in pixels, feet at y = 24: an 8³ head above a 8×12×4 body, 4-wide arms (3 when slim) and
     * 4-wide legs, each with an outer layer grown by 0.5 (head) or 0.25 (the rest) on top of the given growth.
     */
    public static MeshDefinition m_170825_(CubeDeformation grow, boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float armW = slim ? 3f : 4f;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).addBox(-4, -8, -4, 8, 8, 8, grow),
                PartPose.m_171419_(0, 0, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).addBox(-4, -8, -4, 8, 8, 8, grow.extend(0.5f)),
                PartPose.m_171419_(0, 0, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).addBox(-4, 0, -2, 8, 12, 4, grow),
                PartPose.m_171419_(0, 0, 0));
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).addBox(-4, 0, -2, 8, 12, 4, grow.extend(0.25f)),
                PartPose.m_171419_(0, 0, 0));
        // Slim arms sit at y = 2 here, like wide ones, where the game lowers the slim arms to 2.5.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).addBox(1 - armW, -2, -2, armW, 12, 4, grow),
                PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).addBox(1 - armW, -2, -2, armW, 12, 4, grow.extend(0.25f)),
                PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).addBox(-1, -2, -2, armW, 12, 4, grow),
                PartPose.m_171419_(5, 2, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).addBox(-1, -2, -2, armW, 12, 4, grow.extend(0.25f)),
                PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).addBox(-2, 0, -2, 4, 12, 4, grow),
                PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).addBox(-2, 0, -2, 4, 12, 4, grow.extend(0.25f)),
                PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).addBox(-2, 0, -2, 4, 12, 4, grow),
                PartPose.m_171419_(1.9f, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).addBox(-2, 0, -2, 4, 12, 4, grow.extend(0.25f)),
                PartPose.m_171419_(1.9f, 12, 0));
        // The game's mesh also has ear and cloak parts, which this stub leaves out.
        return mesh;
    }

    public void m_8009_(boolean visible) {
        for (ModelPart part : parts) part.f_104207_ = visible;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        // The game's pose also handles crouching, attacking, riding and swimming, which this stub
        // leaves out; here only the head turns and the limbs swing.
        float deg = (float) Math.PI / 180f;
        f_102808_.f_104204_ = netHeadYaw * deg;
        f_102808_.xRot = headPitch * deg;
        // Arms and legs swing opposite each other with the walk.
        float swing = (float) Math.cos(limbSwing * 0.6662f) * limbSwingAmount;
        rightArm.xRot = swing;
        leftArm.xRot = -swing;
        rightLeg.xRot = -swing * 1.4f;
        leftLeg.xRot = swing * 1.4f;
        // Overlay layers follow the part they cover.
        copy(f_102808_, hat);
        copy(rightArm, rightSleeve);
        copy(leftArm, leftSleeve);
        copy(rightLeg, rightPants);
        copy(leftLeg, leftPants);
        copy(body, jacket);
    }

    private static void copy(ModelPart from, ModelPart to) {
        // Only the rotations are copied; the game's copy also takes the part's position.
        to.xRot = from.xRot;
        to.f_104204_ = from.f_104204_;
        to.zRot = from.zRot;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float r, float g, float b, float a) {
        for (ModelPart part : parts) part.m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
    }
}
