/*
 * Draws a textured Mirror Force card above and behind each flashed player at the AFTER_WEATHER
 * stage. Entries come from MirrorForceFlashCache.activeEntries, which prunes expired ones first.
 * Each card is a quad built by drawCard at the interpolated player position, shifted against the
 * look vector, faded by the time left, bobbed over time, and flushed at once.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class MirrorForceRenderEvents {
    private static final ResourceLocation CARD_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556",
                    "textures/item/mirror_force.png");
    private static final int FULL_LIGHT = 0xF000F0;
    private static final float CARD_W = 2.4F;
    /**
     * These are the quad size in world units; the height is about 1.4545 times the 2.4 width.
     */
    private static final float CARD_H = 3.4909093F;

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The handler receives several stages, and this filter keeps it to one draw per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (MirrorForceFlashCache.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        long gameTime = mc.f_91073_.m_46467_();
        float partialTick = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();

        Map<Integer, Long> flashes = MirrorForceFlashCache.activeEntries(gameTime);

        for (Map.Entry<Integer, Long> entry : flashes.entrySet()) {
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            // An id that isn't a player, or fails m_6084_, is skipped but stays cached until it
            // expires.
            if (!(entity instanceof Player player) || !player.m_6084_()) continue;

            // Fades out over the last second of the flash.
            float alpha = Mth.m_14036_((entry.getValue() - gameTime) / 20f, 0f, 1f);
            Vec3 look = player.m_20154_();
            // Position is interpolated by partialTick, then moved 1.1 against the look vector's x
            // and z, which puts the card behind where the player faces.
            double px = Mth.m_14139_(partialTick, player.f_19790_, player.m_20185_()) - look.f_82479_ * 1.1;
            // The card is lifted about 1.92 above the player's m_20206_ height; look does not
            // change y.
            double py = Mth.m_14139_(partialTick, player.f_19791_, player.m_20186_())
                    + player.m_20206_() + 1.9200001358985903;
            double pz = Mth.m_14139_(partialTick, player.f_19792_, player.m_20189_()) - look.f_82481_ * 1.1;
            // The bob has amplitude 0.08, and its argument grows by 0.15 per tick.
            float bob = Mth.m_14031_((gameTime + partialTick) * 0.15f) * 0.08f;

            PoseStack ps = event.getPoseStack();
            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

            ps.m_85836_();
            // Subtracting cam makes the translation camera-relative, and the bob is added on y
            // only.
            ps.m_85837_(px - cam.f_82479_, py - cam.f_82480_ + bob, pz - cam.f_82481_);
            // This applies the camera's m_253121_ rotation to the pose before the quad is emitted.
            ps.m_252781_(event.getCamera().m_253121_());

            VertexConsumer main = bufferSource.m_6299_(
                    RenderType.m_234338_(CARD_TEXTURE));
            // Alpha is the remaining time over 20, clamped. With a 60-tick flash, the card is
            // opaque for the first 40 ticks, and at 10 left it is 0.5.
            drawCard(main, ps, CARD_W, CARD_H, 1f, 1f, 1f, alpha);
            // The card is drawn now, in the world pass, not later under another pass's render state.
            bufferSource.m_109912_(RenderType.m_234338_(CARD_TEXTURE));

            // This restores the pose, so the next player's card starts from the untouched stack.
            ps.m_85849_();
        }
    }

    /**
     * Emits one quad centred on the pose origin, with UV (0,0) at the top-left corner and (1,1) at
     * the bottom-right, so the full texture is used. All four corners share the colour, the alpha,
     * OverlayTexture.f_118083_, FULL_LIGHT and an up normal.
     */
    private static void drawCard(VertexConsumer vc, PoseStack poseStack,
                                 float w, float h, float r, float g, float b, float alpha) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        float hw = w * 0.5f;
        // With the card constants, hw is 1.2 and hh is about 1.745.
        float hh = h * 0.5f;
        vc.m_252986_(m, -hw,  hh, 0).m_85950_(r, g, b, alpha).m_7421_(0, 0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT)
                .m_5601_(0, 1, 0).m_5752_();
        vc.m_252986_(m,  hw,  hh, 0).m_85950_(r, g, b, alpha).m_7421_(1, 0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT)
                .m_5601_(0, 1, 0).m_5752_();
        vc.m_252986_(m,  hw, -hh, 0).m_85950_(r, g, b, alpha).m_7421_(1, 1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT)
                .m_5601_(0, 1, 0).m_5752_();
        vc.m_252986_(m, -hw, -hh, 0).m_85950_(r, g, b, alpha).m_7421_(0, 1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_LIGHT)
                .m_5601_(0, 1, 0).m_5752_();
    }
}
