package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MillenniumEyeMarks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.event.MillenniumSightClientState;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Player render layer that draws the Millennium Eye mark on the face of players
 * who carry it (or on the local player while Millennium Sight is enabled).
 * The quad follows the head's transform and uses
 * {@code textures/entity/millennium_eye_mark.png}.
 */
public class MillenniumEyeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/entity/millennium_eye_mark.png");

    /** Horizontal extent of the mark in head-local coordinates. */
    private static final float X_NOSE = -0.025f;
    /**
     * The mark is 0.025 - (-0.24375) = 0.21875 wide, on one side of the face between the nose line
     * and the ear.
     */
    private static final float X_EAR = -0.24375f;
    /** Vertical extent of the mark in head-local coordinates. */
    private static final float Y_TOP = -0.35f;
    /**
     * The mark is 0.35 - 0.20625 = 0.14375 tall, measured in the same head-local units as X.
     */
    private static final float Y_BOTTOM = -0.20625f;
    /**
     * The player head's front face sits at z = -0.25 (4/16), so the mark floats 0.0075 in front of
     * it.
     */
    private static final float Z_OUT = -0.2575f; // just past the face plane so we never Z-fight the skin

    /** Full self-illumination for every vertex. */
    private static final int FULL_BRIGHT = 0xF000F0;

    public MillenniumEyeLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        if (player.m_20145_()) return; // invisible
        // The local player's Sight toggle only affects how the local player is drawn. Other
        // players show the mark only if their UUID is in MillenniumEyeMarks.
        boolean hasEye = MillenniumEyeMarks.has(player.m_20148_())
                || (player == Minecraft.m_91087_().f_91074_ && MillenniumSightClientState.enabled());
        if (!hasEye) return;

        ModelPart head = this.m_117386_().f_102808_;
        if (!head.f_104207_) return; // head hidden

        poseStack.m_85836_();
        // The quad is positioned only after the head transform is applied, so it turns and tilts
        // with the head.
        head.m_104299_(poseStack); // translate + rotate exactly like the head itself

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack.Pose pose = poseStack.m_85850_();

        // image top-left
        quadVertex(consumer, pose, X_NOSE, Y_TOP, 0f, 0f);
        // image bottom-left
        quadVertex(consumer, pose, X_NOSE, Y_BOTTOM, 0f, 1f);
        // image bottom-right
        quadVertex(consumer, pose, X_EAR, Y_BOTTOM, 1f, 1f);
        // image top-right
        quadVertex(consumer, pose, X_EAR, Y_TOP, 1f, 0f);

        // The pop matches the push above, so the head transform does not carry over to later
        // layers.
        poseStack.m_85849_();
    }

    /**
     * Vertices go top-left, bottom-left, bottom-right, top-right. Keep this order when adding or
     * moving corners.
     */
    private static void quadVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float u, float v) {
        // The incoming packedLight is ignored. FULL_BRIGHT 0xF000F0 packs 240 (level 15) for both
        // block and sky light, so the mark glows even in darkness.
        consumer.m_252986_(pose.m_252922_(), x, y, Z_OUT)
                .m_85950_(1.0f, 1.0f, 1.0f, 1.0f)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_) // no hurt tint
                .m_85969_(FULL_BRIGHT)
                .m_252939_(pose.m_252943_(), 0.0f, 0.0f, -1.0f) // normal points out of the face
                .m_5752_();
    }
}
