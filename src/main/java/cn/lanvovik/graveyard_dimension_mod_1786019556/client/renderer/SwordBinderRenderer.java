/*
 * Draws a two-layer spinning magic circle at a height taken from the entity, plus a smaller inner
 * circle turning the other way, and three upright glowing sword quads orbiting the entity and
 * turned by a yaw computed toward the camera, all as textured quads built in code. The override
 * derives one time value, a per-entity phase and a spin value, and passes them to both draw
 * methods, so every layer shares one clock. Both quad helpers read the current pose matrix, so
 * callers must apply translations and rotations to the PoseStack first.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.SwordBinderEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 客户端渲染：底部魔法法阵 + 环绕的三柄发光长剑。
 *
 * 不加载外置模型，直接用 sword_seal_pattern.png / sword_seal_blades.png 纹理
 * 在代码里绘制面片。
 */
public class SwordBinderRenderer extends EntityRenderer<SwordBinderEntity> {

    private static final ResourceLocation PATTERN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/entity/sword_seal_pattern.png");
    private static final ResourceLocation BLADES_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/entity/sword_seal_blades.png");

    /** 剑纹理的宽高比，剑朝上时剑宽 = 剑高 * 这个比例。 */
    private static final float BLADE_ASPECT = 0.40660423f;

    /**
     * Used for every vertex in both quad helpers in place of the packedLight argument.
     */
    private static final int FULL_LIGHT = 0xF000F0;

    public SwordBinderRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(SwordBinderEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // t drives every pulse, bob and rotation below; the phase is id mod 97 times 0.0646, so id
        // 200 gives 6 × 0.0646 ≈ 0.388, at most about 6.20.
        float t = entity.f_19797_ + partialTicks;
        // 按实体 id 取一个简单的相位偏移，让不同实例的动画不要整齐划一
        float phase = (entity.m_19879_() % 97) * 0.0646f;
        // Shared base rotation: the main circle turns at 0.6×spin, the inner one at −1.1×spin, the
        // sword ring at 0.9×spin.
        float spin = t * 0.02f;

        // 水平朝向相机 —— 用于让剑面向玩家
        Vec3 cam = this.f_114476_.f_114358_.m_90583_();
        // Uses only the x and z differences to the camera, so height does not tilt the swords; all
        // three share this angle.
        float camYaw = (float) Mth.m_14136_(cam.f_82479_ - entity.m_20185_(), cam.f_82481_ - entity.m_20189_());

        renderMagicCircle(entity, poseStack, buffer, spin, phase, t);

        renderSwords(poseStack, buffer, camYaw, spin, phase, t);
    }

    private void renderMagicCircle(SwordBinderEntity entity, PoseStack poseStack,
                                   MultiBufferSource buffer, float spin, float phase, float t) {
        // Scopes the pattern offset for both circles; balanced by the last m_85849_ in this
        // method.
        poseStack.m_85836_();
        // 法阵的高度偏移由实体提供
        poseStack.m_85837_(0.0, entity.getPatternOffset(), 0.0);
        float pulse = 0.75f + 0.25f * Mth.m_14031_(t * 0.08f + phase);

        // 主法阵：两层重叠，位于 y=0
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252961_(spin * 0.6f));
        // Same texture under two render types; the glow quad is larger (half-size 1.55 vs 1.45) so
        // it shows around the bright one's edge.
        VertexConsumer glow = buffer.m_6299_(RenderType.m_110488_(PATTERN_TEXTURE));
        drawCircleQuad(glow, poseStack, 1.55f, 0f, 0.42f * pulse, 0.42f * pulse, 0.42f * pulse);
        VertexConsumer bright = buffer.m_6299_(RenderType.m_234338_(PATTERN_TEXTURE));
        drawCircleQuad(bright, poseStack, 1.45f, 0f, 1f, 1f, 1f);
        poseStack.m_85849_();

        // 内圈：反向旋转的小法阵
        poseStack.m_85836_();
        // Lifts the inner circle off the main circle's plane.
        poseStack.m_85837_(0.0, 0.06, 0.0);
        // The negative factor turns it against the main circle, and phase shifts its start angle
        // per entity.
        poseStack.m_252781_(Axis.f_252436_.m_252961_(-spin * 1.1f + phase));
        VertexConsumer inner = buffer.m_6299_(RenderType.m_234338_(PATTERN_TEXTURE));
        drawCircleQuad(inner, poseStack, 0.85f, 0f, pulse, pulse, pulse);
        poseStack.m_85849_();

