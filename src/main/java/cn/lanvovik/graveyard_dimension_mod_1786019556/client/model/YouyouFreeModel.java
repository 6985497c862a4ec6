/*
 * Draws the youyou entity as a mesh skinned to animated bones, with its data loaded lazily from
 * YouyouModelData. The animation hook samples the entity's current animation into the out pose,
 * and just after a switch it blends in a sample of the previous animation. Rendering then reads
 * out's per-bone matrices and transforms each bone's geometry on the CPU. It writes that geometry
 * either as flat-shaded triangles or as six-faced boxes, a choice fixed when the model is built.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.model;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouModelData;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouPose;
import cn.lanvovik.graveyard_dimension_mod_1786019556.config.ModConfig;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 有游的自由网格模型：每节骨头按当前姿势得到变换。两种样式：
 * 「三角形」逐个三角形绘制，带逐面法线；「方块」把每个盒子画成六面实体，带逐面法线。
 */
public class YouyouFreeModel extends EntityModel<YouyouEntity> {
    private static final float PIXEL_TO_BLOCK = 1f / 16f; // 1 方块 = 16 像素
    private static final float BLEND_TICKS = 6f; // 动画切换时的淡入时长（tick）

    /**
     * Fixed at construction, so later changes to the style setting affect only models built
     * afterwards.
     */
    private final boolean boxStyle;
    /**
     * Stays null until ready finds non-empty data, and both poses are built from that data at the
     * same time.
     */
    private YouyouModelData data;
    // 两个工作姿势：当前姿势，以及混合时用到的上一个动画的姿势
    private YouyouPose previous, out;

    // 复用的临时向量，避免每帧分配
    private final Vector3f triA = new Vector3f(), triB = new Vector3f(), triC = new Vector3f();
    /**
     * e1, e2 and nrm are shared by drawTriangles and quad, which works only because each one
     * finishes with them before the next starts.
     */
    private final Vector3f e1 = new Vector3f(), e2 = new Vector3f(), nrm = new Vector3f();
    private final Vector3f center = new Vector3f(), dir = new Vector3f();
    private final Vector3f[] boxCorners = new Vector3f[8];

    public YouyouFreeModel() {
        this(ModConfig.youyouStyle() == ModConfig.YouyouStyle.BOX);
    }

    public YouyouFreeModel(boolean boxStyle) {
        super(RenderType::m_110458_);
        this.boxStyle = boxStyle;
        for (int i = 0; i < boxCorners.length; i++)
            boxCorners[i] = new Vector3f();
    }

    /** 数据只加载一次；数据为空时什么都不渲染。 */
    private boolean ready() {
        // When the data is empty nothing is cached, so loading is retried on every call until it
        // succeeds; after that, the same data and poses are reused.
        if (data == null) {
            YouyouModelData d = YouyouModelData.get();
            if (d.isEmpty())
                return false;
            data = d;
            previous = new YouyouPose(d);
            out = new YouyouPose(d);
        }
        return !data.isEmpty();
    }

    public boolean isBoxStyle() {
        return boxStyle;
    }

    @Override
    public void m_6973_(YouyouEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        if (!ready())
            return;
        // 缩放在采样时一次性烘焙进姿势
        float s = ModConfig.youyouScale();

        // 按实体状态选定当前动画并采样姿势
        String want = e.resolvePoseAnim();
        e.switchPoseAnim(want, e.f_19797_);
        // Choosing and switching animations is done by the entity; this hook only reads back which
        // animation and which time to sample.
        out.evaluate(data.anim(e.getPoseAnim()), e.poseTimeMs(ageInTicks), s);

        // 动画切换后的一段时间内，从上一个动画淡入
        float blend = e.poseBlend(ageInTicks, BLEND_TICKS);
        // At blend 1 the previous animation is not sampled at all. Below that, for example at
        // blend 0.25, blendFrom receives 1 − 0.25 = 0.75, a weight that falls to 0 as the fade-in
        // completes.
        if (blend < 1f) {
            previous.evaluate(data.anim(e.getPosePrevAnim()), e.posePrevTimeMs(ageInTicks), s);
            out.blendFrom(previous, 1f - blend);
        }
    }

