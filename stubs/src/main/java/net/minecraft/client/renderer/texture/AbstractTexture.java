// Stand-in for Minecraft's AbstractTexture: a loaded texture and its filter settings (blur = linear filtering, mipmap).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class AbstractTexture {
    private final ResourceLocation location;
    private boolean blur, mipmap;

    public AbstractTexture(ResourceLocation location) {
        this.location = location;
    }

    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public ResourceLocation location() {
        return location;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isMipmap() {
        return mipmap;
    }
}
