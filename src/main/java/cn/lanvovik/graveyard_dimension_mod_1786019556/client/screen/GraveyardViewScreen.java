/*
 * Shows graveyard entries from a server sync, split into one tab per GraveyardSide value. The
 * constructor groups the entries by side and sorts each group newest first, one tab button per
 * side switches the active list, and scrolling moves a fractional offset through that list. Each
 * row gives a readable name for a mob or item key and an age computed against the serverTime given
 * at construction.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.SyncGraveyardViewPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.GraveyardSide;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GraveyardViewScreen extends Screen {

    private static final int ROW_HEIGHT = 14;
    private static final int LIST_TOP = 62;
    private static final int LIST_WIDTH = 300;

    /**
     * Each side has its own list created up front, so lookups by any GraveyardSide never return
     * null.
     */
    private final Map<GraveyardSide, List<SyncGraveyardViewPacket.Entry>> bySide = new EnumMap<>(GraveyardSide.class);
    private GraveyardSide active = GraveyardSide.OWN;
    private double scrollOffset = 0;
    private int visibleRows;
    private final long serverTime;

    public GraveyardViewScreen(List<SyncGraveyardViewPacket.Entry> entries, long serverTime) {
        super(Component.m_237115_("screen.graveyard_dimension_mod_1786019556.graveyard_view"));
        for (GraveyardSide side : GraveyardSide.values()) {
            bySide.put(side, new ArrayList<>());
        }
        for (SyncGraveyardViewPacket.Entry e : entries) {
            // The side is stored as an ordinal and mapped back through GraveyardSide.byOrdinal.
            bySide.get(GraveyardSide.byOrdinal(e.side())).add(e);
        }
        for (List<SyncGraveyardViewPacket.Entry> list : bySide.values()) {
            // Sorts by enterTime in descending order, so the newest entries come first.
            list.sort(Comparator.comparingLong(SyncGraveyardViewPacket.Entry::enterTime).reversed());
        }
        this.serverTime = serverTime;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Rows that fit under LIST_TOP with 24 pixels kept below, never fewer than one: f_96544_ =
        // 240 gives (240 - 62 - 24) / 14 = 11.
        visibleRows = Math.max(1, (this.f_96544_ - LIST_TOP - 24) / ROW_HEIGHT);
        int tabWidth = 100;
        int tabGap = 6;
        // Tab row width assumes three tabs of 100 with gaps of 6, giving 312, centered; m_88315_
        // repeats this geometry for the highlight, so the two must change together.
        int totalW = tabWidth * 3 + tabGap * 2;
        int x = this.f_96543_ / 2 - totalW / 2;
        for (GraveyardSide side : GraveyardSide.values()) {
            m_142416_(Button.m_253074_(tabLabel(side), b -> {
                active = side;
                // Switching tabs scrolls back to the top of the new list.
                scrollOffset = 0;
            }).m_252987_(x, 36, tabWidth, 20).m_253136_());
            x += tabWidth + tabGap;
        }
    }

    private Component tabLabel(GraveyardSide side) {
        Component name = Component.m_237115_("screen.graveyard_dimension_mod_1786019556." + side.translationKey());
        int size = bySide.get(side).size();
        // The entry count is added in parentheses only when the side has entries.
        return size == 0 ? name : name.m_6881_().m_7220_(Component.m_237113_(" (" + size + ")"));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<SyncGraveyardViewPacket.Entry> list = bySide.get(active);
        // Scroll stays between 0 and size minus visibleRows: 20 entries with 11 rows allow offsets
        // up to 9, and lists that fit allow none.
        double maxScroll = Math.max(0, list.size() - visibleRows);
        scrollOffset = Math.max(0, Math.min(scrollOffset - delta, maxScroll));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        g.m_280653_(f_96547_, Component.m_237115_("screen.graveyard_dimension_mod_1786019556.graveyard_view_hint"),
                this.f_96543_ / 2, 22, 0xAAAAAA);

        // Highlight the active tab.
        int tabWidth = 100;
        int tabGap = 6;
        int totalW = tabWidth * 3 + tabGap * 2;
        int tx = this.f_96543_ / 2 - totalW / 2;
        for (GraveyardSide side : GraveyardSide.values()) {
            if (side == active) {
                g.m_280509_(tx, 36, tx + tabWidth, 56, 0x60FFFFFF);
            }
            tx += tabWidth + tabGap;
        }

        // Entry list frame.
        int left = this.f_96543_ / 2 - LIST_WIDTH / 2;
        int bottom = LIST_TOP + visibleRows * ROW_HEIGHT;
        g.m_280509_(left - 6, LIST_TOP - 4, left + LIST_WIDTH + 6, bottom + 4, 0x90000000);

        List<SyncGraveyardViewPacket.Entry> list = bySide.get(active);
        if (list.isEmpty()) {
            g.m_280653_(f_96547_, Component.m_237115_("screen.graveyard_dimension_mod_1786019556.graveyard_view_empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0x808080);
        } else {
            int startIdx = (int) Math.floor(scrollOffset);
            // One extra row is drawn so a partly scrolled offset still fills the bottom line; the
            // skip test below drops rows that would fall outside the frame.
            int endIdx = Math.min(startIdx + visibleRows + 1, list.size());
            for (int i = startIdx; i < endIdx; i++) {
                SyncGraveyardViewPacket.Entry e = list.get(i);
                int y = LIST_TOP + (int) ((i - scrollOffset) * ROW_HEIGHT);
                if (y + ROW_HEIGHT < LIST_TOP || y >= bottom) continue;

                g.m_280056_(f_96547_, describe(e), left, y, 0xE0E0E0, false);

                String time = formatEntered(e.enterTime());
                g.m_280056_(f_96547_, time, left + LIST_WIDTH - f_96547_.m_92895_(time), y, 0x999999, false);
            }
        }
        // The parent is called last so the tab buttons draw on top of the list.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private String describe(SyncGraveyardViewPacket.Entry e) {
        if (e.kind() == SyncGraveyardViewPacket.KIND_MOB) {
            EntityType<?> type = EntityType.m_20632_(e.key()).orElse(null);
            // Falls back to the part of the key after the colon when the entity type is not found.
            String name = type != null ? type.m_20676_().getString() : tail(e.key());
            return "◆ " + name;
        }
        ItemStack stack = readItem(e.key());
        String name = stack != null ? stack.m_41786_().getString() : tail(e.key());
        // Item rows show a count suffix only when more than one was stored.
        return "▣ " + (e.count() > 1 ? name + " x" + e.count() : name);
    }

    private static ItemStack readItem(String key) {
        ResourceLocation rl = ResourceLocation.m_135820_(key);
        if (rl == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
        // Returns null when the key does not parse, or when the lookup gives null or
        // Items.f_41852_, so describe uses the key's tail instead.
        if (item == null || item == Items.f_41852_) return null;
        return new ItemStack(item);
    }

    private static String tail(String registryKey) {
        String[] parts = registryKey.split(":");
        // Splits on ':': "a:b" gives "b", and a key without a colon is returned whole.
        return parts.length > 1 ? parts[1] : registryKey;
    }

    private String formatEntered(long enterTime) {
        // A non-positive enterTime counts as unknown and is not compared with serverTime.
        if (enterTime <= 0) {
            return Component.m_237115_("screen.graveyard_dimension_mod_1786019556.graveyard_view_time_unknown").getString();
        }
        // The tick difference is divided by 20 to get seconds and never goes below zero; a
        // difference of 90000 gives 4500 seconds, which is 75 minutes and is shown as 1 hour.
        long secondsAgo = Math.max(0, (serverTime - enterTime) / 20L);
        if (secondsAgo < 60) {
            return Component.m_237110_("screen.graveyard_dimension_mod_1786019556.graveyard_view_time_sec", secondsAgo).getString();
        }
        long minutes = secondsAgo / 60;
        if (minutes < 60) {
            return Component.m_237110_("screen.graveyard_dimension_mod_1786019556.graveyard_view_time_min", minutes).getString();
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return Component.m_237110_("screen.graveyard_dimension_mod_1786019556.graveyard_view_time_hour", hours).getString();
        }
        return Component.m_237110_("screen.graveyard_dimension_mod_1786019556.graveyard_view_time_day", hours / 24).getString();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
