/*
 * Registers five custom creative tabs through a DeferredRegister for CreativeModeTab. Each tab is
 * built lazily from a supplier that sets a translated title, an icon and a display-items list.
 * Icons and entries read ModItems registry objects with get(), so those items must be registered
 * before a tab is built or shown. None of the tabs exist until register is called with the mod
 * event bus.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "graveyard_dimension_mod_1786019556");

    /**
     * Spell-card tab. Its icon and six entries are plain single-item stacks of registered items.
     */
    public static final RegistryObject<CreativeModeTab> MAGIC_CARDS = TABS.register("magic_cards", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.graveyard_dimension_mod_1786019556.magic_cards"))
            .m_257737_(() -> new ItemStack(ModItems.SWORDS_OF_REVEALING_LIGHT.get()))
            .m_257501_((parameters, output) -> {
                output.m_246342_(new ItemStack(ModItems.MONSTER_REBORN.get()));
                output.m_246342_(new ItemStack(ModItems.SWORDS_OF_REVEALING_LIGHT.get()));
                output.m_246342_(new ItemStack(ModItems.SNATCH_STEAL.get()));
                output.m_246342_(new ItemStack(ModItems.PHOENIX_FEATHER.get()));
                output.m_246342_(new ItemStack(ModItems.MULTIPLY.get()));
                output.m_246342_(new ItemStack(ModItems.GRASSLAND.get()));
            }).m_257652_());

    /**
     * Trap tab with a single entry, which is also its icon.
     */
    public static final RegistryObject<CreativeModeTab> TRAP_CARDS = TABS.register("trap_cards", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.graveyard_dimension_mod_1786019556.trap_cards"))
            .m_257737_(() -> new ItemStack(ModItems.MIRROR_FORCE.get()))
            .m_257501_((parameters, output) -> {
                output.m_246342_(new ItemStack(ModItems.MIRROR_FORCE.get()));
            }).m_257652_());

    public static final RegistryObject<CreativeModeTab> MONSTER_CARDS = TABS.register("monster_cards", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.graveyard_dimension_mod_1786019556.monster_cards"))
            .m_257737_(() -> new ItemStack(ModItems.KURIBOH.get()))
            .m_257501_((parameters, output) -> {
                output.m_246342_(new ItemStack(ModItems.KURIBOH.get()));
                output.m_246342_(new ItemStack(ModItems.YOUYOU.get()));
                // Unlike the other entries, this stack comes from
                // GenericMonsterCardItem.stackForId with an entity id, not from a dedicated
                // registered item.
                output.m_246342_(GenericMonsterCardItem.stackForId("minecraft:cow"));
            }).m_257652_());

    /**
     * Spawn eggs for the mod's two duel creatures.
     */
    public static final RegistryObject<CreativeModeTab> DUEL_CREATURES = TABS.register("duel_creatures", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.graveyard_dimension_mod_1786019556.duel_creatures"))
            .m_257737_(() -> new ItemStack(ModItems.DUELIST_SPAWN_EGG.get()))
            .m_257501_((parameters, output) -> {
                output.m_246342_(new ItemStack(ModItems.DUELIST_SPAWN_EGG.get()));
                output.m_246342_(new ItemStack(ModItems.PEGASUS_SPAWN_EGG.get()));
            }).m_257652_());

    public static final RegistryObject<CreativeModeTab> MILLENNIUM_ITEMS = TABS.register("millennium_items", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.graveyard_dimension_mod_1786019556.millennium_items"))
            .m_257737_(() -> new ItemStack(ModItems.MILLENNIUM_EYE.get()))
            .m_257501_((parameters, output) -> {
                output.m_246342_(new ItemStack(ModItems.MILLENNIUM_EYE.get()));
            }).m_257652_());

    /**
     * Attaches the deferred register to the mod bus, which is what actually creates the tabs
     * above.
     */
    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
