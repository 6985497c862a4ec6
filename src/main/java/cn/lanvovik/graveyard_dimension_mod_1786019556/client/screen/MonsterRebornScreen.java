/*
 * Sorts synced graveyard mob entries into three columns by their side value. Each visible entry
 * becomes a button that sends a ReviveMobPacket for that side and mob key, then calls m_7379_.
 * Each column scrolls on its own: m_6050_ finds the column under the cursor, moves that column's
 * offset and rebuilds every button, because buttons are fixed widgets rather than drawn each
 * frame. m_88315_ draws only the column backgrounds, titles and empty notes; the superclass call
 * draws the buttons.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.ReviveMobPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncGraveyardMobsPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/**
 * Lets the player pick a Graveyard mob to revive with Monster Reborn, shown as
 * three button columns (Own / Enemy / Public).
 */
public class MonsterRebornScreen extends Screen {

    private static final int ITEM_HEIGHT = 20;
    private static final int LIST_TOP = 46;
    private static final int COLUMN_WIDTH = 128;
    private static final int COLUMN_GAP = 10;

    /**
     * Indexed by side value 0..2, the same index m_88315_ passes to GraveyardSide.byOrdinal.
     */
    private final List<SyncGraveyardMobsPacket.Entry>[] columns = new List[]{
            new ArrayList<>(), new ArrayList<>(), new ArrayList<>()
    };
    /**
     * One scroll position per column, measured in entries, and can be fractional.
     */
    private final double[] scrollOffsets = new double[3];
    /**
     * Zero until m_7856_ runs, which then sets it and builds the buttons.
     */
    private int visibleAreaHeight;

    public MonsterRebornScreen(List<SyncGraveyardMobsPacket.Entry> entries) {
        super(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.monster_reborn"));
        for (SyncGraveyardMobsPacket.Entry e : entries) {
            // Entries with any other side value are silently dropped.
            if (e.side() >= 0 && e.side() < columns.length) {
                columns[e.side()].add(e);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // For example, f_96544_ = 240 gives 174 pixels, so 174/20 = 8 entries are visible per
        // column.
        this.visibleAreaHeight = this.f_96544_ - LIST_TOP - 20;
        rebuildButtons();
    }

    private void rebuildButtons() {
        this.m_169413_();
        // 3*128 + 2*10 = 404 pixels, centred on the screen.
        int totalWidth = 3 * COLUMN_WIDTH + 2 * COLUMN_GAP;
        int left = this.f_96543_ / 2 - totalWidth / 2;
        int maxVisible = Math.max(1, visibleAreaHeight / ITEM_HEIGHT);

        for (int col = 0; col < 3; col++) {
            List<SyncGraveyardMobsPacket.Entry> column = columns[col];
            int columnX = left + col * (COLUMN_WIDTH + COLUMN_GAP);
            double maxScroll = Math.max(0, column.size() - maxVisible);
            // Re-clamps here because a new screen size can shrink the allowed range after the
            // column was scrolled.
            scrollOffsets[col] = Math.max(0.0, Math.min(scrollOffsets[col], maxScroll));
            int startIdx = (int) Math.floor(scrollOffsets[col]);
            // The extra entry covers one that is only partly visible.
            int endIdx = Math.min(startIdx + maxVisible + 1, column.size());

            for (int i = startIdx; i < endIdx; i++) {
                SyncGraveyardMobsPacket.Entry entry = column.get(i);
                Component label = Component.m_237113_(translateMobKey(entry.mobKey()) + " (x" + entry.count() + ')');
                // The int cast truncates toward zero, so a fractional offset shifts buttons by
                // whole pixels.
                int btnY = LIST_TOP + (int) ((i - scrollOffsets[col]) * ITEM_HEIGHT);
                if (btnY + ITEM_HEIGHT < LIST_TOP || btnY > LIST_TOP + visibleAreaHeight) continue;
                // Copied into locals so the button lambda keeps this entry's values.
                int side = entry.side();
                String mobKey = entry.mobKey();
                this.m_142416_(Button.m_253074_(label, btn -> {
                    ModMessages.sendToServer(new ReviveMobPacket(side, mobKey));
                    this.m_7379_();
                }).m_252987_(columnX, btnY, COLUMN_WIDTH, 18).m_253136_());
            }
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int column = columnAt(mouseX);
        // The gaps between columns and the area outside the columns return -1, and the scroll is
        // not consumed.
        if (column < 0) return false;
        int maxVisible = Math.max(1, visibleAreaHeight / ITEM_HEIGHT);
        double maxScroll = Math.max(0, columns[column].size() - maxVisible);
        // For example, a column of 12 entries with 8 visible can scroll from 0 to 4. Positive
        // delta moves toward the first entry.
        scrollOffsets[column] = Math.max(0.0, Math.min(scrollOffsets[column] - delta, maxScroll));
        rebuildButtons();
        return true;
    }

    private int columnAt(double mouseX) {
        int totalWidth = 3 * COLUMN_WIDTH + 2 * COLUMN_GAP;
        int left = this.f_96543_ / 2 - totalWidth / 2;
        for (int col = 0; col < 3; col++) {
            int columnX = left + col * (COLUMN_WIDTH + COLUMN_GAP);
            // The right edge counts as inside the column.
            if (mouseX >= columnX && mouseX <= columnX + COLUMN_WIDTH) return col;
        }
        return -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("screen.graveyard_dimension_mod_1786019556.select_mob"),
                this.f_96543_ / 2, 20, 0xAAAAAA);

        int totalWidth = 3 * COLUMN_WIDTH + 2 * COLUMN_GAP;
        int left = this.f_96543_ / 2 - totalWidth / 2;
        int bottom = LIST_TOP + visibleAreaHeight;

        for (int col = 0; col < 3; col++) {
            GraveyardSide side = GraveyardSide.byOrdinal(col);
            int columnX = left + col * (COLUMN_WIDTH + COLUMN_GAP);
            // The backing starts 14 pixels above the list so it also covers the column title.
            g.m_280509_(columnX, LIST_TOP - 14, columnX + COLUMN_WIDTH, bottom, 0x90000000);
            Component columnTitle = Component.m_237115_(
                    "screen.graveyard_dimension_mod_1786019556." + side.translationKey());
            g.m_280653_(this.f_96547_, columnTitle, columnX + COLUMN_WIDTH / 2, LIST_TOP - 12,
                    columnTextColor(side));
            // The empty note is centred on the screen's vertical middle, not on the column.
            if (columns[col].isEmpty()) {
                g.m_280653_(this.f_96547_,
                        Component.m_237115_("screen.graveyard_dimension_mod_1786019556.column_empty"),
                        columnX + COLUMN_WIDTH / 2, this.f_96544_ / 2, 0x808080);
            }
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Color of each column's header. */
    private static int columnTextColor(GraveyardSide side) {
        return switch (side) {
            case OWN -> 0xFF7FD4FF;     // light blue
            case ENEMY -> 0xFFFF8080;   // red
            case PUBLIC -> 0xFFD9D9D9;  // light gray
        };
    }

    private static String translateMobKey(String mobKey) {
        // If the key resolves to no entity type, the text after the first colon is used: ns:ghoul
        // gives ghoul. A key with no colon is used as it is.
        EntityType<?> type = EntityType.m_20632_(mobKey).orElse(null);
        if (type != null) {
            return type.m_20676_().getString();
        }
        String[] parts = mobKey.split(":");
        return parts.length > 1 ? parts[1] : mobKey;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
