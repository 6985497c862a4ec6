/*
 * Declares all of the mod's items in one DeferredRegister for the item registry. Each
 * RegistryObject is created through a supplier, and its item exists only after register attaches
 * the register to the mod event bus. Card items are limited to stacks of 1, the millennium eye to
 * 16, and the block item and spawn eggs keep default properties. The block item and the eggs
 * depend on ModBlocks and ModEntities, which must be registered on the same bus for the suppliers
 * to resolve.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item;

import cn.lanvovik.graveyard_dimension_mod_1786019556.block.ModBlocks;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardBoxItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GenericMonsterCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.GrasslandCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.KuribohCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MillenniumEyeItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MirrorForceCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MonsterRebornCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MultiplyCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.PhoenixFeatherCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.SnatchStealCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.SwordsOfRevealingLightItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.YouyouCardItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "graveyard_dimension_mod_1786019556");

    /**
     * Stack size 1 means each card occupies its own inventory slot.
     */
    public static final RegistryObject<Item> MONSTER_REBORN = ITEMS.register("monster_reborn", () -> new MonsterRebornCardItem(new Item.Properties().m_41487_(1)));
    /**
     * Wraps the registered graveyard chest block. Calling get() inside the supplier postpones the
     * block lookup until item registration.
     */
    public static final RegistryObject<Item> GRAVEYARD_CHEST = ITEMS.register("graveyard_chest", () -> new BlockItem(ModBlocks.GRAVEYARD_CHEST.get(), new Item.Properties()));
    public static final RegistryObject<Item> SWORDS_OF_REVEALING_LIGHT = ITEMS.register("swords_of_revealing_light", () -> new SwordsOfRevealingLightItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SNATCH_STEAL = ITEMS.register("snatch_steal", () -> new SnatchStealCardItem(new Item.Properties().m_41487_(1)));
    /**
     * The card box is limited to 1. The default instance of this item is what the creative-tab
     * code adds, and it only accepts a default stack with a count of 1.
     */
    public static final RegistryObject<Item> CARD_BOX = ITEMS.register("card_box", () -> new CardBoxItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PHOENIX_FEATHER = ITEMS.register("phoenix_feather", () -> new PhoenixFeatherCardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> KURIBOH = ITEMS.register("kuriboh", () -> new KuribohCardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> YOUYOU = ITEMS.register("youyou", () -> new YouyouCardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MULTIPLY = ITEMS.register("multiply", () -> new MultiplyCardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GRASSLAND = ITEMS.register("grassland", () -> new GrasslandCardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MIRROR_FORCE = ITEMS.register("mirror_force", () -> new MirrorForceCardItem(new Item.Properties().m_41487_(1)));
    /**
     * A single registered item shared by many monster cards. Specific monsters are made as stacks
     * through GenericMonsterCardItem.stackForId.
     */
    public static final RegistryObject<Item> GENERIC_MONSTER_CARD = ITEMS.register("generic_monster_card", () -> new GenericMonsterCardItem(new Item.Properties().m_41487_(1)));
    /**
     * The only non-egg item here that stacks above 1, up to 16.
     */
    public static final RegistryObject<Item> MILLENNIUM_EYE = ITEMS.register("millennium_eye", () -> new MillenniumEyeItem(new Item.Properties().m_41487_(16)));
    /**
     * The egg takes the entity RegistryObject itself, not get(), so the entity type is looked up
     * lazily. The two hex values are the egg's base and spot colours.
     */
    public static final RegistryObject<Item> DUELIST_SPAWN_EGG = ITEMS.register("duelist_spawn_egg",
            () -> new ForgeSpawnEggItem(
                    ModEntities.DUELIST,
                    0x4A3B6B,
                    0xE8B98A,
                    new Item.Properties()
            ));
    /**
     * Same lazy entity reference as the other egg, with its own base and spot colours.
     */
    public static final RegistryObject<Item> PEGASUS_SPAWN_EGG = ITEMS.register("pegasus_spawn_egg",
            () -> new ForgeSpawnEggItem(
                    ModEntities.PEGASUS,
                    0x8E1F1F,
                    0xE0E0E0,
                    new Item.Properties()
            ));

    /**
     * Must be called with the mod bus during setup; otherwise every get() on these objects fails.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
