/*
 * Builds a grid of card textures from a key-to-count map and lets the player send a
 * MaterializeTakePacket for a clicked card. Keys whose count is null or not positive are dropped,
 * and so are keys whose catalog stack is empty. m_7856_ works out the column count and the number
 * of visible rows, and m_6050_ moves a fractional row offset. m_88315_ and m_6375_ repeat the same
 * cell geometry, so the cells that are drawn and the cells that take clicks line up. The counts
 * change only through refresh, so a badge keeps its old value until refresh is called again.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.MaterializeTakePacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the player's monster cards as a grid, each with a remaining-count badge.
 * Clicking a card asks the server to materialize one copy of it.
 */
public class MaterializeSelectScreen extends Screen {

    /**
     * Used only as the prefix of the translation keys for the title, hint and empty message.
     */
    private static final String MOD_ID = "graveyard_dimension_mod_1786019556";

    /**
     * Cell size in pixels; the textures are scaled to fill exactly this box.
     */
    private static final int CELL_W = 34;
    private static final int CELL_H = 48;
    private static final int GAP = 3;
    /**
     * Y where the first row sits and also the upper clip line for scrolled cells.
     */
    private static final int TOP = 34;

    /** Card item keys, in display order. */
    private final List<String> orderedKeys = new ArrayList<>();
    /** Card item registry key -> remaining count. */
    private final LinkedHashMap<String, Integer> pool = new LinkedHashMap<>();

    /**
     * Measured in rows, and can be fractional, so 1.5 shows half of row 1 above the clip line.
     */
    private double scrollOffset = 0.0;
    /**
     * Placeholder values that m_7856_ overwrites from the screen size.
     */
    private int cols = 8;
    private int visibleRows = 1;

    /**
     * Records each texture already passed to smooth, so its filter is set once per screen
     * instance.
     */
    private final Set<ResourceLocation> smoothedTextures = new HashSet<>();

    public MaterializeSelectScreen(LinkedHashMap<String, Integer> entries) {
        super(Component.m_237115_("screen." + MOD_ID + ".materialize_select"));
        refresh(entries);
    }

    /** Replaces the card entries in place. */
    public void refresh(LinkedHashMap<String, Integer> entries) {
        // Both collections are cleared and filled together so that orderedKeys and pool always
        // hold the same keys. Display order follows the iteration order of the given map.
        pool.clear();
        orderedKeys.clear();
        entries.forEach((key, count) -> {
            // For example, {a=2, b=0, c=null} keeps only a.
            if (count == null || count <= 0) return;
            if (MonsterCardCatalog.stackForKey(key).m_41619_()) return; // not a card item
            pool.put(key, count);
            orderedKeys.add(key);
        });
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The column count is clamped to the range 1..10. With f_96543_ = 200, (200-24)/37 = 4
        // columns; with 500 the result 12 is capped to 10.
        cols = Math.max(1, Math.min(10, (this.f_96543_ - 24) / (CELL_W + GAP)));
        // With f_96544_ = 240 this gives (240-34-26)/51 = 3 rows.
        visibleRows = Math.max(1, (this.f_96544_ - TOP - 26) / (CELL_H + GAP));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The bound is in rows. With 17 cards and 8 columns rowCount is 3, so with 3 visible rows
        // the bound is 0 and no scrolling happens. Delta is subtracted, so a positive delta moves
        // toward the first row.
        double maxScroll = Math.max(0, rowCount() - visibleRows);
        scrollOffset = Mth.m_14008_(scrollOffset - delta, 0.0, maxScroll);
        return true;
    }

    private int rowCount() {
        // Ceiling division, for example 17 cards in 8 columns gives (17+7)/8 = 3 rows.
        return (orderedKeys.size() + cols - 1) / cols;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("screen." + MOD_ID + ".materialize_select_hint"),
                this.f_96543_ / 2, 21, 0xAAAAAA);