    public void m_7695_(PoseStack ps, VertexConsumer buf, int light, int overlay, float r, float g, float b,
            float a) {
        if (!ready())
            return;
        // The 1/16 scale sits between this stack call and the matching one at the end, so it never
        // carries over into later draws on the same stack.
        ps.m_85836_();
        // 模型像素到方块
        ps.m_85841_(PIXEL_TO_BLOCK, PIXEL_TO_BLOCK, PIXEL_TO_BLOCK);
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();
        // 贴图坐标以 1/10 像素为单位，换算成 UV
        float u = 1f / (10f * data.texWidth), v = 1f / (10f * data.texHeight);

        for (int bone = 0; bone < data.bones.length; bone++) {
            YouyouModelData.BoneGeo geo = data.geo[bone];
            Matrix4f B = out.matrix(bone);
            if (boxStyle)
                drawBoxes(geo, B, pose, normal, buf, light, overlay, r, g, b, a, u, v);
            else
                drawTriangles(geo, B, pose, normal, buf, light, overlay, r, g, b, a, u, v);
        }
        ps.m_85849_();
    }

    /**
     * 三角形样式：每个三角形一个面法线，不做平滑，保留面与面之间的棱角。
     */
    private void drawTriangles(YouyouModelData.BoneGeo geo, Matrix4f B, Matrix4f pose, Matrix3f normal,
            VertexConsumer buf, int light, int overlay, float r, float g, float b, float a, float u, float v) {
        float[] vert = geo.verts;
        int[] tri = geo.tris;
        // tris holds six ints per triangle: three vertex indices, a texture coordinate pair in
        // tenths of a pixel, and a flip sign. A trailing partial group is ignored.
        for (int ti = 0; ti + 5 < tri.length; ti += 6) {
            int i0 = tri[ti] * 3, i1 = tri[ti + 1] * 3, i2 = tri[ti + 2] * 3;
            if (i2 + 3 > vert.length)
                continue;

            B.transformPosition(vert[i0], vert[i0 + 1], vert[i0 + 2], triA);
            B.transformPosition(vert[i1], vert[i1 + 1], vert[i1 + 2], triB);
            B.transformPosition(vert[i2], vert[i2 + 1], vert[i2 + 2], triC);

            // 逐面法线：边的叉积，翻转标记为负时取反
            e1.set(triB).sub(triA);
            e2.set(triC).sub(triA);
            nrm.set(e2).cross(e1);
            if (tri[ti + 5] < 0)
                nrm.mul(-1f);
            // A zero-area triangle has no direction to normalize, so it gets straight up instead;
            // note that 1e-10 is compared with the squared length.
            if (nrm.lengthSquared() < 1e-10f)
                nrm.set(0f, 1f, 0f);
            else
                nrm.normalize();

            // Example: with texWidth 64, u is 1/640, so a stored coordinate of 120 tenths (pixel
            // 12) becomes (120+5)/640, the pixel centre. The ±4-tenth offsets then keep every
            // corner between pixels 12.1 and 12.9, inside that one texel.
            float cu = (tri[ti + 3] + 5) * u, cv = (tri[ti + 4] + 5) * v;
            float du = 4f * u, dv = 4f * v;
            vertex(buf, pose, normal, light, overlay, r, g, b, a, triA, nrm, cu - du, cv - dv);
            vertex(buf, pose, normal, light, overlay, r, g, b, a, triB, nrm, cu + du, cv - dv);
            vertex(buf, pose, normal, light, overlay, r, g, b, a, triC, nrm, cu, cv + dv);
        }
    }

