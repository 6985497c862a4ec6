// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinate meaning "no hurt tint, no white flash".
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** u = 0 (no white flash) in the low 16 bits, v = 10 (no red hurt tint) in the high 16 bits. */
    public static final int f_118083_ = 10 << 16;
}