        if (orderedKeys.isEmpty()) {
            g.m_280653_(this.f_96547_,
                    Component.m_237115_("screen." + MOD_ID + ".materialize_select_empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0x808080);
        } else {
            // The grid is centred: 8 columns give 8*34 + 7*3 = 293 pixels of width.
            int gridW = cols * CELL_W + (cols - 1) * GAP;
            int sx = (this.f_96543_ - gridW) / 2;
            int startRow = (int) Math.floor(scrollOffset);
            // One extra row is allowed for a partly visible row at the bottom, and the row >
            // endRow test lets endRow itself through. The y test below trims whatever falls off
            // screen.
            int endRow = Math.min(startRow + visibleRows + 1, rowCount());

            ItemStack hovered = ItemStack.f_41583_;
            for (int idx = 0; idx < orderedKeys.size(); idx++) {
                int col = idx % cols, row = idx / cols;
                if (row < startRow || row > endRow) continue;
                String key = orderedKeys.get(idx);
                int x = sx + col * (CELL_W + GAP);
                // For example, with scrollOffset 1.5, row 2 lands at 34 + round(0.5*51) = 34 + 26
                // = 60.
                int y = TOP + (int) Math.round((row - scrollOffset) * (CELL_H + GAP));
                // Skips cells that lie wholly above TOP or start below the bottom margin. A cell
                // partly above TOP is still drawn.
                if (y + CELL_H < TOP || y > this.f_96544_ - 20) continue;

                ItemStack s = MonsterCardCatalog.stackForKey(key);
                if (s.m_41619_()) continue;
                ResourceLocation tex = cardTexture(s);
                // Runs before the draw so that the first frame already uses the changed filter.
                smooth(tex);
                g.m_280163_(tex, x, y, 0.0F, 0.0F, CELL_W, CELL_H, CELL_W, CELL_H);

                // The badge is right-aligned with 2 pixels of padding and sits 9 pixels above the
                // cell's bottom edge.
                String label = "x" + pool.getOrDefault(key, 0);
                g.m_280056_(this.f_96547_, label, x + CELL_W - this.f_96547_.m_92895_(label) - 2, y + CELL_H - 9, 0xFFFFFF, true);

                // If cells overlap the mouse, the last one wins. The tooltip is drawn after the
                // loop so it lies above every card.
                if (within(mouseX, mouseY, x, y)) hovered = s;
            }

            if (!hovered.m_41619_()) g.m_280153_(this.f_96547_, hovered, mouseX, mouseY);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private boolean within(int mx, int my, int x, int y) {
        // The bounds are half-open and cells are spaced GAP apart, so a point never matches two
        // cells.
        return mx >= x && mx < x + CELL_W && my >= y && my < y + CELL_H;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && !orderedKeys.isEmpty()) {
            int gridW = cols * CELL_W + (cols - 1) * GAP;
            int sx = (this.f_96543_ - gridW) / 2;
            int startRow = (int) Math.floor(scrollOffset);
            int endRow = Math.min(startRow + visibleRows + 1, rowCount());
            for (int idx = 0; idx < orderedKeys.size(); idx++) {
                int col = idx % cols, row = idx / cols;
                if (row < startRow || row > endRow) continue;
                int x = sx + col * (CELL_W + GAP);
                int y = TOP + (int) Math.round((row - scrollOffset) * (CELL_H + GAP));
                // The same test as rendering: a cell that is not drawn takes no click.
                if (y + CELL_H < TOP || y > this.f_96544_ - 20) continue;
                if (within((int) mouseX, (int) mouseY, x, y)) {
                    String key = orderedKeys.get(idx);
                    // The click is consumed even when nothing is sent.
                    if (pool.getOrDefault(key, 0) <= 0) return true;
                    ModMessages.sendToServer(new MaterializeTakePacket(key));
                    return true;
                }
            }
        }
        // Other buttons, clicks that miss every cell, and an empty grid fall through to the
        // superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Either key test calls m_7379_ and consumes the key. The null check on f_96541_ protects
        // only the second test.
        if (keyCode == 256 || (this.f_96541_ != null && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode))) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }

    // ---- rendering helpers ----

    private static ResourceLocation cardTexture(ItemStack stack) {
        // Keeps the item's registry namespace and maps its path to a texture, for example ns:foo
        // becomes ns:textures/item/foo.png.
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return ResourceLocation.fromNamespaceAndPath(itemId.m_135827_(), "textures/item/" + itemId.m_135815_() + ".png");
    }

    private void smooth(ResourceLocation tex) {
        // Set.add returns false for a texture seen before, so the lookup runs once per texture. A
        // null lookup is still recorded and is not retried.
        if (smoothedTextures.add(tex)) {
            AbstractTexture t = Minecraft.m_91087_().m_91097_().m_118506_(tex);
            if (t != null) t.m_117960_(true, true);
        }
    }
}
