// Stand-in for Forge's KeyConflictContext: when a key mapping counts; IN_GAME only while no screen is open.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    UNIVERSAL,
    IN_GAME;

    public boolean isActive() {
        return this == UNIVERSAL || Minecraft.m_91087_().f_91080_ == null;
    }
}
