/*
 * Shows the tribute candidates received for one round and lets the player pick exactly need of
 * them before confirming the summon of monsterId. Picks are kept as candidate UUIDs in insertion
 * order, and every click or scroll calls rebuildAll, which recreates the buttons from that set and
 * scrollOffset. The round value goes into both the confirm and cancel packets, and the responded
 * flag stops the closing path from adding a cancel after a button has already sent a packet.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncTributeCandidatesPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.TributeCancelPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.TributeConfirmPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterStars;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * 供品选择界面
 *
 * 列出服务端下发的候选供品，玩家选满 need 个后确认；
 * 取消或以其他方式关闭时向服务端发送取消。
 */
public class TributeSelectScreen extends Screen {

    private static final int ITEM_HEIGHT = 24;
    private static final int LIST_TOP = 66;
    private static final int LIST_WIDTH = 230;

    /**
     * Echoed unchanged in the confirm and cancel packets.
     */
    private final long round;
    private final String monsterId;
    private final int stars;
    private final int need;
    private final List<SyncTributeCandidatesPacket.Candidate> candidates;
    /**
     * Insertion order matters: when the set is full, toggle evicts the earliest pick.
     */
    private final LinkedHashSet<UUID> selected = new LinkedHashSet<>();
    /**
     * Set before a button sends its packet, so the close override does not send a second, cancel
     * packet.
     */
    private boolean responded = false;

    private double scrollOffset = 0;
    private int visibleAreaHeight;
    private Button confirmButton;

