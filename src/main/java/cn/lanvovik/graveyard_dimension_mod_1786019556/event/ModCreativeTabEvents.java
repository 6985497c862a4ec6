/*
 * Adds the card box and graveyard chest items to two existing vanilla creative tabs on the mod
 * event bus, each time tab contents are built.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.event;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 将卡箱 / 墓地宝箱加入原版创造模式物品栏分类。
 */
@Mod.EventBusSubscriber(modid = "graveyard_dimension_mod_1786019556", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModCreativeTabEvents {

    @SubscribeEvent
    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // 卡箱
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            addSafely(event, ModItems.CARD_BOX.get().m_7968_());
        }
        // 墓地宝箱
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            addSafely(event, ModItems.GRAVEYARD_CHEST.get().m_7968_());
        }
    }

    /** 只添加非空且堆叠数为 1 的物品。 */
    private static void addSafely(BuildCreativeModeTabContentsEvent event, ItemStack stack) {
        // Skips empty default stacks and any default stack whose count is not 1.
        if (stack.m_41619_() || stack.m_41613_() != 1) return;
        event.m_246342_(stack);
    }
}
