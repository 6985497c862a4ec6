/*
 * Draws a stack of card labels above a duelist after it renders on the client, one row per entry
 * from DuelistEntity.parseSyncedCards. It draws nothing unless MillenniumSightClientState reports
 * enabled. Names come from MonsterCardCatalog.nameForKey and are followed by the count.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", value = Dist.CLIENT)
public class DuelistCardOverlayEvents {
    private static final int FULL_LIGHT = 0xF000F0;
    /**
     * This is the label background in ARGB, and its 0x90 top byte makes the box partly
     * transparent.
     */
    private static final int BG = 0x90000000;

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        if (!(event.getEntity() instanceof DuelistEntity duelist)) return;
        if (!MillenniumSightClientState.enabled()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (duelist.m_20145_() && !mc.f_91074_.m_5833_()) return;

        List<Map.Entry<String, Integer>> cards = DuelistEntity.parseSyncedCards(duelist.getSyncedCards());
        // This returns before anything is pushed, so it needs no matching m_85849_.
        if (cards.isEmpty()) return;

        Font font = mc.f_91062_;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();

        poseStack.m_85836_();
        // The list is anchored 1.15 above the duelist's m_20206_ value.
        poseStack.m_85837_(0.0, duelist.m_20206_() + 1.15, 0.0);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        float scale = 0.022f;
        // One font unit becomes 0.022 world units here, and the x and y factors are negated.
        poseStack.m_85841_(-scale, -scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int y = 0;
        // The list order sets the row order. Rows step 10 font units, so three cards sit at y 0,
        // 10 and 20, which is about 0.44 world units from top to bottom row.
        for (Map.Entry<String, Integer> entry : cards) {
            int count = entry.getValue();
            Component name = MonsterCardCatalog.nameForKey(entry.getKey());
            String label = name.getString() + " x" + count;
            int width = font.m_92895_(label);
            // A card with a count of 0 or less is still listed, in gray rather than white.
            int color = count > 0 ? ChatFormatting.WHITE.m_126665_() : ChatFormatting.GRAY.m_126665_();

            // The label is centred by starting at half its width to the left; a label 60 wide
            // starts at -30.
            font.m_271703_(label, -width / 2f, y, color, true, matrix, buffer,
                    Font.DisplayMode.SEE_THROUGH, BG, FULL_LIGHT);
            y += 10;
        }

        // This restores the pose saved before the translation and scale, so they don't carry into
        // later rendering.
        poseStack.m_85849_();
    }
}
