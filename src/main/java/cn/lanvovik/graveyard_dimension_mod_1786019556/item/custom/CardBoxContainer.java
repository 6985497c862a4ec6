/*
 * Builds the card box menu: 60 single-card deck slots over the owner's stored deck, then 27
 * inventory and 9 hotbar slots. DeckHandler is only a view: reload rebuilds its slots from the
 * stored key list, and setting any slot writes the whole key list back. Each server action changes
 * storage first, then reloads the view and broadcasts it. On the client there is no ServerPlayer,
 * so the deck starts empty and each server action method returns early.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.ModMessages;
import cn.lanvovik.graveyard_dimension_mod_1786019556.networking.packet.CardPoolSyncPacket;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.MonsterCardCatalog;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Card Box menu: 卡组 deck (60 slots, persistent per player) plus the player inventory.
 */
public class CardBoxContainer extends AbstractContainerMenu {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            ForgeRegistries.MENU_TYPES, "graveyard_dimension_mod_1786019556");

    public static final RegistryObject<MenuType<CardBoxContainer>> CARD_BOX_MENU =
            MENUS.register("card_box", () -> IForgeMenuType.create((windowId, inv, data) -> {
                // Reads the single int that CardBoxItem writes when opening the screen: the
                // inventory index of the box that was used.
                int slot = data.readInt();
                return new CardBoxContainer(windowId, inv, slot);
            }));

    private final DeckHandler deck;
    private final int cardBoxSlotIndex;
    private final ServerPlayer ownerPlayer;

    public CardBoxContainer(int containerId, Inventory playerInv, int slotIndex) {
        super(CARD_BOX_MENU.get(), containerId);
        this.cardBoxSlotIndex = slotIndex;
        this.ownerPlayer = playerInv.f_35978_ instanceof ServerPlayer sp ? sp : null;
        if (ownerPlayer != null) {
            ItemStack boxStack = playerInv.m_8020_(slotIndex);
            // Migration runs before the DeckHandler is built, so the deck view reads storage after
            // it.
            if (CardBoxItem.isCardBox(boxStack)) {
                PlayerCardStorage.migrateLegacyCardBox(ownerPlayer, boxStack);
            }
        }
        // Must follow the ownerPlayer assignment, since the DeckHandler constructor reloads from
        // it; built earlier it would always load an empty deck.
        this.deck = new DeckHandler();

        // Deck section: 10x6
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 10; col++) {
                // Row-major order, e.g. row 2, column 3 gives 23; menu slots 0 to 59 are the deck
                // in this order.
                int idx = row * 10 + col;
                // A deck slot takes only a non-box card, only while it is empty, holds one item
                // and can never be picked up; removal is done by serverDeckRemoveSlot.
                this.m_38897_(new Slot(deck, idx, 8 + col * 18, 18 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return CardBoxItem.isCardItem(stack)
                                && !CardBoxItem.isCardBox(stack)
                                && deck.m_8020_(getSlotIndex()).m_41619_();
                    }
                    @Override
                    public boolean m_8010_(Player player) { return false; }
                    @Override
                    public int m_6641_() { return 1; }
                });
            }
        }

        // Player inventory (3 rows)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        // Hotbar; the card box's own slot cannot be picked up
        for (int col = 0; col < 9; col++) {
            final int hotbarIdx = col;
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 198) {
                @Override
                public boolean m_8010_(Player player) {
                    return hotbarIdx != CardBoxContainer.this.cardBoxSlotIndex;
                }
            });
        }

        if (ownerPlayer != null) syncPoolToClient();
    }

    /** Push the player's current card pool to the client. */
    public void syncPoolToClient() {
        if (ownerPlayer == null) return;
        // Serializes the owner's pool entries into one string payload sent to that player alone.
        String payload = CardPoolSyncPacket.buildPayload(PlayerCardStorage.poolEntries(ownerPlayer));
        ModMessages.sendToPlayer(new CardPoolSyncPacket(payload), ownerPlayer);
    }

    public void serverDeckAdd(String key) {
        if (ownerPlayer == null) return;
        // The view is reloaded only when storage accepts the key; a rejected key leaves the menu
        // as it was.
        if (PlayerCardStorage.deckAdd(ownerPlayer, key)) {
            deck.reload();
            m_38946_();
        }
    }

    public void serverDeckRemoveSlot(int slot) {
        if (ownerPlayer == null) return;
        PlayerCardStorage.deckRemoveSlot(ownerPlayer, slot);
        deck.reload();
        m_38946_();
    }

    public void serverAutoFill() {
        if (ownerPlayer == null) return;
        PlayerCardStorage.deckAutoFill(ownerPlayer, new java.util.Random());
        deck.reload();
        m_38946_();
    }

    public void serverClear() {
        if (ownerPlayer == null) return;
        PlayerCardStorage.deckClear(ownerPlayer);
        deck.reload();
        m_38946_();
    }

    /**
     * Counts the non-empty deck slots of the view; on the client this reflects whatever slot
     * contents have been synced.
     */
    public int deckCount() {
        int n = 0;
        for (int i = 0; i < deck.m_6643_(); i++) {
            if (!deck.m_8020_(i).m_41619_()) n++;
        }
        return n;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Indices from DECK_MAX up are player-side slots, which holds while DECK_MAX equals the 60
        // deck slots added above; shift-clicking a deck slot does nothing.
        if (index >= PlayerCardStorage.DECK_MAX) {
            if (!(player instanceof ServerPlayer sp)) return ItemStack.f_41583_;
            ItemStack stack = this.f_38839_.get(index).m_7993_();
            if (stack.m_41619_() || !CardBoxItem.isCardItem(stack) || CardBoxItem.isCardBox(stack)) return ItemStack.f_41583_;
            // The card is recorded in the stored deck by its catalog key, then the view is
            // reloaded and the pool resent; the player's stack stays in place.
            String key = MonsterCardCatalog.keyForStack(stack);
            if (PlayerCardStorage.deckAdd(sp, key)) {
                deck.reload();
                m_38946_();
                syncPoolToClient();
            }
        }
        // Returning an empty stack ends the menu's repeated quick-move attempts after one pass.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return !player.m_213877_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
    }

    private class DeckHandler extends SimpleContainer {
        DeckHandler() {
            super(PlayerCardStorage.DECK_MAX);
            reload();
        }

        /**
         * Slots past the stored list's end, and empty or null keys, become empty, e.g. 5 stored
         * keys fill slots 0 to 4 and clear the rest.
         */
        void reload() {
            java.util.List<String> loaded = ownerPlayer != null
                    ? PlayerCardStorage.deckSlots(ownerPlayer)
                    : java.util.List.of();
            for (int i = 0; i < PlayerCardStorage.DECK_MAX; i++) {
                String key = i < loaded.size() ? loaded.get(i) : "";
                ItemStack view = key == null || key.isEmpty()
                        ? ItemStack.f_41583_
                        : MonsterCardCatalog.stackForKey(key);
                // Calls the superclass setter so loading does not run syncKeys and re-save the
                // deck once per slot.
                super.m_6836_(i, view);
            }
            m_6596_();
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
            // Deck slots hold single display copies; changes are saved back to the player's deck.
            if (!stack.m_41619_()) {
                // Copies before trimming to one so the caller's stack keeps its count, e.g. a
                // stack of 3 stays 3 while the deck shows one.
                stack = stack.m_41777_();
                stack.m_41764_(1);
            }
            super.m_6836_(slot, stack);
            syncKeys();
        }

        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            return CardBoxItem.isCardItem(stack) && !CardBoxItem.isCardBox(stack)
                    && m_8020_(slot).m_41619_();
        }

        /**
         * Builds one key per slot in slot order, with empty text for empty slots or stacks without
         * a catalog key, and saves the list over the stored deck.
         */
        private void syncKeys() {
            if (ownerPlayer == null) return;
            java.util.List<String> keys = new java.util.ArrayList<>();
            for (int i = 0; i < m_6643_(); i++) {
                ItemStack s = super.m_8020_(i);
                String key = s.m_41619_() ? "" : MonsterCardCatalog.keyForStack(s);
                keys.add(key == null ? "" : key);
            }
            PlayerCardStorage.saveDeckSlots(ownerPlayer, keys);
        }
    }
}