    public TributeSelectScreen(long round, String monsterId, int stars, int need,
                               List<SyncTributeCandidatesPacket.Candidate> candidates) {
        super(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.tribute_select"));
        this.round = round;
        this.monsterId = monsterId;
        this.stars = stars;
        // need 限制在 1 到候选数之间；候选为空时仍为 1
        this.need = Math.max(1, Math.min(need, Math.max(1, candidates.size())));
        this.candidates = candidates;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Pixel height of the scrolling area between the list top and the bottom button strip;
        // e.g. height 240 leaves 240 - 66 - 52 = 122.
        visibleAreaHeight = f_96544_ - LIST_TOP - 52;
        rebuildAll();
    }

    private void rebuildAll() {
        m_169413_();

        int listLeft = f_96543_ / 2 - LIST_WIDTH / 2;

        confirmButton = Button.m_253074_(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.tribute_confirm"), btn -> onConfirm())
                .m_252987_(listLeft, f_96544_ - 28, LIST_WIDTH / 2 - 4, 20).m_253136_();
        // Confirm becomes usable only when the count equals need exactly.
        confirmButton.f_93623_ = selected.size() == need;
        m_142416_(confirmButton);

        m_142416_(Button.m_253074_(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.tribute_cancel"), btn -> onCancel())
                .m_252987_(listLeft + LIST_WIDTH / 2 + 2, f_96544_ - 28, LIST_WIDTH / 2 - 4, 20).m_253136_());

        // Whole rows that fit, e.g. 122 / 24 = 5, and never fewer than 1.
        int maxVisible = Math.max(1, visibleAreaHeight / ITEM_HEIGHT);
        // Clamped here too because a new, smaller height can leave the previous offset past the
        // new maximum.
        clampScroll(maxVisible);

        int startIdx = (int) Math.floor(scrollOffset);
        // One extra row covers the partly visible one when the offset is fractional.
        int endIdx = Math.min(startIdx + maxVisible + 1, candidates.size());
        for (int i = startIdx; i < endIdx; i++) {
            SyncTributeCandidatesPacket.Candidate c = candidates.get(i);
            int btnY = LIST_TOP + (int) ((i - scrollOffset) * ITEM_HEIGHT);
            if (btnY + ITEM_HEIGHT < LIST_TOP || btnY > LIST_TOP + visibleAreaHeight) continue;
            // A malformed uuid string from a candidate makes UUID.fromString throw during the
            // rebuild.
            UUID id = UUID.fromString(c.uuid());
            Component label = rowLabel(c, id);
            m_142416_(Button.m_253074_(label, btn -> toggle(id))
                    .m_252987_(listLeft, btnY, LIST_WIDTH, 22).m_253136_());
        }
    }

    private Component rowLabel(SyncTributeCandidatesPacket.Candidate c, UUID id) {
        // Star counts below 1 are shown as 1.
        Component base = Component.m_237113_(" " + displayName(c) + "  " + MonsterStars.display(Math.max(1, c.stars())));
        return selected.contains(id)
                ? Component.m_237110_("screen.graveyard_dimension_mod_1786019556.tribute_selected", base)
                : base;
    }

    private void toggle(UUID id) {
        // A second click on a picked candidate only removes it.
        if (!selected.remove(id)) {
            // With need candidates already picked, the oldest is dropped to make room; e.g. need 2
            // with A then B picked, clicking C leaves B and C.
            if (selected.size() >= need) {
                Iterator<UUID> it = selected.iterator();
                it.next();
                it.remove();
            }
            selected.add(id);
        }
        rebuildAll();
    }

    private void clampScroll(int maxVisible) {
        // Bound is in rows; with 8 candidates and 5 visible rows the offset stays within 0..3.
        double maxScroll = Math.max(0, candidates.size() - maxVisible);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxVisible = Math.max(1, visibleAreaHeight / ITEM_HEIGHT);
        double maxScroll = Math.max(0, candidates.size() - maxVisible);
        // Same clamp as clampScroll applied to the new offset, with positive delta moving toward
        // the top; scrolling anywhere on the screen moves the list.
        scrollOffset = Math.max(0, Math.min(scrollOffset - delta, maxScroll));
        rebuildAll();
        return true;
    }

    private void onConfirm() {
        // Repeats the active check on the confirm button.
        if (selected.size() != need) return;
        responded = true;
        // The set is copied into a list, so the packet carries the picks in the order they were
        // made.
        ModMessages.sendToServer(new TributeConfirmPacket(round, new ArrayList<>(selected)));
        m_7379_();
    }

    private void onCancel() {
        responded = true;
        ModMessages.sendToServer(new TributeCancelPacket(round));
        m_7379_();
    }

    @Override
    public void m_7379_() {
        if (!responded) {
            // 未经按钮关闭（如 ESC）时也发送一次取消
            responded = true;
            ModMessages.sendToServer(new TributeCancelPacket(round));
        }
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, 8, 0xFFD05A);
        g.m_280653_(this.f_96547_, Component.m_237110_("screen.graveyard_dimension_mod_1786019556.tribute_select_target",
                        summonName(), MonsterStars.display(stars)),
                f_96543_ / 2, 24, 0xFFFFFF);
        g.m_280653_(this.f_96547_, Component.m_237110_("screen.graveyard_dimension_mod_1786019556.tribute_select_hint", need),
                f_96543_ / 2, 38, 0xAAAAAA);
        g.m_280653_(this.f_96547_, Component.m_237110_("screen.graveyard_dimension_mod_1786019556.tribute_select_count",
                        selected.size(), need),
                f_96543_ / 2, 50, selected.size() == need ? 0x7CFC7C : 0xAAAAAA);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private String summonName() {
        // If monsterId does not parse, has no registered type, or its translated name still starts
        // with "entity.", the raw id is shown instead.
        ResourceLocation rl = ResourceLocation.m_135820_(monsterId);
        if (rl != null) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
            if (type != null) {
                String s = type.m_20676_().getString();
                if (s != null && !s.startsWith("entity.")) return s;
            }
        }
        return monsterId;
    }

    private static String displayName(SyncTributeCandidatesPacket.Candidate c) {
        // An unknown typeKey or a name still starting with "entity." falls back to the display
        // name carried in the candidate.
        EntityType<?> type = EntityType.m_20632_(c.typeKey()).orElse(null);
        if (type != null) {
            String translated = type.m_20676_().getString();
            if (translated != null && !translated.startsWith("entity.")) return translated;
        }
        return c.displayName();
    }

    @Override
    public boolean m_7043_() { return true; }
}
