// Stand-in for Minecraft's PartPose: a model part's starting offset (pixels) and rotation (radians).
package net.minecraft.client.model.geom;

public final class PartPose {
    public final float x, y, z, xRot, yRot, zRot;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** Offset only, no rotation. */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z, 0f, 0f, 0f);
    }
}
