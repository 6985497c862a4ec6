// Stand-in for Minecraft's RandomizableContainerBlockEntity: a block entity holding a list of item
// slots (a Container and MenuProvider) that may name a loot table in its saved data.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    @Nullable
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract NonNullList<ItemStack> m_7086_();

    protected abstract void m_6520_(NonNullList<ItemStack> items);

    protected abstract Component m_6820_();

    protected abstract AbstractContainerMenu m_6555_(int containerId, Inventory inventory);

    /** Reads the loot table from the tag; true if one was there (then the items are not read). */
    protected boolean m_59631_(CompoundTag tag) {
        if (tag.m_128425_("LootTable", 8)) {
            lootTable = ResourceLocation.m_135820_(tag.m_128461_("LootTable"));
            lootTableSeed = tag.m_128454_("LootTableSeed");
            return true;
        }
        return false;
    }

    /** Writes the loot table into the tag; true if there is one (then the items are not written). */
    protected boolean m_59634_(CompoundTag tag) {
        if (lootTable == null) return false;
        tag.m_128359_("LootTable", lootTable.toString());
        if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
        return true;
    }

    /**
     * Rolls the named loot table (from the server's loot tables) into random empty slots, once; the
     * table is then forgotten. Nothing happens without a table or outside a server level.
     */
    public void unpackLootTable(@Nullable Player player) {
        if (lootTable == null || server() == null) return;
        LootTable table = server().lootTable(lootTable);
        RandomSource random = lootTableSeed == 0L ? f_58857_.m_213780_() : RandomSource.m_216335_(lootTableSeed);
        lootTable = null;
        NonNullList<ItemStack> items = m_7086_();
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) empty.add(i);
        }
        for (ItemStack stack : table.getRandomItems(random)) {
            if (empty.isEmpty()) break;
            items.set(empty.remove(random.m_188503_(empty.size())), stack);
        }
        m_6596_();
    }

    @Nullable
    private MinecraftServer server() {
        return f_58857_ == null ? null : f_58857_.m_7654_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        unpackLootTable(null);
        return m_7086_().get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        unpackLootTable(null);
        m_7086_().set(slot, stack);
        m_6596_();
    }

    @Override
    public Component getDisplayName() {
        return m_6820_();
    }

    /** Opening the container rolls its loot table first. */
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        unpackLootTable(player);
        return m_6555_(containerId, inventory);
    }
}
