/*
 * Reads the mod's five creative tabs and two vanilla tabs through the host and compares item names
 * in order. A tab is addressed by a resource key in the mod's namespace, and each listed stack is
 * reduced to its item's string form, so the order and the names of items both count. The monster
 * tab also carries one card for a vanilla mob, which is checked for its mob tag and display name.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import host.Host;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J28: the mod's five creative tabs and its two additions to vanilla tabs. */
class ModCreativeTabsTest {
    private final Host host = Host.get();

    @Test
    void eachTabListsItsItemsInOrder() {
        assertEquals(List.of("monster_reborn", "swords_of_revealing_light", "snatch_steal", "phoenix_feather", "multiply", "grassland"),
                items(tab("magic_cards")));
        assertEquals(List.of("mirror_force"), items(tab("trap_cards")));
        assertEquals(List.of("kuriboh", "youyou", "generic_monster_card"), items(tab("monster_cards")));
        assertEquals(List.of("duelist_spawn_egg", "pegasus_spawn_egg"), items(tab("duel_creatures")));
        assertEquals(List.of("millennium_eye"), items(tab("millennium_items")));
        // Index 2 of the monster tab is the generic monster card; its stack names the cow in the
        // MonsterCardEntity tag.
        ItemStack cowCard = host.creativeTab(tab("monster_cards")).get(2);
        assertEquals("minecraft:cow", cowCard.m_41783_().m_128461_("MonsterCardEntity"));
        assertEquals("entity.minecraft.cow Card", cowCard.m_41786_().getString()); // vanilla names aren't in the mod's lang
        // As the host reports them, each of these vanilla tabs holds just the one item the mod
        // adds.
        assertEquals(List.of("card_box"), items(CreativeModeTabs.f_256869_));
        assertEquals(List.of("graveyard_chest"), items(CreativeModeTabs.f_256791_));
    }

    /**
     * Builds the registry key for a tab named in the mod's namespace.
     */
    private static ResourceKey<CreativeModeTab> tab(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, ResourceLocation.fromNamespaceAndPath("graveyard_dimension_mod_1786019556", name));
    }

    private List<String> items(ResourceKey<CreativeModeTab> tab) {
        // Each stack becomes its item's string form, so stack counts and tags play no part in the
        // comparison.
        return host.creativeTab(tab).stream().map(ItemStack::m_41720_).map(Object::toString).toList();
    }
}
