/*
 * Shows the Mirror Force card art with activate and decline buttons, and sends at most one
 * MirrorForceResponsePacket per screen. respond sends the player's choice. The m_7379_ override
 * sends a decline if no answer has gone out yet. The answered flag is the guard they share:
 * respond sets it before calling m_7379_, so that path does not send a second packet.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MirrorForceResponsePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Asks the player whether to activate Mirror Force: shows the card art with the
 * activate/decline buttons beneath it.
 */
public class MirrorForceConfirmScreen extends Screen {

    private static final ResourceLocation CARD_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/item/mirror_force.png");

    // Card drawn as a portrait 138x200; the source art is 704x1024.
    private static final int CARD_H = 200, CARD_W = 138;
    private static final int TEX_W = 704, TEX_H = 1024;

    /**
     * Set before any packet is sent, and it is never reset on this instance.
     */
    private boolean answered = false;

    public MirrorForceConfirmScreen() {
        super(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.mirror_force.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // The buttons sit 50 pixels above the lower edge given by f_96544_.
        int y = this.f_96544_ - 50;
        // Each button is 100 wide and starts 6 pixels from the centre line, leaving a 12 pixel gap
        // between them.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.graveyard_dimension_mod_1786019556.mirror_force.activate"),
                btn -> respond(true)
        ).m_252987_(centerX - 100 - 6, y, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.graveyard_dimension_mod_1786019556.mirror_force.decline"),
                btn -> respond(false)
        ).m_252987_(centerX + 6, y, 100, 20).m_253136_());
    }

    private void respond(boolean accept) {
        // A second click, or a click after closing, sends nothing.
        if (answered) return;
        // Must be set before m_7379_ runs, or the override would also send a decline.
        answered = true;
        ModMessages.sendToServer(new MirrorForceResponsePacket(accept));
        this.m_7379_();
    }

    @Override
    public void m_7379_() {
        // Covers every way out through m_7379_ other than respond, and always answers false.
        if (!answered) {
            // Closing without an explicit choice counts as declining.
            answered = true;
            ModMessages.sendToServer(new MirrorForceResponsePacket(false));
        }
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        int x = this.f_96543_ / 2 - CARD_W / 2;
        int y = 32;

        g.m_280163_(CARD_TEXTURE, x, y, 0.0F, 0.0F, CARD_W, CARD_H, CARD_W, CARD_H);

        // Translucent backing 2px larger than the card; the card is drawn again on top of it.
        int border = 0x80FFFFFF;
        // The high byte 0x80 makes the white backing half transparent.
        g.m_280509_(x - 2, y - 2, x + CARD_W + 2, y + CARD_H + 2, border);

        g.m_280163_(CARD_TEXTURE, x, y, 0.0F, 0.0F, CARD_W, CARD_H, CARD_W, CARD_H);

        // The title is drawn at y 14, above the card, which starts at y 32.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFFF80);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
