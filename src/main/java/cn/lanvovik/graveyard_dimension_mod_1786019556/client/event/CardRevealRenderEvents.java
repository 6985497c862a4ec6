package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardPlayEffects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders queued card reveals as the card's artwork lying flat on the ground in
 * front of the caster: it gathers out of gold dust, flashes white, holds, then
 * fades out with a cyan rim and cyan dust.
 *
 * Pure client cosmetics.
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class CardRevealRenderEvents {

    // --- Timeline in ticks: gather, flash, hold, then fade until
    //     CardRevealCache.TOTAL_TICKS. ---
    private static final int GATHER_END = 14;
    /**
     * Ages 0–13 gather, 14–19 flash, 20–37 hold, and 38–47 fade.
     */
    private static final int FLASH_END  = 20;
    private static final int HOLD_END   = 38;

    // --- Geometry: the card's flat quad in blocks. LIFT floats it a hair clear
    //     of the ground so it can't z-fight the block top. ---
    private static final float  CARD_W = 1.15f;
    /**
     * The height is about 1.458 times the width.
     */
    private static final float  CARD_H = 1.6762712f;
    private static final double LIFT = 0.05;
    /**
     * The same value as FULL_LIGHT in AllyMarkerRenderEvents, so the card ignores world lighting.
     */
    private static final int    FULL_LIGHT = 0xF000F0;

    /** Tints for the glow passes and the dust. */
    private static final org.joml.Vector3f GOLD = new org.joml.Vector3f(1.0f, 0.78f, 0.26f);
    private static final org.joml.Vector3f CYAN = new org.joml.Vector3f(0.35f, 0.92f, 1.0f);
    private static final org.joml.Vector3f SHADOW = new org.joml.Vector3f(0.2f, 0.18f, 0.14f);

    private static final net.minecraft.core.particles.DustParticleOptions GOLD_DUST =
            new net.minecraft.core.particles.DustParticleOptions(GOLD, 1.5f);
    private static final net.minecraft.core.particles.DustParticleOptions CYAN_DUST =
            new net.minecraft.core.particles.DustParticleOptions(CYAN, 1.5f);
    private static final net.minecraft.core.particles.DustParticleOptions SHADOW_DUST =
            new net.minecraft.core.particles.DustParticleOptions(SHADOW, 1.0f);

    /** Card artwork by item key. Resolved once per key; absent →
     *  {@link #ART_MISSING} (negative-cached). */
    private static final java.util.Map<String, ResourceLocation> ART_CACHE = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onRenderLevelStage(net.minecraftforge.client.event.RenderLevelStageEvent event) {
        // Every other stage returns here, so the card is drawn once per frame.
        if (event.getStage() != net.minecraftforge.client.event.RenderLevelStageEvent
                .Stage.AFTER_WEATHER) return;
        // A quick exit before touching the level when nothing is queued.
        if (CardRevealCache.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        List<CardRevealCache.Reveal> reveals =
                CardRevealCache.active(now);
        if (reveals.isEmpty()) return;

        float partialTick = event.getPartialTick();
        net.minecraft.world.phys.Vec3 cam = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        var bufferSource = mc.m_91269_().m_110104_();
        net.minecraft.util.RandomSource rand = mc.f_91073_.m_213780_();

        for (var r : reveals) {
            // Smooth elapsed ticks (game time may tick between frames).
            float t = (now - r.startGameTime()) + partialTick;
            int age = (int) t;

            // Resolve the visual spawn point. Live users get the card on the ground
            // in front of them; vanished users fall back to the server's fixed point.
            double ax = r.x(), ay = r.y(), az = r.z();
            double fx, fz; // horizontal facing unit vector
            net.minecraft.world.entity.Entity user = mc.f_91073_.m_6815_(r.userId());
            // A live user is re-read every frame, so the card follows their position and facing
            // 1.9 blocks ahead.
            if (user != null && user.m_6084_()) {
                net.minecraft.world.phys.Vec3 look = user.m_20154_();
                double hl = Math.hypot(look.f_82479_, look.f_82481_);
                // Looking nearly straight up or down leaves almost no horizontal component, so
                // facing comes from yaw. Yaw 0 gives (0, 1), yaw 90 gives (-1, 0).
                if (hl < 1e-3) {                       // straight up/down: horizontal yaw
                    float rad = user.m_146908_() * ((float) Math.PI / 180F);
                    fx = -net.minecraft.util.Mth.m_14031_(rad);
                    fz = net.minecraft.util.Mth.m_14089_(rad);
                } else {
                    fx = look.f_82479_ / hl;
                    fz = look.f_82481_ / hl;
                }
                ax = user.m_20185_() + fx * 1.9;
                az = user.m_20189_() + fz * 1.9;
                // Unlike the fallback, which keeps the stored y, the height is recomputed each
                // frame from the ground at the new point.
                ay = CardPlayEffects.groundSurfaceY(mc.f_91073_, ax, az, user.m_20186_() + 0.5);
            } else {
                fx = -net.minecraft.util.Mth.m_14031_(r.yaw() * ((float) Math.PI / 180F));
                fz = net.minecraft.util.Mth.m_14089_(r.yaw() * ((float) Math.PI / 180F));
            }
            double cy = ay + LIFT;

            // Card basis. Right = facing rotated -90° about up, so textures
            // orient predictably whatever yaw the user had.
            double rx = -fz, rz = fx;
            float alpha, glowAlpha, scale;
            // Only gather ramps alpha in. Flash and hold both draw the card fully opaque.
            if (age < GATHER_END) {
                // Gather: invisible for the first half, then eases in with a gold glow.
                float k = t / GATHER_END;
                // k passes 0.5 at t = 7. At t = 10.5, k = 0.75, so alpha = easeOutCubic(0.5) =
                // 0.875.
                alpha = k <= 0.5f ? 0f : easeOutCubic((k - 0.5f) * 2f);
                glowAlpha = alpha * (0.35f + 0.30f * net.minecraft.util.Mth
                        .m_14031_(t * 2.6f));
                scale = 1.0f;
            } else if (age < HOLD_END) {
                alpha = 1f; glowAlpha = 0f; scale = 1f;
            } else {
                // Fade out while growing slightly.
                float k = (t - HOLD_END) / (CardRevealCache.TOTAL_TICKS - HOLD_END);
                alpha = 1f - k;
                glowAlpha = (1f - k) * 0.55f;
                scale = 1f + 0.08f * k;
            }

            // A null result means no art, so only the particles below are shown.
            ResourceLocation art = resolveArt(mc, r.cardKey());
            ps.m_85836_();
            // Vertices are given in world coordinates, so the camera position is subtracted once
            // here.
            ps.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            var m = ps.m_85850_().m_252922_();

            if (art != null) {
                // drawFlat also skips alpha ≤ 0. This also skips passes too faint to see.
                if (alpha > 0.01f) {
                    drawFlat(bufferSource.m_6299_(RenderType.m_234338_(art)),
                            m, ax, cy, az, fx, fz, rx, rz, CARD_W * scale, CARD_H * scale,
                            1f, 1f, 1f, alpha);
                }

                if (age < GATHER_END) {
                    if (glowAlpha > 0.01f) {
                        // Every glow pass sits 0.02 above the card so it can't z-fight the
                        // artwork.
                        drawFlat(bufferSource.m_6299_(RenderType.m_110488_(art)),
                                m, ax, cy + 0.02, az, fx, fz, rx, rz,
                                CARD_W * 1.06f, CARD_H * 1.06f, GOLD.x, GOLD.y, GOLD.z, glowAlpha);
                    }
                } else if (age < FLASH_END) {
                    // Flash: a growing white glow that fades out.
                    float f = (t - GATHER_END) / (FLASH_END - GATHER_END);
                    // f runs 0 to 1 over six ticks. The glow grows to 1.4× while its alpha falls
                    // from 0.95 to 0 along (1 − f)².
                    drawFlat(bufferSource.m_6299_(RenderType.m_110488_(art)),
                            m, ax, cy + 0.02, az, fx, fz, rx, rz,
                            CARD_W * (1f + 0.4f * f), CARD_H * (1f + 0.4f * f),
                            1f, 1f, 1f, (1f - f) * (1f - f) * 0.95f);
                } else if (age >= HOLD_END) {
                    // Fade-out: cyan rim around the card.
                    drawFlat(bufferSource.m_6299_(RenderType.m_110488_(art)),
                            m, ax, cy + 0.02, az, fx, fz, rx, rz,
                            CARD_W * scale * 1.15f, CARD_H * scale * 1.15f,
                            CYAN.x, CYAN.y, CYAN.z, glowAlpha * 0.8f);
                }
            }
            ps.m_85849_();

            // --- Particles where the card lies. ---
            if (age < GATHER_END) {
                // Every spawn below runs once per rendered frame, not once per tick. The tick-14
                // burst and the hold twinkle repeat for each frame drawn during their tick.
                gatherParticles(mc, rand, t, ax, cy, az, fx, fz, rx, rz);
            } else if (age < FLASH_END) {
                if (age == GATHER_END) {
                    // Burst outward from the card's edges on the first flash tick.
                    for (int i = 0; i < 20; i++) {
                        net.minecraft.world.phys.Vec3 p = edgePoint(ax, cy, az, fx, fz, rx, rz, rand);
                        double ox = p.f_82479_ - ax, oz = p.f_82481_ - az;
                        // The floor avoids dividing by zero for a point at the centre. The outward
                        // speed is 0.12 either way.
                        double ol = Math.max(0.001, Math.hypot(ox, oz));
                        mc.f_91073_.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123767_,
                                p.f_82479_, p.f_82480_ + 0.08, p.f_82481_, ox / ol * 0.12, 0.03, oz / ol * 0.12);
                    }
                }
                for (int i = 0; i < 3; i++) {                  // flash halo
                    net.minecraft.world.phys.Vec3 p = edgePoint(ax, cy, az, fx, fz, rx, rz, rand);
                    mc.f_91073_.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                            p.f_82479_, p.f_82480_ + 0.06, p.f_82481_, 0, 0.03, 0);
                }
            } else if (age < HOLD_END) {
                // Hold: a twinkle drifting upward off the card every few ticks.
                if (age % 5 == 0) {
                    // u spans the width and v the length, both centred on the card.
                    double u = (rand.m_188500_() - 0.5) * CARD_W;
                    double v = (rand.m_188500_() - 0.5) * CARD_H;
                    mc.f_91073_.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                            ax + rx * u + fx * v, cy + 0.08, az + rz * u + fz * v, 0, 0.035, 0);
                }
            } else {
                // Fade-out: cyan dust drifting up and outward from the card.
                for (int i = 0; i < 4; i++) {
                    double u = (rand.m_188500_() - 0.5) * CARD_W;
                    double v = (rand.m_188500_() - 0.5) * CARD_H;
                    double px = ax + rx * u + fx * v;
                    double pz = az + rz * u + fz * v;
                    // The outward speed is proportional to the offset from the centre, so dust
                    // from the far ends spreads fastest.
                    mc.f_91073_.m_7106_(CYAN_DUST,
                            px, cy + 0.05, pz,
                            (px - ax) * 0.06, 0.05 + rand.m_188500_() * 0.05, (pz - az) * 0.06);
                }
            }
        }
        // The cards are drawn now, in the world pass, not later under another pass's render state.
        bufferSource.m_109911_();
    }

    /** Gold dust converging onto the card, dark ash settling beneath it, and
     *  glints along its edges. */
    private static void gatherParticles(Minecraft mc, net.minecraft.util.RandomSource rand,
                                        float t, double cx, double cy, double cz,
                                        double fx, double fz, double rx, double rz) {
        // The dust starts spread out and high, and tightens as the gather progresses.
        float shrink = 1f - easeOutCubic(Math.min(1f, t / GATHER_END));
        // At t = 0 shrink is 1, so spread is 1.6 and dust starts up to 1.6 blocks higher. By the
        // end of gather shrink is 0, so spread narrows to 0.10 at card height.
        double spread = 0.10 + shrink * 1.5;
        for (int i = 0; i < 9; i++) {
            double u = (rand.m_188500_() - 0.5) * CARD_W;
            double v = (rand.m_188500_() - 0.5) * CARD_H;
            double tx = cx + rx * u + fx * v, tz = cz + rz * u + fz * v;
            double ang = rand.m_188500_() * Math.PI * 2;
            double dist = spread * (0.35 + rand.m_188500_());
            double px = tx + Math.cos(ang) * dist;
            double pz = tz + Math.sin(ang) * dist;
            double py = cy + 0.12 + shrink * (0.35 + rand.m_188500_() * 1.25);
            // Each particle's velocity aims back at its target point on the card: 11% of the
            // horizontal gap and 9% of the height gap.
            mc.f_91073_.m_7106_(GOLD_DUST, px, py, pz,
                    (tx - px) * 0.11, (cy - py) * 0.09, (tz - pz) * 0.11);
        }
        for (int i = 0; i < 2; i++) {
            double u = (rand.m_188500_() - 0.5) * CARD_W;
            double v = (rand.m_188500_() - 0.5) * CARD_H;
            mc.f_91073_.m_7106_(SHADOW_DUST, cx + rx * u + fx * v, cy + 0.05,
                    cz + rz * u + fz * v, rand.m_188583_() * 0.01, -0.02 - rand.m_188500_() * 0.02,
                    rand.m_188583_() * 0.01);
        }
        for (int i = 0; i < 2; i++) {
            net.minecraft.world.phys.Vec3 p = edgePoint(cx, cy, cz, fx, fz, rx, rz, rand);
            mc.f_91073_.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                    p.f_82479_, p.f_82480_ + 0.06, p.f_82481_, 0, 0.02, 0);
        }
    }

    /** Random point on the card's outline. */
    private static net.minecraft.world.phys.Vec3 edgePoint(double cx, double cy, double cz,
                                                   double fx, double fz, double rx, double rz,
                                                   net.minecraft.util.RandomSource rand) {
        // Edges 0 and 1 are the front and back ends along the facing. Edges 2 and 3 are the left
        // and right sides.
        double hw = CARD_W * 0.5, hh = CARD_H * 0.5;
        int edge = rand.m_188503_(4);
        double k = rand.m_188500_() * 2 - 1;
        double u, v;
        switch (edge) {
            case 0 -> { u = k * hw; v = hh; }
            case 1 -> { u = k * hw; v = -hh; }
            case 2 -> { u = -hw; v = k * hh; }
            default -> { u = hw; v = k * hh; }
        }
        return new net.minecraft.world.phys.Vec3(cx + rx * u + fx * v, cy, cz + rz * u + fz * v);
    }

    /** Card art missing from the resource pack — draw nothing. */
    private static final ResourceLocation ART_MISSING =
            ResourceLocation.fromNamespaceAndPath("minecraft", "no_card_art");

    /** Card art by item key: the item's own texture under textures/item/. */
    private static ResourceLocation resolveArt(Minecraft mc, String cardKey) {
        // Misses are cached too, as ART_MISSING, so each key hits the resource manager at most
        // once. Entries are never removed.
        ResourceLocation loc = ART_CACHE.computeIfAbsent(cardKey, key -> {
            ResourceLocation itemKey = ResourceLocation.m_135820_(key);
            // A key that doesn't parse yields null here and is cached as missing.
            if (itemKey == null) return ART_MISSING;
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath(
                    itemKey.m_135827_(), "textures/item/" + itemKey.m_135815_() + ".png");
            return mc.m_91098_().m_213713_(tex).isPresent() ? tex : ART_MISSING;
        });
        // An identity check against the sentinel, which is never handed to callers.
        return loc == ART_MISSING ? null : loc;
    }

    /**
     * Maps 0 to 0, 0.5 to 0.875, and 1 to 1: fast at first, then settling.
     */
    private static float easeOutCubic(float k) {
        float inv = 1f - k;
        return 1f - inv * inv * inv;
    }

    // Flat quad lying in the card plane, centred on (cx, cy, cz).
    private static void drawFlat(VertexConsumer vc, org.joml.Matrix4f m,
                                 double cx, double cy, double cz,
                                 double fx, double fz, double rx, double rz,
                                 double w, double h, float r, float g, float b, float a) {
        // Zero or negative alpha draws nothing.
        if (a <= 0f) return;
        double hw = w * 0.5, hh = h * 0.5;
        // The back edge (−facing) gets v = 1 and the front edge v = 0, so the top of the texture
        // points away from the user. u grows toward the right.
        flatVertex(vc, m, cx - rx * hw - fx * hh, cy, cz - rz * hw - fz * hh, 0f, 1f, r, g, b, a);
        flatVertex(vc, m, cx + rx * hw - fx * hh, cy, cz + rz * hw - fz * hh, 1f, 1f, r, g, b, a);
        flatVertex(vc, m, cx + rx * hw + fx * hh, cy, cz + rz * hw + fz * hh, 1f, 0f, r, g, b, a);
        flatVertex(vc, m, cx - rx * hw + fx * hh, cy, cz - rz * hw + fz * hh, 0f, 0f, r, g, b, a);
    }

    private static void flatVertex(VertexConsumer vc, org.joml.Matrix4f m,
                                   double x, double y, double z, float u, float v,
                                   float r, float g, float b, float a) {
        vc.m_252986_(m, (float) x, (float) y, (float) z).m_85950_(r, g, b, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT)
                .m_5601_(0f, 1f, 0f).m_5752_();
    }
}
