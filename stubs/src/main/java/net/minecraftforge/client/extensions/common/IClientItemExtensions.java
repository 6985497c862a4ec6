// Stand-in for Forge's IClientItemExtensions: client-side hooks an item hands out from initializeClient, here its custom item renderer.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** By default a plain renderer that draws nothing special. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        Minecraft mc = Minecraft.m_91087_();
        return new BlockEntityWithoutLevelRenderer(mc.m_167982_(), mc.m_167973_());
    }
}
