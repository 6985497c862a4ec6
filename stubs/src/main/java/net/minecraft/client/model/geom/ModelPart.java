// Stand-in for Minecraft's ModelPart: a baked part with its cubes, named children, offset, rotation and visibility; render walks the tree and hands each cube's faces to the vertex consumer.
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
                       int u, int v, int texWidth, int texHeight) {
        /** Corners of each face (bit 1 = max x, 2 = max y, 4 = max z) and its outward normal. */
        private static final int[][] FACES = {{0, 4, 6, 2, -1, 0, 0}, {1, 3, 7, 5, 1, 0, 0}, {0, 1, 5, 4, 0, -1, 0},
                {2, 6, 7, 3, 0, 1, 0}, {0, 2, 3, 1, 0, 0, -1}, {4, 5, 7, 6, 0, 0, 1}};

        /** Four vertices per face, in blocks; every vertex takes the cube's texture offset as its UV. */
        void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
            for (int[] face : FACES) {
                for (int i = 0; i < 4; i++) {
                    int c = face[i];
                    consumer.m_252986_(pose.m_252922_(), ((c & 1) == 0 ? minX : maxX) / 16f,
                                    ((c & 2) == 0 ? minY : maxY) / 16f, ((c & 4) == 0 ? minZ : maxZ) / 16f)
                            .m_85950_(r, g, b, a).m_7421_((float) u / texWidth, (float) v / texHeight)
                            .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), face[4], face[5], face[6]).m_5752_();
                }
            }
        }
    }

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

    /** Walks this part and its children with their transforms, handing each cube's six faces to the consumer. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float r, float g, float b, float a) {
        if (!f_104207_) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        for (Cube cube : cubes) cube.emit(poseStack.m_85850_(), consumer, packedLight, packedOverlay, r, g, b, a);
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
        }
        poseStack.m_85849_();
    }
}
