/*
 * Checks how card items appear on the client in two ways: by counting the vertices a rendered
 * frame draws per texture, and by reading tooltip lines. The first test holds a Kuriboh card and
 * expects one quad for its face and one for the card back, then holds the Card Box and expects no
 * card back. It then opens the box and renders its screen with the mouse over the first deck card
 * to read the tooltip. The second test calls each item's tooltip method through a helper and
 * compares the exact lines for magic, trap, generic and empty generic cards.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.CardTestBase;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.PlayerCardStorage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** J30: card items (builtin/entity models) are drawn as two-sided cards, and their tooltips list what the card is. */
class CardTooltipTest extends CardTestBase {
    /**
     * This is the namespace of the texture paths, the same one found in the card-key prefix NS.
     */
    private static final String MOD = "graveyard_dimension_mod_1786019556";

    @Test
    void aHeldCardShowsBothFacesAndHoveringItInTheCardBoxListsItsTooltip() {
        Minecraft mc = Minecraft.m_91087_();
        host.hold(new ItemStack(ModItems.KURIBOH.get()));
        // One frame fills the buffer source read below, and the counts are kept per render type,
        // so each texture is counted separately.
        mc.renderFrame(0f);
        MultiBufferSource.BufferSource drawn = mc.m_91269_().m_110104_();
        // Four vertices make one quad, so the face is drawn once.
        assertEquals(4, drawn.vertexCount(RenderType.m_110473_(ResourceLocation.fromNamespaceAndPath(MOD, "textures/item/kuriboh.png"))));
        // The back gets its own quad, which makes the held card two-sided.
        assertEquals(4, drawn.vertexCount(RenderType.m_110473_(ResourceLocation.fromNamespaceAndPath(MOD, "textures/item/card_back.png"))));

        // One owned Kuriboh saved as the deck's only slot puts it first in the deck grid, where
        // the mouse is placed.
        PlayerCardStorage.addOwned(player, KURIBOH, 1);
        PlayerCardStorage.saveDeckSlots(player, List.of(KURIBOH));
        host.hold(new ItemStack(ModItems.CARD_BOX.get()));
        mc.renderFrame(0f); // no builtin/entity model: not drawn as a card
        // Counted after the second frame: the box draws nothing with the card-back texture.
        assertEquals(0, drawn.vertexCount(RenderType.m_110473_(ResourceLocation.fromNamespaceAndPath(MOD, "textures/item/card_back.png"))));
        host.useItem(InteractionHand.MAIN_HAND);
        GuiGraphics screen = new GuiGraphics();
        mc.f_91080_.m_88315_(screen, 110, 30, 0f); // the mouse on the first card of the deck grid
        // Tooltip lines are picked out by their x, 12 to the right of the mouse's 110, which
        // leaves out other screen text.
        List<String> tooltip = screen.texts().stream().filter(t -> t.x() == 110 + 12).map(GuiGraphics.DrawnText::text).toList();
        // Four lines in order: name, kind, traits, and a single star for Kuriboh's level.
        assertEquals(List.of("Kuriboh", "Monster Card", "Fiend·Dark", "Level ★"), tooltip);
    }

    @Test
    void eachKindOfCardListsItsTypeThenWhatThatKindAdds() {
        // Magic and trap cards list their kind, then their subtype, then any effect text.
        assertEquals(List.of("Magic Card", "Normal", "Special summons a monster"), tooltip(new ItemStack(ModItems.MONSTER_REBORN.get())));
        assertEquals(List.of("Magic Card", "Equip"), tooltip(new ItemStack(ModItems.SNATCH_STEAL.get())));
        // The trap gives its set delay before its effect.
        assertEquals(List.of("Trap Card", "Normal", "Can be activated 10 seconds after it is set",
                "When you or an ally is attacked, destroy every hostile monster nearby."), tooltip(new ItemStack(ModItems.MIRROR_FORCE.get())));
        // A generic card names its mob: traits, stars, tributes from 5 stars, a boss warning; an empty one only describes itself.
        assertEquals(List.of("Zombie·Dark", "Level ★★★★★", "Tributes needed: 1", "Boss card: it can't be summoned.",
                "Summons the monster named on the card.", "Monster Card"), tooltip(GenericMonsterCardItem.stackFor(EntityType.f_20565_)));
        // A 2-star zombie gets no tributes line and no boss warning, and the mob's lines come
        // before the generic ones, with the kind last.
        assertEquals(List.of("Zombie·Dark", "Level ★★", "Summons the monster named on the card.", "Monster Card"),
                tooltip(GenericMonsterCardItem.stackForId("minecraft:zombie")));
        // With no mob named, only the two generic lines remain.
        assertEquals(List.of("Summons the monster named on the card.", "Monster Card"), tooltip(new ItemStack(ModItems.GENERIC_MONSTER_CARD.get())));
    }

    /**
     * Calls the item's tooltip method directly, with the client level and an empty TooltipFlag,
     * and turns each line into plain text.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, new TooltipFlag() { });
        return lines.stream().map(Component::getString).toList();
    }
}
