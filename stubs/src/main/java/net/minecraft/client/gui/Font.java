// Stand-in for Minecraft's Font: measures text (a fixed 6 px per character: 5 px glyph + 1 px spacing); drawing draws nothing, but text drawn in the world is kept for the frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class Font {
    private static final int CHAR_WIDTH = 6;

    private final List<String> worldTexts = new ArrayList<>();

    /** Stand-in: the texts drawn in the world this frame, in order (each frame starts with none). */
    public List<String> worldTexts() {
        return worldTexts;
    }

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** Draws text in the world with the given pose; returns the x where the text ends. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        worldTexts.add(text);
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode {
        /** Seen through blocks, like a name tag. */
        SEE_THROUGH
    }
}