        poseStack.m_85849_();
    }

    /** 画一个以原点为中心、朝上 (+Y) 的正方形面片。 */
    private void drawCircleQuad(VertexConsumer vc, PoseStack poseStack, float half, float y,
                                float r, float g, float b) {
        // Corners are in the caller's local space, and texture coordinates 0..1 span the whole
        // square.
        Matrix4f m = poseStack.m_85850_().m_252922_();
        vc.m_252986_(m, -half, y, -half).m_85950_(r, g, b, 1f)
                .m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
        vc.m_252986_(m, -half, y, half).m_85950_(r, g, b, 1f)
                .m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
        vc.m_252986_(m, half, y, half).m_85950_(r, g, b, 1f)
                .m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
        vc.m_252986_(m, half, y, -half).m_85950_(r, g, b, 1f)
                .m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
    }

    private void renderSwords(PoseStack poseStack, MultiBufferSource buffer, float camYaw,
                              float spin, float phase, float t) {
        // Fetched once and reused for all three swords, glow layer then blade for each.
        VertexConsumer glowVc = buffer.m_6299_(RenderType.m_110488_(BLADES_TEXTURE));
        VertexConsumer bladeVc = buffer.m_6299_(RenderType.m_234338_(BLADES_TEXTURE));

        float radius = 0.85f;
        float swordH = 2.1f;
        // 2.1 × 0.40660423 ≈ 0.854 wide.
        float swordW = swordH * BLADE_ASPECT;

        // 三柄长剑以"剑身朝上"的姿态均匀环绕悬置
        for (int i = 0; i < 3; i++) {
            poseStack.m_85836_();

            // Adding i×2π/3 spaces the swords 120 degrees apart; spin and phase move all three
            // together.
            float angle = spin * 0.9f + i * 6.2831855f / 3f + phase;
            float bob = Mth.m_14031_(t * 0.06f + i * 2.1f) * 0.08f;
            // Lowering by half the height centres the quad's 0..h span on the entity origin, from
            // −1.05 to 1.05 before bob.
            poseStack.m_252880_(Mth.m_14031_(angle) * radius,
                    -swordH * 0.5f + bob,
                    Mth.m_14089_(angle) * radius);

            // 让每把剑大致面向玩家，但保持直立
            poseStack.m_252781_(Axis.f_252436_.m_252961_(camYaw));

            // 小幅摇摆，让剑看起来轻飘飘的
            poseStack.m_252781_(Axis.f_252403_.m_252961_(Mth.m_14031_(t * 0.05f + i * 1.7f) * 0.05f));

            // The glow quad below is 1.35× wide and 1.12× tall but shares the blade's base, so it
            // extends about 0.15 past each side and 0.25 past the tip only.
            float pulse = 0.8f + 0.2f * Mth.m_14031_(t * 0.1f + i * 2f);

            // 背景层：略大的发光面片，制造一圈薄薄的描边效果
            drawBladeQuad(glowVc, poseStack, swordW * 1.35f, swordH * 1.12f,
                    0.3f * pulse, 0.85f * pulse, 0.35f * pulse, 0.45f);

            // 主剑身
            drawBladeQuad(bladeVc, poseStack, swordW, swordH,
                    1f, 0.96f + 0.04f * pulse, 1f, 0.95f);

            poseStack.m_85849_();
        }
    }

    /** 画一个以原点为锚点、朝上 (+Y) 的竖直剑面片，y 从 0 → h。 */
    private void drawBladeQuad(VertexConsumer vc, PoseStack poseStack, float w, float h,
                               float r, float g, float b, float a) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        // Centred in x but anchored at the base, so the caller's rotations pivot on the blade's
        // bottom edge; v=0 sits at y=h, putting the texture's top row at the tip.
        float hw = w * 0.5f;
        vc.m_252986_(m, -hw, 0f, 0f).m_85950_(r, g, b, a)
                .m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 0f, 1f).m_5752_();
        vc.m_252986_(m, hw, 0f, 0f).m_85950_(r, g, b, a)
                .m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 0f, 1f).m_5752_();
        vc.m_252986_(m, hw, h, 0f).m_85950_(r, g, b, a)
                .m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 0f, 1f).m_5752_();
        vc.m_252986_(m, -hw, h, 0f).m_85950_(r, g, b, a)
                .m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_LIGHT).m_5601_(0f, 0f, 1f).m_5752_();
    }

    @Override
    public boolean m_5523_(SwordBinderEntity entity, Frustum frustum,
                                double x, double y, double z) {
        // 法阵尺寸较大，始终渲染，防止被判定为出视锥而消失
        return true;
    }

    @Override
    public ResourceLocation m_5478_(SwordBinderEntity entity) {
        // Only the blade texture is returned here, though the render also binds PATTERN_TEXTURE
        // itself.
        return BLADES_TEXTURE;
    }
}