    /**
     * 方块样式：把每个盒子画成六个面，带逐面法线；以盒中心判断法线朝外。
     */
    private void drawBoxes(YouyouModelData.BoneGeo geo, Matrix4f B, Matrix4f pose, Matrix3f normal,
            VertexConsumer buf, int light, int overlay, float r, float g, float b, float a, float u, float v) {
        int[] box = geo.boxes; // 每盒 8 个数：两个对角 (x0,y0,z0,x1,y1,z1) ×1000，再加贴图坐标 (tu,tv)
        // Trailing ints that don't fill a group of 8 are ignored. Example: a corner value of 2500
        // becomes 2.5 pixels in bone space.
        for (int o = 0; o + 7 < box.length; o += 8) {
            float x0 = box[o] / 1000f, y0 = box[o + 1] / 1000f, z0 = box[o + 2] / 1000f;
            float x1 = box[o + 3] / 1000f, y1 = box[o + 4] / 1000f, z1 = box[o + 5] / 1000f;
            float cu = (box[o + 6] + 5) * u, cv = (box[o + 7] + 5) * v;

            B.transformPosition(x0, y0, z0, boxCorners[0]); // 底 (y0)
            B.transformPosition(x1, y0, z0, boxCorners[1]);
            B.transformPosition(x1, y0, z1, boxCorners[2]);
            B.transformPosition(x0, y0, z1, boxCorners[3]);
            B.transformPosition(x0, y1, z0, boxCorners[4]); // 顶 (y1)
            B.transformPosition(x1, y1, z0, boxCorners[5]);
            B.transformPosition(x1, y1, z1, boxCorners[6]);
            B.transformPosition(x0, y1, z1, boxCorners[7]);

            // 中心 = 8 角平均，用于判断各面法线的朝外方向
            center.set(boxCorners[0]).add(boxCorners[1]).add(boxCorners[2]).add(boxCorners[3])
                    .add(boxCorners[4]).add(boxCorners[5]).add(boxCorners[6]).add(boxCorners[7]).mul(0.125f);

            // Each corner list below only needs to go around its face in order. quad works out the
            // outward normal itself, so the faces' winding may differ.
            quad(buf, pose, normal, light, overlay, r, g, b, a, cu, cv, u, v, center,
                    boxCorners[0], boxCorners[1], boxCorners[2], boxCorners[3]); // 底面 (y0)
            quad(buf, pose, normal, light, overlay, r, g, b, a, cu, cv, u, v, center,
                    boxCorners[7], boxCorners[6], boxCorners[5], boxCorners[4]); // 顶面 (y1)
            quad(buf, pose, normal, light, overlay, r, g, b, a, cu, cv, u, v, center,
                    boxCorners[4], boxCorners[5], boxCorners[1], boxCorners[0]); // z0 面
            quad(buf, pose, normal, light, overlay, r, g, b, a, cu, cv, u, v, center,
                    boxCorners[3], boxCorners[2], boxCorners[6], boxCorners[7]); // z1 面
            quad(buf, pose, normal, light, overlay, r, g, b, a, cu, cv, u, v, center,
                    boxCorners[0], boxCorners[4], boxCorners[7], boxCorners[3]); // x0 面
            quad(buf, pose, normal, light, overlay, r, g, b, a, cu, cv, u, v, center,
                    boxCorners[1], boxCorners[2], boxCorners[6], boxCorners[5]); // x1 面
        }
    }

    /**
     * 画一个四边形面：四个角按环状顺序给出，法线取两条对角线的叉积，
     * 若指向盒中心则翻转为朝外。
     */
    private void quad(VertexConsumer buf, Matrix4f pose, Matrix3f normalMat, int light, int overlay, float r, float g,
            float b, float a, float cu, float cv, float u, float v,
            Vector3f center, Vector3f a0, Vector3f a1, Vector3f a2, Vector3f a3) {
        e1.set(a2).sub(a0); // 对角线
        e2.set(a3).sub(a1); // 另一条对角线
        nrm.set(e1).cross(e2);
        if (nrm.lengthSquared() < 1e-10f) // 退化面
            nrm.set(0f, 1f, 0f);
        else
            nrm.normalize();

        // 面中心相对盒中心的方向；法线朝内就翻转
        dir.set(a0).add(a1).add(a2).add(a3).mul(0.25f).sub(center);
        // Example: for the bottom face, the face centre lies below the box centre, so dir points
        // down. A normal that came out pointing up gives a negative dot product and is flipped.
        if (nrm.x * dir.x + nrm.y * dir.y + nrm.z * dir.z < 0f)
            nrm.mul(-1f);

        // As in drawTriangles, all four corners stay within the single texel around (cu, cv), so
        // each box face samples only that texel.
        float du = 4f * u, dv = 4f * v;
        vertex(buf, pose, normalMat, light, overlay, r, g, b, a, a0, nrm, cu - du, cv - dv);
        vertex(buf, pose, normalMat, light, overlay, r, g, b, a, a1, nrm, cu + du, cv - dv);
        vertex(buf, pose, normalMat, light, overlay, r, g, b, a, a2, nrm, cu + du, cv + dv);
        vertex(buf, pose, normalMat, light, overlay, r, g, b, a, a3, nrm, cu - du, cv + dv);
    }

    /**
     * Colour, overlay and light are the same for every vertex; only position, UV and normal vary.
     * Position and normal are mapped through the pose and normal matrices here, not by the
     * callers.
     */
    private static void vertex(VertexConsumer buf, Matrix4f pose, Matrix3f normalMat, int light, int overlay,
            float r, float g, float b, float a, Vector3f p, Vector3f n, float u, float v) {
        buf.m_252986_(pose, p.x(), p.y(), p.z()).m_85950_(r, g, b, a)
                .m_7421_(u, v).m_86008_(overlay).m_85969_(light).m_252939_(normalMat, n.x(), n.y(), n.z()).m_5752_();
    }
}
