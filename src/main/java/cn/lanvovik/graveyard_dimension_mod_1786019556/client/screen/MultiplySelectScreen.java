/*
 * Lists candidate entities as buttons. Clicking one sends a MultiplySelectPacket with the hand
 * given at construction and the candidate's UUID, then calls m_7379_. Scrolling changes a
 * fractional scrollOffset and rebuilds the buttons, so only the slice of candidates inside the
 * visible area exists as buttons. The candidate list is kept as passed, not copied.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MultiplySelectPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.RequestMultiplyTargetsPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;

/**
 * Lets the player pick which candidate entity to multiply. Built as a scrollable
 * button list so each candidate is individually clickable.
 */
public class MultiplySelectScreen extends Screen {

    private static final int ITEM_HEIGHT = 24;
    private static final int LIST_TOP = 40;
    private static final int LIST_WIDTH = 216;

    private final InteractionHand hand;
    /**
     * Held by reference; a change to the caller's list shows on the next rebuild.
     */
    private final List<RequestMultiplyTargetsPacket.Candidate> candidates;
    private double scrollOffset = 0.0;
    private int visibleAreaHeight;

    public MultiplySelectScreen(InteractionHand hand, List<RequestMultiplyTargetsPacket.Candidate> candidates) {
        super(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.multiply_select"));
        this.hand = hand;
        this.candidates = candidates;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // For example, f_96544_ = 240 gives 180 pixels, so 180/24 = 7 candidates are visible.
        this.visibleAreaHeight = this.f_96544_ - LIST_TOP - 20;
        rebuildButtons();
    }

    private void rebuildButtons() {
        this.m_169413_();
        int listLeft = this.f_96543_ / 2 - LIST_WIDTH / 2;
        int maxVisible = Math.max(1, visibleAreaHeight / ITEM_HEIGHT);
        // Clamped before the range is computed, because a resize can leave the old offset past the
        // new bound.
        clampScroll(maxVisible);
        int startIdx = (int) Math.floor(scrollOffset);
        // One extra candidate covers a partly visible row.
        int endIdx = Math.min(startIdx + maxVisible + 1, candidates.size());
        for (int i = startIdx; i < endIdx; i++) {
            RequestMultiplyTargetsPacket.Candidate c = candidates.get(i);
            Component label = Component.m_237113_(displayName(c));
            int btnY = LIST_TOP + (int) ((i - scrollOffset) * ITEM_HEIGHT);
            if (btnY + ITEM_HEIGHT < LIST_TOP || btnY > LIST_TOP + visibleAreaHeight) continue;
            // Parsed when the buttons are built, so a malformed uuid string makes UUID.fromString
            // throw during the rebuild, not during the click.
            final UUID targetId = UUID.fromString(c.uuid());
            this.m_142416_(Button.m_253074_(label, btn -> {
                ModMessages.sendToServer(new MultiplySelectPacket(hand, targetId));
                this.m_7379_();
            }).m_252987_(listLeft, btnY, LIST_WIDTH, 22).m_253136_());
        }
    }

    private void clampScroll(int maxVisible) {
        double maxScroll = Math.max(0, candidates.size() - maxVisible);
        scrollOffset = Math.max(0.0, Math.min(scrollOffset, maxScroll));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxVisible = Math.max(1, visibleAreaHeight / ITEM_HEIGHT);
        double maxScroll = Math.max(0, candidates.size() - maxVisible);
        // The same bound as clampScroll. A positive delta moves toward the first candidate, and
        // each change rebuilds the buttons.
        scrollOffset = Math.max(0.0, Math.min(scrollOffset - delta, maxScroll));
        rebuildButtons();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("screen.graveyard_dimension_mod_1786019556.multiply_select_hint"),
                this.f_96543_ / 2, 25, 0xAAAAAA);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Prefers the entity type's translated name; falls back to the candidate's own
     * display name if the type can't be resolved or has no translation.
     */
    private static String displayName(RequestMultiplyTargetsPacket.Candidate c) {
        EntityType<?> type = EntityType.m_20632_(c.typeKey()).orElse(null);
        if (type != null) {
            String translated = type.m_20676_().getString();
            // A result starting with "entity." is treated as an untranslated key, so the
            // candidate's own display name is used instead.
            if (translated != null && !translated.startsWith("entity.")) {
                return translated;
            }
        }
        return c.displayName();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
