// Stand-in for Minecraft's TextureManager: one texture object per location, made on first request.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture m_118506_(ResourceLocation location) {
        return textures.computeIfAbsent(location, k -> new AbstractTexture());
    }
}
