// Stand-in for Minecraft's MapColor: the colour a block shows on maps (id and RGB).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283915_ = new MapColor(7, 0x007C00);
    public static final MapColor f_283869_ = new MapColor(5, 0xA0A0FF);

    public final int id;
    public final int col;

    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
