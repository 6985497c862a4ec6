// Stand-in for Minecraft's KeyMapping: a key binding with its key and conflict context, held down or not by keyboard input
// (its name and category only label it in a controls screen, which the stand-in does not have).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, String category) {
        this.context = context;
        this.key = key;
        ALL.add(this);
    }

    /** Held down, and its context is active (an IN_GAME key does not count while a screen is open). */
    public boolean m_90857_() {
        return down && context.isActive();
    }

    /** Whether a key event with this GLFW key code is this mapping's key. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.getValue() == keyCode;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Keyboard input: every mapping bound to this key goes down or up. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : ALL) {
            if (m.key == key) m.down = down;
        }
    }

    /** Every mapping is let go, as when a screen opens. */
    public static void releaseAll() {
        for (KeyMapping m : ALL) m.down = false;
    }
}
