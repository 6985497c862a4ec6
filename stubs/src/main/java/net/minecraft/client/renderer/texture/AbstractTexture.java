// Stand-in for Minecraft's AbstractTexture: a loaded texture; filter settings are taken and ignored.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
    public void m_117960_(boolean blur, boolean mipmap) {
    }
}
