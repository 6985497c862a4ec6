/*
 * Backs a 54-slot container block. Its items live in a NonNullList that the parent container class
 * reads and replaces through the getter and setter. It opens the standard chest menu over itself.
 * It saves and loads the slots through ContainerHelper, except when the parent's checks on the tag
 * return true. hasRoomForItem lets other code ask, before inserting, whether a stack would fit.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.block.entity;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 墓地宝箱的方块实体
 * 继承自RandomizableContainerBlockEntity，是原版箱子的扩展版本
 * 提供了与普通箱子兼容的54格物品栏和GUI功能
 */
public class GraveyardChestBlockEntity extends RandomizableContainerBlockEntity {
   // 物品槽位的列表，使用54容量（双箱子大小）
   // 初始化为所有槽位是空气（不是null）
   private NonNullList<ItemStack> items = NonNullList.m_122780_(54, ItemStack.f_41583_);

   /** 创建方块实体 */
   public GraveyardChestBlockEntity(BlockPos pPos, BlockState pBlockState) {
       super(ModBlockEntities.GRAVEYARD_CHEST.get(), pPos, pBlockState);
   }

   /** 容器大小 - 双箱子大小（54格） */
   @Override
   public int m_6643_() {
       // Must stay equal to the 54 used to create the items field and to rebuild the list on load,
       // or slot indices would run past the list.
       return 54;
   }

   /** 获取物品列表 */
   @Override
   protected NonNullList<ItemStack> m_7086_() {
       return this.items;
   }

   /** 设置物品列表 */
   @Override
   protected void m_6520_(NonNullList<ItemStack> pItems) {
       this.items = pItems;
   }

   /** 获取容器显示名称 */
   @Override
   protected Component m_6820_() {
       return Component.m_237115_("container.graveyard_dimension_mod_1786019556.graveyard_chest");
   }

   /** 创建菜单 - 返回普通箱子的菜单类型（9x6网格） */
   @Override
   protected AbstractContainerMenu m_6555_(int pContainerId, Inventory pInventory) {
       return ChestMenu.m_39246_(pContainerId, pInventory, this);
   }

   /** 从NBT中读取数据 */
   @Override
   public void m_142466_(CompoundTag pTag) {
       super.m_142466_(pTag);
       // The list is reset to all-empty first, so slots that are absent from the tag end up empty
       // instead of keeping earlier contents.
       this.items = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
       if (!this.m_59631_(pTag)) {
           ContainerHelper.m_18980_(pTag, this.items);
       }
   }

   /** 保存数据到NBT中 */
   @Override
   protected void m_183515_(CompoundTag pTag) {
       super.m_183515_(pTag);
       if (!this.m_59634_(pTag)) {
           ContainerHelper.m_18973_(pTag, this.items);
       }
   }

   /** 检查是否有空间放置新物品 */
   public boolean hasRoomForItem(ItemStack stack) {
       for (int i = 0; i < this.m_6643_(); i++) {
           ItemStack slot = this.m_8020_(i);
           if (slot.m_41619_()) return true; // 空槽位
           // A filled slot counts as room only when the m_150942_ check passes for the slot and
           // the stack, and the slot is below its max size. For example, a slot at 63 of 64
           // returns true even for an incoming stack of 10, so true only means at least one item
           // fits.
           if (ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) return true;
       }
       // Reached only after every slot is non-empty and none passed the match-and-space check.
       return false;
   }
}
