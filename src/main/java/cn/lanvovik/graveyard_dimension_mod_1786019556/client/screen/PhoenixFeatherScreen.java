/*
 * Lets the player pick one monster card to give up from the left list and one stored entry to take
 * back from the right list, then sends both choices to the server. The constructor builds parallel
 * lists, so one index addresses the same row in discardableCards and discardKeys, or in
 * chestItems, retrieveMarkers and retrieveLabels. Each selection click and each scroll step calls
 * rebuildRows, which recreates the buttons from the current selection indexes and scroll offsets
 * instead of updating them in place. The confirm button acts only once both sides have a
 * selection.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.PhoenixFeatherCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.PhoenixFeatherConfirmPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * 凤凰羽毛选择屏
 *
 * 左列为可送出的怪物牌，右列为墓地箱中可取回的物品；
 * 各选一张后确认，把所选下标与校验标识发送给服务端。
 */
public class PhoenixFeatherScreen extends Screen {

    private static final String MOD_ID = "graveyard_dimension_mod_1786019556";
    private static final int ROW_H = 20;
    private static final int LIST_TOP = 56;

    /**
     * Not shown anywhere; it is passed back unchanged in the confirm packet.
     */
    private final InteractionHand hand;
    private final List<PhoenixFeatherCardItem.DiscardEntry> discardableCards;

    private final List<Component> retrieveLabels = new ArrayList<>();

    private final List<String> discardKeys = new ArrayList<>();
    private final List<String> retrieveMarkers = new ArrayList<>();

    /**
     * One compound tag per retrievable entry; its order defines the right column's indexes.
     */
    private final ListTag chestItems;
    /**
     * -1 means nothing is selected on that side, and both indexes must be non-negative before
     * confirm does anything.
     */
    private int selectedDiscardIdx = -1;
    private int selectedRetrieveIdx = -1;

    /**
     * Offsets are in rows, not pixels, and may be fractional: the integer part picks the first row
     * built and the fraction shifts rows up by that part of ROW_H.
     */
    private double scrollLeft = 0.0;
    private double scrollRight = 0.0;
    /**
     * Starts at 1 and is recomputed from the screen height before the first rebuild.
     */
    private int visibleRows = 1;

    private Button confirmButton;

