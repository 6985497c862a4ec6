package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws the Ally Marker ring beneath the entity it follows: a flat quad lying on the
 * ground, spinning slowly around its center with a gentle breathing pulse. Shown for
 * the local player's own allied summons, and tinted red for hunt targets.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class AllyMarkerRenderEvents {

    private static final ResourceLocation MARKER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", "textures/entity/ally_marker.png");

    /**
     * Equals 0xF000F0, the same packed light value CardRevealRenderEvents uses, so the ring
     * ignores world lighting.
     */
    private static final int FULL_LIGHT = 15728880;

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Only Mob instances get a ring, and never the local player.
        if (!(entity instanceof Mob mob) || entity == mc.f_91074_) return;
        if (mob.m_20145_()) return; // no ring under invisible mobs
        // No markers at all inside the graveyard dimension, for allies or targets.
        if (ModDimensions.isGraveyard(entity.m_9236_().m_46472_())) return;

        // Plain ring for our own local ally, red ring for a hunt target.
        final boolean opponent = OpponentMarkerCache.contains(entity.m_19879_());
        // A hunt target is marked whoever owns it. An ally is marked only when its cached owner is
        // the local player's UUID; an unknown id draws nothing.
        if (!opponent) {
            UUID owner = AllyMarkerCache.getOwner(entity.m_19879_());
            if (owner == null || !owner.equals(mc.f_91074_.m_20148_())) return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();

        // Ticks plus partial tick, so the motion is smooth between ticks. At 0.06 rad per tick one
        // full turn takes about 105 ticks, roughly 5 seconds.
        float t = entity.f_19797_ + event.getPartialTick();
        float angle = t * 0.06f;                                          // slow spin
        // For a mob 0.6 wide this gives 0.62. The pulse below then swings it between about 0.583
        // and 0.657, over a period of about 52 ticks.
        float half = entity.m_20205_() * 0.5f + 0.32f;                    // a bit wider than the mob
        float pulse = 1.0f + 0.06f * Mth.m_14031_(t * 0.12f);             // gentle breathing
        half *= pulse;

        // Every push must meet the pop at the end. Nothing may return between them, or the shared
        // pose stack is left unbalanced.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 0.05, 0.0); // off the floor to kill z-fighting

        // Spin about the vertical axis so the ring stays flat on the ground.
        poseStack.m_252781_(Axis.f_252436_.m_252961_(angle));

        // Color per role; it also pulses with time.
        float pulseL = 0.8f + 0.2f * Mth.m_14031_(t * 0.15f);
        // An ally is grey-white at 0.6 to 1.0. A target keeps red at 1.0 while green and blue
        // pulse between 0.096 and 0.16.
        float cr = opponent ? 1.0f : pulseL;
        float cg = opponent ? 0.16f * pulseL : pulseL;
        float cb = opponent ? 0.16f * pulseL : pulseL;
        VertexConsumer glow = buffer.m_6299_(RenderType.m_234338_(MARKER_TEXTURE));
        drawMarkerQuad(glow, poseStack, half, cr, cg, cb);

        // Second, dimmer pass: slightly larger and turned a little, as a soft halo.
        poseStack.m_252781_(Axis.f_252436_.m_252961_(0.4f));
        // The extra 0.4 rad turn stacks on the spin, so the halo stays a fixed angle ahead of the
        // ring. It is 12% larger and drawn at 35% brightness.
        VertexConsumer halo = buffer.m_6299_(RenderType.m_110488_(MARKER_TEXTURE));
        drawMarkerQuad(halo, poseStack, half * 1.12f, cr * 0.35f, cg * 0.35f, cb * 0.35f);

        poseStack.m_85849_();
    }

    /** Draws the marker as one flat quad on the ground plane, tinted with the given
     *  color, with UVs running 0..1 in both axes so the texture fills the square. */
    private static void drawMarkerQuad(VertexConsumer vc, PoseStack poseStack, float half,
                                       float r, float g, float b) {
        float A = 1.0f;
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // The colours passed from this class are at most 1.0, so the 1.4 upper bound never changes
        // them.
        float cr = Mth.m_14036_(r, 0f, 1.4f);
        float cg = Mth.m_14036_(g, 0f, 1.4f);
        float cb = Mth.m_14036_(b, 0f, 1.4f);

        // The corners run round the square in order, with UV (0,0) at (-half, -half). Swapping two
        // of them twists the quad.
        vc.m_252986_(pose, -half, 0.0f, -half).m_85950_(cr, cg, cb, A).m_7421_(0f, 0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
        vc.m_252986_(pose, -half, 0.0f,  half).m_85950_(cr, cg, cb, A).m_7421_(0f, 1f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
        vc.m_252986_(pose,  half, 0.0f,  half).m_85950_(cr, cg, cb, A).m_7421_(1f, 1f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
        vc.m_252986_(pose,  half, 0.0f, -half).m_85950_(cr, cg, cb, A).m_7421_(1f, 0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT).m_5601_(0f, 1f, 0f).m_5752_();
    }
}
