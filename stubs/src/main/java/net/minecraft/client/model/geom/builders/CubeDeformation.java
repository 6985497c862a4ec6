// Stand-in for Minecraft's CubeDeformation: how many pixels a box grows on each side (overlay layers grow, NONE keeps the size).
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0f, 0f, 0f);

    final float growX, growY, growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    /** This deformation grown by a further amount on every side. */
    public CubeDeformation extend(float grow) {
        return new CubeDeformation(growX + grow, growY + grow, growZ + grow);
    }
}