    public PhoenixFeatherScreen(InteractionHand hand,
                                List<PhoenixFeatherCardItem.DiscardEntry> discardable,
                                ListTag chestItems) {
        super(Component.m_237115_("screen." + MOD_ID + ".phoenix_feather"));
        this.hand = hand;
        this.discardableCards = discardable;
        this.chestItems = chestItems;

        // One key per discardable entry, in the same order, so discardKeys.get(i) belongs to
        // discardableCards.get(i).
        for (PhoenixFeatherCardItem.DiscardEntry e : discardable) {
            discardKeys.add(MonsterCardCatalog.keyForStack(e.snapshot()));
        }

        for (int i = 0; i < chestItems.size(); i++) {
            CompoundTag tag = chestItems.m_128728_(i);
            retrieveMarkers.add(PhoenixFeatherCardItem.retrieveMarkerOf(tag));
            Component name = ItemStack.m_41712_(tag).m_41786_();
            // 带 _mobUuid 的标为墓地怪物来源，否则标为回收箱来源
            if (tag.m_128441_("_mobUuid")) {
                name = name.m_6881_().m_7220_(Component.m_237115_("screen." + MOD_ID + ".phoenix_src_graveyard_mob").m_130940_(ChatFormatting.GRAY));
            } else {
                name = name.m_6881_().m_7220_(Component.m_237115_("screen." + MOD_ID + ".phoenix_src_graveyard_box").m_130940_(ChatFormatting.GRAY));
            }
            retrieveLabels.add(name);
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Whole rows that fit between the header and the bottom button strip; e.g. height 240
        // gives (240 - 56 - 64) / 20 = 6, and a very short screen still gets 1.
        visibleRows = Math.max(1, (f_96544_ - LIST_TOP - 64) / ROW_H);
        rebuildRows();
    }

    private int listTop() { return LIST_TOP; }
    private int columnX(boolean left) { return left ? 16 : f_96543_ / 2 + 6; }
    private int columnWidth() { return f_96543_ / 2 - 22; }

    private void rebuildRows() {
        m_169413_();

        confirmButton = Button.m_253074_(Component.m_237115_("screen." + MOD_ID + ".confirm"), btn -> {
            // Repeats the active check, so the packet is never built with a -1 index.
            if (selectedDiscardIdx < 0 || selectedRetrieveIdx < 0) return;
            // Besides the two indexes, the key and marker captured in the constructor for those
            // positions are sent, so the server receives both the positions and what the client
            // showed there.
            ModMessages.sendToServer(new PhoenixFeatherConfirmPacket(
                    hand, selectedDiscardIdx, selectedRetrieveIdx,
                    discardKeys.get(selectedDiscardIdx), retrieveMarkers.get(selectedRetrieveIdx)));
            m_7379_();
        }).m_252987_(f_96543_ / 2 - 104, f_96544_ - 28, 100, 20).m_253136_();
        confirmButton.f_93623_ = selectedDiscardIdx >= 0 && selectedRetrieveIdx >= 0;
        m_142416_(confirmButton);

        m_142416_(Button.m_253074_(Component.m_237115_("screen." + MOD_ID + ".phoenix_cancel"), btn -> m_7379_())
                .m_252987_(f_96543_ / 2 + 4, f_96544_ - 28, 100, 20).m_253136_());

        // One row beyond visibleRows is built so a fractionally scrolled list has its bottom
        // filled; e.g. scrollLeft 2.5 with 6 rows builds indexes 2 to 8, capped by the list size,
        // with index 2 at y = 56 - 10.
        int maxIdxL = Math.min(discardableCards.size(), (int) Math.floor(scrollLeft) + visibleRows + 1);
        for (int i = (int) Math.floor(scrollLeft); i < maxIdxL; i++) {
            int y = listTop() + (int) ((i - scrollLeft) * ROW_H);
            // Rows lying wholly above the list top or below height - 36, where the confirm and
            // cancel buttons sit, get no button.
            if (y + ROW_H < listTop() || y > f_96544_ - 36) continue;
            PhoenixFeatherCardItem.DiscardEntry e = discardableCards.get(i);
            Component label = rowLabel(i == selectedDiscardIdx, discardName(e), true);
            int idx = i;
            m_142416_(Button.m_253074_(label, btn -> toggleDiscard(idx))
                    .m_252987_(columnX(true), y, columnWidth(), 18).m_253136_());
        }

        int maxIdxR = Math.min(chestItems.size(), (int) Math.floor(scrollRight) + visibleRows + 1);
        for (int i = (int) Math.floor(scrollRight); i < maxIdxR; i++) {
            int y = listTop() + (int) ((i - scrollRight) * ROW_H);
            if (y + ROW_H < listTop() || y > f_96544_ - 36) continue;
            Component label = rowLabel(i == selectedRetrieveIdx, retrieveLabels.get(i), false);
            int idx = i;
            m_142416_(Button.m_253074_(label, btn -> toggleRetrieve(idx))
                    .m_252987_(columnX(false), y, columnWidth(), 18).m_253136_());
        }
    }

    /**
     * Selected rows get a gold check mark and a gold name; unselected rows show a dark gray "①" on
     * the discard side or "②" on the retrieve side.
     */
    private Component rowLabel(boolean selected, Component name, boolean discardSide) {
        Component mark = selected
                ? Component.m_237113_("✔ ").m_130940_(ChatFormatting.GOLD)
                : Component.m_237113_(discardSide ? "① " : "② ").m_130940_(ChatFormatting.DARK_GRAY);
        return Component.m_237119_().m_7220_(mark)
                .m_7220_(name.m_6881_().m_130940_(selected ? ChatFormatting.GOLD : ChatFormatting.WHITE));
    }

    private Component discardName(PhoenixFeatherCardItem.DiscardEntry e) {
        MutableComponent name = e.snapshot().m_41786_().m_6881_();
        // Any source value other than SOURCE_INVENTORY gets the pool suffix.
        String srcKey = e.source() == PhoenixFeatherCardItem.SOURCE_INVENTORY ? "screen." + MOD_ID + ".phoenix_src_inventory"
                : "screen." + MOD_ID + ".phoenix_src_pool";
        return name.m_7220_(Component.m_237115_(srcKey).m_130940_(ChatFormatting.GRAY));
    }

    private void toggleDiscard(int idx) {
        // Clicking the selected row again clears it, and clicking another row moves the selection,
        // so each side has at most one selected row.
        selectedDiscardIdx = selectedDiscardIdx == idx ? -1 : idx;
        afterSelectionChange();
    }

    private void toggleRetrieve(int idx) {
        selectedRetrieveIdx = selectedRetrieveIdx == idx ? -1 : idx;
        afterSelectionChange();
    }

    private void afterSelectionChange() {
        rebuildRows();
        if (confirmButton != null) {
            confirmButton.f_93623_ = selectedDiscardIdx >= 0 && selectedRetrieveIdx >= 0;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling outside the band between the list top and the bottom strip goes to the parent;
        // inside it, the half of the screen under the cursor decides which column moves.
        if (mouseY < listTop() || mouseY > f_96544_ - 36) return super.m_6050_(mouseX, mouseY, delta);
        if (mouseX < f_96543_ / 2.0) {
            // Positive delta moves toward the top; the upper bound keeps the last page full, e.g.
            // 10 cards with 6 visible rows clamps to 0..4, and a list shorter than a page stays at
            // 0.
            scrollLeft = Mth.m_14008_(scrollLeft - delta, 0, Math.max(0, discardableCards.size() - visibleRows));
        } else {
            scrollRight = Mth.m_14008_(scrollRight - delta, 0, Math.max(0, chestItems.size() - visibleRows));
        }
        rebuildRows();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, 8, 0xFFD05A);
        g.m_280653_(this.f_96547_, Component.m_237115_("screen." + MOD_ID + ".phoenix_hint"),
                f_96543_ / 2, 20, 0xAAAAAA);

        g.m_280430_(this.f_96547_, Component.m_237115_("screen." + MOD_ID + ".phoenix_discard"),
                columnX(true), 40, 0x8FC6FF);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen." + MOD_ID + ".phoenix_retrieve"),
                columnX(false), 40, 0x8FC6FF);
        String countL = String.valueOf(discardableCards.size());
        String countR = String.valueOf(chestItems.size());
        // Counts are right-aligned to the column edge by subtracting their rendered width.
        g.m_280488_(this.f_96547_, countL, columnX(true) + columnWidth() - this.f_96547_.m_92895_(countL), 40, 0xAAAAAA);
        g.m_280488_(this.f_96547_, countR, columnX(false) + columnWidth() - this.f_96547_.m_92895_(countR), 40, 0xAAAAAA);

        // Summary line shows the chosen card and the chosen retrieve entry, with a dash for a side
        // still empty.
        String sel = (selectedDiscardIdx >= 0 ? discardName(discardableCards.get(selectedDiscardIdx)).getString() : "—")
                + "  →  "
                + (selectedRetrieveIdx >= 0 ? retrieveLabels.get(selectedRetrieveIdx).getString() : "—");
        g.m_280653_(this.f_96547_, Component.m_237113_(sel),
                f_96543_ / 2, 30, 0xFFE08A);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
