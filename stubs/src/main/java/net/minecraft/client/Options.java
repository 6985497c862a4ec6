// Stand-in for Minecraft's Options: the client's settings, here its key mappings (the inventory key E, and every mapping registered) and the camera view.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_E), "key.categories.inventory");

    /** The key mappings listed among the game's controls. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92092_));

    /** The view is third person (F5): the client player's own model is drawn too. */
    public boolean thirdPerson;
}
