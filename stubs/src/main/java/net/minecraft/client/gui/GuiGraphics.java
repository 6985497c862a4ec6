// Stand-in for Minecraft's GuiGraphics: a screen's 2D draw calls; nothing is drawn, but every text drawn is kept (text, x, y, colour) so a screen can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {
    /** One piece of text as drawn, x being its left edge. */
    public record DrawnText(String text, int x, int y, int color) {}

    private static final TooltipFlag NORMAL_TOOLTIP = new TooltipFlag() { };

    private final List<DrawnText> texts = new ArrayList<>();

    public List<DrawnText> texts() {
        return texts;
    }

    /** Draws a w×h region of a texture of size texW×texH, from (u, v), at (x, y). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    /** Fills the rectangle (x1, y1)-(x2, y2) with an ARGB colour. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        texts.add(new DrawnText(s, centerX - font.m_92895_(s) / 2, y, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(text, x, y, color));
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** An item's tooltip at the mouse: its name, then the lines the item adds (normal mode), just right of and above the cursor. */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, NORMAL_TOOLTIP);
        for (int i = 0; i < lines.size(); i++) {
            texts.add(new DrawnText(lines.get(i).getString(), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFF));
        }
    }
}
