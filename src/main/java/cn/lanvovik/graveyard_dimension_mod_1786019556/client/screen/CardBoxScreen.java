/*
 * Shows a card-box container screen: a deck grid of card art, a header with deck counts, and a
 * dimmed overlay panel listing the player's card collection. The screen draws and hit-tests its
 * three buttons itself, and it turns mouse input into DeckActionPacket messages sent to the
 * server. A press held on a filled deck slot is timed across calls: the mouse-down method records
 * the slot and start time, the periodic update sends a remove once LONG_PRESS_MS has passed, and
 * mouse release clears that state. Grid geometry is recomputed by layout() and read by both
 * drawing and hit testing.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.screen;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxContainer;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MagicCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.TrapCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.CardPoolSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.DeckActionPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class CardBoxScreen extends AbstractContainerScreen<CardBoxContainer> {

    private static final String MOD_ID = "graveyard_dimension_mod_1786019556";
    private static final ResourceLocation BG_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/gui/card_box_bg.png");

    /** Deck grid geometry: 10 columns x 6 rows. */
    private static final int COLS = 10;
    private static final int ROWS = 6;
    private static final int GAP = 2;
    /**
     * Hold time in milliseconds before a pressed deck card is removed; the grid's progress bar
     * fills over the same span.
     */
    private static final long LONG_PRESS_MS = 600L;

    /**
     * Top-left of the deck grid and the current card size, all set by layout(); the 30x44 starting
     * values are replaced there.
     */
    private int gridX;
    private int gridY;
    private int cardW = 30;
    private int cardH = 44;

    private Button existingButton;
    /**
     * While true, the collection panel covers the grid, grid hover frames are off, and every click
     * goes to the panel.
     */
    private boolean panelOpen = false;

    /** Long-press state on the deck grid. */
    private int pressedSlot = -1;
    /**
     * pressStartMs stays -1 when no press is active, so renderDeckGrid's check for a value above 0
     * hides the progress bar.
     */
    private long pressStartMs = -1L;
    private boolean longPressFired = false;

    /**
     * Textures already passed to smooth(), so filtering is applied at most once per texture for
     * this screen instance.
     */
    private final Set<ResourceLocation> smoothedTextures = new HashSet<>();

    public CardBoxScreen(CardBoxContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 172;
        this.f_97727_ = 200;
    }

    @Override
    protected void m_7856_() {
        // The button onPress lambdas repeat what m_6375_ does by hit-testing, so a change to one
        // action must be made in both places.
        super.m_7856_();
        // The buttons are rendered and clicked by hand rather than registered as widgets.
        existingButton = Button.m_253074_(Component.m_237115_("screen." + MOD_ID + ".card_box.existing"),
                        b -> togglePanel())
                .m_252987_(this.f_96543_ - 96, this.f_96544_ - 24, 88, 18).m_253136_();
        // Deck shortcuts stacked above the panel toggle.
        autoButton = Button.m_253074_(Component.m_237115_("screen." + MOD_ID + ".card_box.auto_fill"),
                        b -> ModMessages.sendToServer(new DeckActionPacket(DeckActionPacket.AUTO_FILL, "", 0)))
                .m_252987_(this.f_96543_ - 96, this.f_96544_ - 46, 88, 18).m_253136_();
        clearButton = Button.m_253074_(Component.m_237115_("screen." + MOD_ID + ".card_box.clear_deck"),
                        b -> ModMessages.sendToServer(new DeckActionPacket(DeckActionPacket.CLEAR, "", 0)))
                .m_252987_(this.f_96543_ - 96, this.f_96544_ - 68, 88, 18).m_253136_();
        // Needs f_96543_ and f_96544_ to be set before it runs, because the grid size and position
        // come from them.
        layout();
    }

    private Button autoButton;
    private Button clearButton;

    @Override
    protected void m_267719_() {
        super.m_267719_();
        // All three buttons are created together, so a null check on existingButton alone covers
        // the other two.
        if (existingButton != null) {
            existingButton.m_252865_(this.f_96543_ - 96);
            existingButton.m_253211_(this.f_96544_ - 24);
            autoButton.m_252865_(this.f_96543_ - 96);
            autoButton.m_253211_(this.f_96544_ - 46);
            clearButton.m_252865_(this.f_96543_ - 96);
            clearButton.m_253211_(this.f_96544_ - 68);
        }
        layout();
    }

    private void layout() {
        // Takes 28 and 26 pixels off f_96544_ before dividing by ROWS; for example, with f_96544_
        // = 240, availH is 186 and maxCardH is 186 / 6 - 2 = 29, which is then bounded by 22 and
        // 44.
        int topReserve = 28;
        int availH = this.f_96544_ - topReserve - 26;
        int maxCardH = (availH / ROWS) - GAP;
        cardH = Mth.m_14045_(maxCardH, 22, 44);
        // Width keeps a ratio of about 0.686 to height; a height of 29 gives round(19.894) = 20.
        cardW = Math.round(cardH * 0.686f);
        int gridW = COLS * cardW + (COLS - 1) * GAP;
        // Centers the grid horizontally: with cardW 20 the grid is 10*20 + 9*2 = 218 wide, so
        // f_96543_ = 320 puts gridX at 51.
        gridX = (this.f_96543_ - gridW) / 2;
        gridY = 22;
    }

    private void togglePanel() {
        // Also swaps the label between the open and closed keys so the button reads as a toggle.
        panelOpen = !panelOpen;
        if (existingButton != null) {
            existingButton.m_93666_(Component.m_237115_(panelOpen
                    ? "screen." + MOD_ID + ".card_box.close_existing"
                    : "screen." + MOD_ID + ".card_box.existing"));
        }
    }

    // ---- rendering ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        smooth(BG_TEXTURE);
        // The background spans f_96543_ by f_96544_, with 64 and 64 passed as the texture size.
        g.m_280163_(BG_TEXTURE, 0, 0, 0.0F, 0.0F, this.f_96543_, this.f_96544_, 64, 64);

        renderHeader(g);
        renderDeckGrid(g, mouseX, mouseY);

        // Only one source sets the tooltip stack: the panel while it is open, otherwise the deck
        // slot under the cursor.
        ItemStack hovered = ItemStack.f_41583_;
        if (panelOpen) {
            hovered = renderPanel(g, mouseX, mouseY);
        } else {
            hovered = boxStackAt(mouseX, mouseY);
        }

        existingButton.m_88315_(g, mouseX, mouseY, partialTick);
        autoButton.m_88315_(g, mouseX, mouseY, partialTick);
        clearButton.m_88315_(g, mouseX, mouseY, partialTick);

        g.m_280614_(f_96547_, Component.m_237115_("screen." + MOD_ID + ".card_box.hint"),
                8, this.f_96544_ - 12, 0xB4B4B4, true);

        // The tooltip is drawn last so it sits above the buttons and the hint text.
        if (!hovered.m_41619_()) {
            g.m_280153_(f_96547_, hovered, mouseX, mouseY);
        }
    }

    private void renderHeader(GuiGraphics g) {
        int total = f_97732_.deckCount();
        int monster = 0, magic = 0, trap = 0;
        // Counts each filled deck slot under exactly one category; a stack that is none of the
        // three card item types still adds to total but to no category.
        for (int i = 0; i < PlayerCardStorage.DECK_MAX; i++) {
            ItemStack stored = f_97732_.m_38853_(i).m_7993_();
            if (stored.m_41619_()) continue;
            if (stored.m_41720_() instanceof MonsterCardItem) monster++;
            else if (stored.m_41720_() instanceof MagicCardItem) magic++;
            else if (stored.m_41720_() instanceof TrapCardItem) trap++;
        }
        boolean valid = isDeckValid();

        // The count line is green when isDeckValid() holds and red otherwise.
        int color = valid ? 0x7FFF7F : 0xFF8080;
        g.m_280614_(f_96547_, Component.m_237110_("screen." + MOD_ID + ".card_box.count",
                total, monster, magic, trap), 8, 6, color, true);
        g.m_280614_(f_96547_, Component.m_237110_("screen." + MOD_ID + ".card_box.deck_range",
                PlayerCardStorage.DECK_MIN, PlayerCardStorage.DECK_MAX), 8, 15, 0xB4B4B4, true);

        if (total == 0) {
            // Puts the empty-deck message at the height of grid row 3, about the middle of the six
            // rows.
            g.m_280653_(f_96547_, Component.m_237115_("screen." + MOD_ID + ".card_box.empty"),
                    this.f_96543_ / 2, gridY + 3 * (cardH + GAP), 0xE0E0E0);
        }
    }

    /**
     * Inclusive 40..60, the same range that the header's text shows.
     */
    private boolean isDeckValid() {
        int n = f_97732_.deckCount();
        return n >= PlayerCardStorage.DECK_MIN && n <= PlayerCardStorage.DECK_MAX;
    }

    private void renderDeckGrid(GuiGraphics g, int mouseX, int mouseY) {
        for (int i = 0; i < PlayerCardStorage.DECK_MAX; i++) {
            // Slots fill row by row: slot 23 is column 3, row 2, drawn at gridX + 3*(cardW+2),
            // gridY + 2*(cardH+2).
            int col = i % COLS;
            int row = i / COLS;
            int x = gridX + col * (cardW + GAP);
            int y = gridY + row * (cardH + GAP);
            ItemStack stack = f_97732_.m_38853_(i).m_7993_();
            // Empty slots get only a faint outline, and the hover and press-progress steps below
            // are skipped.
            if (stack.m_41619_()) {
                drawFrame(g, x, y, 0x40FFFFFF);
                continue;
            }
            drawCard(g, stack, x, y);
            boolean hover = !panelOpen && within(mouseX, mouseY, x, y);
            if (hover) {
                drawFrame(g, x, y, 0xC0FFFFFF);
            }
            // The bar grows with the fraction of LONG_PRESS_MS elapsed; 300 ms into a press it is
            // half the card wide, and it disappears once the remove has fired.
            if (pressedSlot == i && pressStartMs > 0L && !longPressFired) {
                float progress = Mth.m_14036_((Util.m_137550_() - pressStartMs) / (float) LONG_PRESS_MS, 0f, 1f);
                g.m_280509_(x, y + cardH - 2, x + Math.round(cardW * progress), y + cardH, 0xE0FFFFFF);
            }
        }
    }

    /** Draws the translucent collection panel and returns the stack under the cursor (if any). */
    private ItemStack renderPanel(GuiGraphics g, int mouseX, int mouseY) {
        // Dim the deck grid behind the overlay.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xB0000000);
        g.m_280653_(f_96547_, Component.m_237115_("screen." + MOD_ID + ".card_box.panel_title"),
                this.f_96543_ / 2, 14, 0xFFFFFF);

        // The panel's cell geometry below must match panelEntryAt, which repeats it to map clicks
        // back to entries.
        List<CardPoolSyncPacket.PoolView> pool = visiblePool();
        if (pool.isEmpty()) {
            g.m_280653_(f_96547_, Component.m_237115_("screen." + MOD_ID + ".card_box.panel_empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0xE0E0E0);
            return ItemStack.f_41583_;
        }

        // The panel shrinks its own cell size to fit the collection.
        int pCols = Math.max(1, Math.min(8, pool.size()));
        int pRows = (pool.size() + pCols - 1) / pCols;
        int pH = Mth.m_14045_((this.f_96544_ - 60) / pRows - GAP, 22, cardH);
        int pW = Math.round(pH * 0.686f);
        int panelW = pCols * pW + (pCols - 1) * GAP;
        int sx = (this.f_96543_ - panelW) / 2;
        int sy = 32;

        ItemStack hovered = ItemStack.f_41583_;
        for (int idx = 0; idx < pool.size(); idx++) {
            CardPoolSyncPacket.PoolView view = pool.get(idx);
            ItemStack stack = MonsterCardCatalog.stackForKey(view.key());
            // A key with no stack is skipped but keeps its index, so it leaves a blank cell and
            // later cards do not shift.
            if (stack.m_41619_()) continue;
            int x = sx + (idx % pCols) * (pW + GAP);
            int y = sy + (idx / pCols) * (pH + GAP);
            drawCard(g, stack, x, y, pW, pH);
            if (view.available() <= 0) {
                // No copies left to add: dim the card.
                g.m_280509_(x, y, x + pW, y + pH, 0x80000000);
            }
            // Tiny owned-count badge in the bottom-right corner.
            String badge = "x" + view.owned();
            // The badge shows the owned count, right-aligned one pixel inside the cell and 9
            // pixels above its bottom edge.
            g.m_280056_(f_96547_, badge, x + pW - f_96547_.m_92895_(badge) - 1, y + pH - 9, 0xFFFFFF, true);
            if (within(mouseX, mouseY, x, y, pW, pH)) {
                drawFrame(g, x, y, pW, pH, 0xC0FFFFFF);
                hovered = stack;
            }
        }
        return hovered;
    }

    /**
     * Sorts a copy, which leaves the shared client pool unchanged; List.sort is stable, so entries
     * with equal availability keep their synced order.
     */
    private List<CardPoolSyncPacket.PoolView> visiblePool() {
        List<CardPoolSyncPacket.PoolView> all =
                new ArrayList<>(CardPoolSyncPacket.clientPool());
        // Most available entries come first, so fully used cards gather at the end of the panel.
        all.sort((a, b) -> Integer.compare(b.available(), a.available()));
        return all;
    }

    private void drawCard(GuiGraphics g, ItemStack stack, int x, int y) {
        ResourceLocation tex = cardTexture(stack);
        smooth(tex);
        g.m_280163_(tex, x, y, 0.0F, 0.0F, cardW, cardH, cardW, cardH);
    }

    private void drawCard(GuiGraphics g, ItemStack stack, int x, int y, int w, int h) {
        ResourceLocation tex = cardTexture(stack);
        smooth(tex);
        g.m_280163_(tex, x, y, 0.0F, 0.0F, w, h, w, h);
    }

    private void drawFrame(GuiGraphics g, int x, int y, int color) {
        drawFrame(g, x, y, cardW, cardH, color);
    }

    private void drawFrame(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Draws a one-pixel border just outside the w by h rectangle, as top, bottom, left and
        // right strips.
        g.m_280509_(x - 1, y - 1, x + w + 1, y, color);
        g.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, color);
        g.m_280509_(x - 1, y, x, y + h, color);
        g.m_280509_(x + w, y, x + w + 1, y + h, color);
    }

    /**
     * Card art texture path, derived from the item registry id.
     */
    private static ResourceLocation cardTexture(ItemStack stack) {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // Puts the card art under textures/item/ in the item's own namespace; an item with path
        // foo maps to textures/item/foo.png.
        return ResourceLocation.fromNamespaceAndPath(key.m_135827_(),
                "textures/item/" + key.m_135815_() + ".png");
    }

    /** Enables linear filtering on each texture once. */
    private void smooth(ResourceLocation tex) {
        // Set.add returns false for a texture seen before, so the lookup runs only the first time;
        // a texture that returns null at that point is still recorded and is not looked up again.
        if (smoothedTextures.add(tex)) {
            AbstractTexture t =
                    Minecraft.m_91087_().m_91097_().m_118506_(tex);
            if (t != null) {
                t.m_117960_(true, true);
            }
        }
    }

    // ---- hit testing / interaction ----

    private boolean within(int mx, int my, int x, int y) {
        return within(mx, my, x, y, cardW, cardH);
    }

    private boolean within(int mx, int my, int x, int y, int w, int h) {
        // Ranges are half-open, so a point on the right or bottom edge falls outside, and points
        // in the GAP between cards hit no slot.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Uses the same slot-to-position formula as renderDeckGrid and returns -1 when the point lies
     * on no slot.
     */
    private int boxSlotAt(int mx, int my) {
        for (int i = 0; i < PlayerCardStorage.DECK_MAX; i++) {
            int col = i % COLS;
            int row = i / COLS;
            int x = gridX + col * (cardW + GAP);
            int y = gridY + row * (cardH + GAP);
            if (within(mx, my, x, y)) return i;
        }
        return -1;
    }

    private ItemStack boxStackAt(int mx, int my) {
        int slot = boxSlotAt(mx, my);
        return slot < 0 ? ItemStack.f_41583_ : f_97732_.m_38853_(slot).m_7993_();
    }

    private CardPoolSyncPacket.PoolView panelEntryAt(int mx, int my) {
        List<CardPoolSyncPacket.PoolView> pool = visiblePool();
        if (pool.isEmpty()) return null;
        int pCols = Math.max(1, Math.min(8, pool.size()));
        int pRows = (pool.size() + pCols - 1) / pCols;
        int pH = Mth.m_14045_((this.f_96544_ - 60) / pRows - GAP, 22, cardH);
        int pW = Math.round(pH * 0.686f);
        int panelW = pCols * pW + (pCols - 1) * GAP;
        int sx = (this.f_96543_ - panelW) / 2;
        int sy = 32;
        for (int idx = 0; idx < pool.size(); idx++) {
            // A key with no stack has an empty, undrawn cell, which takes no click.
            if (MonsterCardCatalog.stackForKey(pool.get(idx).key()).m_41619_()) continue;
            int x = sx + (idx % pCols) * (pW + GAP);
            int y = sy + (idx / pCols) * (pH + GAP);
            if (within(mx, my, x, y, pW, pH)) {
                return pool.get(idx);
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The buttons come first and respond only to the left button, even when the panel is open.
        if (button == 0 && existingButton != null) {
            if (existingButton.m_5953_(mx, my)) {
                togglePanel();
                return true;
            }
            if (autoButton.m_5953_(mx, my)) {
                ModMessages.sendToServer(new DeckActionPacket(DeckActionPacket.AUTO_FILL, "", 0));
                return true;
            }
            if (clearButton.m_5953_(mx, my)) {
                ModMessages.sendToServer(new DeckActionPacket(DeckActionPacket.CLEAR, "", 0));
                return true;
            }
        }
        if (panelOpen) {
            // A right click closes the panel; every other click while it is open is consumed, even
            // when it lands on no entry.
            if (button == 1) {
                togglePanel();
                return true;
            }
            CardPoolSyncPacket.PoolView entry = panelEntryAt((int) mx, (int) my);
            // Cards with no available copies are drawn dimmed and are not sent as ADD.
            if (entry != null && entry.available() > 0) {
                ModMessages.sendToServer(new DeckActionPacket(
                        DeckActionPacket.ADD, entry.key(), 0));
            }
            return true;
        }
        if (button == 0) {
            int slot = boxSlotAt((int) mx, (int) my);
            // A press on an empty slot starts no timer, so long presses only ever target filled
            // slots.
            if (slot >= 0 && !f_97732_.m_38853_(slot).m_7993_().m_41619_()) {
                pressedSlot = slot;
                pressStartMs = Util.m_137550_();
                longPressFired = false;
            }
        }
        // Clicks are always reported as handled, so no other click handling in the parent class
        // runs.
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any release clears the press, so letting go before LONG_PRESS_MS sends nothing.
        pressedSlot = -1;
        pressStartMs = -1L;
        longPressFired = false;
        return true;
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Holding a filled deck slot long enough sends its card back.
        if (pressedSlot >= 0 && !longPressFired
                && Util.m_137550_() - pressStartMs >= LONG_PRESS_MS) {
            longPressFired = true;
            ModMessages.sendToServer(new DeckActionPacket(
                    DeckActionPacket.REMOVE_SLOT, "", pressedSlot));
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the collection panel is open, Escape or the inventory key closes the panel
        // instead of the screen.
        if (panelOpen && (keyCode == 256 || (this.f_96541_ != null
                && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)))) {
            togglePanel();
            return true;
        }
        // All other keys, and these keys while the panel is closed, go to the parent class.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        // Drops the client-side pool copy once the screen closes, so a later opening shows only
        // what is synced again.
        CardPoolSyncPacket.clearClient();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {}

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {}
}
