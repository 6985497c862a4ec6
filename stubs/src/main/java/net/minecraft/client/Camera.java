// Stand-in for Minecraft's Camera: the viewpoint of a frame, at an entity's eyes and turned by its yaw/pitch.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's eyes (its position blended over the partial tick) facing where it looks. */
    public void setup(Entity entity, float partialTick) {
        double x = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick;
        double y = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick;
        double z = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick;
        // Eyes sit at nine tenths of the entity's height.
        position = new Vec3(x, y + entity.m_20206_() * 0.9, z);
        yRot = entity.m_146908_();
        xRot = entity.m_146909_();
        float deg = (float) Math.PI / 180f;
        // Turns model space to face the viewer: a quad drawn in the XY plane then faces the camera.
        rotation.rotationYXZ(-yRot * deg, xRot * deg, 0f);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    /** Stand-in: the yaw and pitch (degrees) the camera was set up with. */
    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }
}
