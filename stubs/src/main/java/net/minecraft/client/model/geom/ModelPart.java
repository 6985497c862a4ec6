// Stand-in for Minecraft's ModelPart: a baked part with its cubes, named children, offset, rotation and visibility; render walks the tree and draws nothing.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

public final class ModelPart {
    /** One baked box: corners in pixels and its texture offset on a texture of the given size. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                       int u, int v, int texWidth, int texHeight) {}

    // Offset in pixels (1/16 block) and rotation in radians; yRot is the one the mod sets.
    public float x, y, z;
    public float xRot, zRot;
    public float f_104204_;
    public boolean f_104207_ = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void setPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        f_104204_ = pose.yRot;
        zRot = pose.zRot;
    }

    /** Moves the pose to this part's pivot (pixels to blocks) and turns it by the part's rotation (Z, Y, X). */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || f_104204_ != 0f || zRot != 0f) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, f_104204_, xRot));
        }
    }

    /** Walks this part and its children with their transforms; the cubes themselves are not drawn. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float r, float g, float b, float a) {
        if (!f_104207_) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
        }
        poseStack.m_85849_();
    }
}
