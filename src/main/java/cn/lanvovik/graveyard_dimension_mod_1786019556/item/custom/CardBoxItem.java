/*
 * Defines the card box item and static helpers for 60-slot card containers. Using the box on the
 * server opens CardBoxContainer with the box's inventory index. The NBT helpers read and write a
 * stored slot list. The insert helpers cap each card at its CardLimits limit, counting copies
 * across the whole container, and randomInsertCards shuffles a batch and feeds each card through
 * addItemWithLimit, returning what did not fit.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.util.CardLimits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Card Box: 60-slot inventory. Per-card copy limits come from {@link CardLimits}.
 */
public class CardBoxItem extends Item {

    public static final int SLOTS = 60;
    public static final int MAX_SAME_CARD = 3;
    private static final String INVENTORY_TAG = "CardBoxInventory";

    public CardBoxItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // 40 is the offhand slot
            int slotIndex = hand == InteractionHand.MAIN_HAND
                    ? player.m_150109_().f_35977_ : 40;
            // The same index goes to the server-side menu and, as one int in the buffer, to the
            // client-side factory in CardBoxContainer.
            NetworkHooks.openScreen(sp, new SimpleMenuProvider(
                    (id, inv, p) -> new CardBoxContainer(id, inv, slotIndex),
                    stack.m_41786_()), buf -> buf.writeInt(slotIndex));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Returns the first inventory index holding a card box, scanning from index 0, or -1 when
     * there is none; the Inventory overload scans the same way.
     */
    public static int findCardBoxInInventory(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (isCardBox(player.m_150109_().m_8020_(i))) return i;
        }
        return -1;
    }

    public static int findCardBoxInInventory(Inventory inv) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (isCardBox(inv.m_8020_(i))) return i;
        }
        return -1;
    }

    public static SimpleContainer getInventory(ItemStack stack) {
        SimpleContainer inv = new SimpleContainer(SLOTS);
        // Reading creates an empty tag on the stack when it has none; list entries beyond SLOTS
        // are ignored.
        CompoundTag tag = stack.m_41784_();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_(INVENTORY_TAG, 9)) {
            ListTag list = tag.m_128437_(INVENTORY_TAG, 10);
            for (int i = 0; i < Math.min(list.size(), SLOTS); i++) {
                inv.m_6836_(i, ItemStack.m_41712_(list.m_128728_(i)));
            }
        }
        return inv;
    }

    public static void saveInventory(ItemStack stack, SimpleContainer inv) {
        ListTag list = new ListTag();
        // Writes all SLOTS entries, empty ones included, so list position restores each slot index
        // on load.
        for (int i = 0; i < SLOTS; i++) {
            ItemStack slotStack = inv.m_8020_(i);
            list.add(slotStack.m_41739_(new CompoundTag()));
        }
        stack.m_41784_().m_128365_(INVENTORY_TAG, list);
    }

    public static int limitOf(ItemStack stack) {
        return CardLimits.limitOf(stack.m_41720_());
    }

    public static boolean canInsert(SimpleContainer inv, ItemStack stack) {
        if (!isCardItem(stack) || isCardBox(stack)) return false;
        int limit = limitOf(stack);
        if (limit <= 0) return false;
        // Copies already present plus the incoming count must stay within the limit, e.g. limit 3
        // with 2 inside accepts a stack of 1 but not of 2.
        int sameCount = countSameCard(inv, stack);
        return sameCount + stack.m_41613_() <= limit;
    }

    public static int countSameCard(SimpleContainer inv, ItemStack stack) {
        int count = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack slotStack = inv.m_8020_(i);
            // Matches by item alone, so stacks of the same item with different tags count
            // together.
            if (ItemStack.m_41656_(slotStack, stack)) {
                count += slotStack.m_41613_();
            }
        }
        return count;
    }

    /** Insert card respecting per-card stack limit. Returns amount inserted. */
    public static int addItemWithLimit(SimpleContainer inv, ItemStack stack) {
        if (!isCardItem(stack) || isCardBox(stack)) return 0;
        int limit = limitOf(stack);
        if (limit <= 0) return 0;
        // Example: limit 3, one copy already in the box, stack of 5: canAdd is 2, toAdd is 2.
        int canAdd = limit - countSameCard(inv, stack);
        if (canAdd <= 0) return 0;
        int toAdd = Math.min(canAdd, stack.m_41613_());
        if (toAdd <= 0) return 0;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(toAdd);
        // Places into the first slot that is either empty or holds the same item and tags with
        // room; only one slot is filled per call, and 0 comes back if none qualifies.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack slotStack = inv.m_8020_(i);
            if (slotStack.m_41619_()) {
                inv.m_6836_(i, copy);
                return toAdd;
            }
            if (ItemStack.m_150942_(slotStack, copy)) {
                // Room is capped by both the item's max stack size and the card limit.
                int space = Math.min(slotStack.m_41741_(), limit) - slotStack.m_41613_();
                int canFit = Math.min(space, copy.m_41613_());
                if (canFit > 0) {
                    slotStack.m_41769_(canFit);
                    return canFit;
                }
            }
        }
        return 0;
    }

    /** Randomly insert cards into box. Returns remaining stacks that did not fit. */
    public static List<ItemStack> randomInsertCards(SimpleContainer inv, List<ItemStack> cards, Random rand) {
        List<ItemStack> leftovers = new ArrayList<>();
        // Shuffles a copy, so the caller's list order is unchanged; each card gets one insertion
        // attempt.
        List<ItemStack> shuffled = new ArrayList<>(cards);
        Collections.shuffle(shuffled, rand);
        for (ItemStack card : shuffled) {
            int added = addItemWithLimit(inv, card);
            int remaining = card.m_41613_() - added;
            if (remaining > 0) {
                // The input stacks are never shrunk; the part that did not fit is reported as a
                // new copy with the remaining count.
                ItemStack left = card.m_41777_();
                left.m_41764_(remaining);
                leftovers.add(left);
            }
        }
        return leftovers;
    }

    public static boolean isCardItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        // Card boxes count as card items here, so callers that must reject boxes also test
        // isCardBox.
        return item instanceof MagicCardItem
                || item instanceof TrapCardItem
                || item instanceof MonsterCardItem
                || item instanceof CardBoxItem;
    }

    public static boolean isCardBox(ItemStack stack) {
        return stack.m_41720_() instanceof CardBoxItem;
    }
}
