/*
 * Computes a world matrix for every bone of a YouyouModelData from one animation at one point in
 * time. evaluate() first samples each channel into flat per-bone rotation and position buffers,
 * then walks the bones in index order, building a local matrix per bone and multiplying it onto
 * its parent's world matrix or onto the model root transform. blendFrom() can afterwards mix
 * another pose's matrices into this one, and matrix() hands out a bone's current matrix. All
 * buffers and matrices are reused, so each evaluate overwrites the previous result.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouModelData.Anim;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouModelData.Channel;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouModelData.Key;

import java.util.Arrays;

import javax.annotation.Nullable;

import org.joml.Matrix4f;

/**
 * 按悠悠自带的动画曲线和关节树刷新每根骨骼的世界矩阵
 *
 * <h3>插值</h3>
 * 位于相邻关键帧之间才插值，否则钳在端点。插值模式：s=取最近的一帧
 * e=缓入缓出（余弦）c=Catmull-Rom，其他为线性。pos 直接加到骨骼原点上；rot 是 `ZYX` 顺序的度欧拉角。
 *
 * <h3>父矩阵复合</h3>
 * 每根骨骼的局部变换 = 平移到 (相对父骨骼的原点 + 位移) + Rz·Ry·Rx，
 * 和父骨骼世界矩阵相乘。根骨骼乘的是模型根变换（接地偏移 + 尺寸缩放）。
 */
public final class YouyouPose {

    private final YouyouModelData data;
    /** 每根骨骼的世界矩阵，下标即骨骼号 */
    private final Matrix4f[] world;
    /**
     * Three floats per bone, in degrees, reset to zero at the start of every evaluate.
     */
    private final float[] rot; // 每骨骼 x,y,z 角度
    private final float[] pos; // 每骨骼 x,y,z 位移

    // 混合时把 joml 矩阵拆成 float[]，复用这两个缓冲，避免每次分配。
    private final float[] bufDst = new float[16];
    private final float[] bufSrc = new float[16];

    /**
     * False for a zero-bone model; then evaluate and blendFrom do nothing and the single
     * placeholder matrix stays identity.
     */
    private final boolean evaluated;

    public YouyouPose(YouyouModelData data) {
        this.data = data;
        // At least one slot, so matrix(0) still returns an identity matrix for empty data.
        int n = Math.max(1, data.bones.length);
        this.world = new Matrix4f[n];
        for (int i = 0; i < n; i++) {
            this.world[i] = new Matrix4f();
        }
        this.rot = new float[n * 3];
        this.pos = new float[n * 3];
        this.evaluated = data.bones.length > 0;
    }

    /**
     * 刷新所有骨骼。
     *
     * @param anim    正在播的，可以空
     * @param timeMs  动画内时间（毫秒）；循环动画取模到一圈内，其他的钳到 [0, 长度]
     * @param modelScale 体型缩放
     */
    public void evaluate(@Nullable Anim anim, float timeMs, float modelScale) {
        if (!evaluated) {
            return;
        }
        // Bones without a channel keep zero rotation and zero extra offset.
        Arrays.fill(rot, 0f);
        Arrays.fill(pos, 0f);

        if (anim != null) {
            float t;
            if (anim.loop() && anim.lengthMs() > 0) {
                // The double modulo keeps negative times in range: with length 1000, time -250
                // gives -250 + 1000 = 750.
                t = ((timeMs % anim.lengthMs()) + anim.lengthMs()) % anim.lengthMs();
            } else {
                t = Math.max(0f, Math.min(timeMs, anim.lengthMs()));
            }
            for (Channel ch : anim.channels()) {
                float[] target = ch.rotation() ? rot : pos;
                // Each bone owns three consecutive slots, so bone 2 writes indices 6, 7 and 8.
                sample(ch.keys(), t, target, ch.bone() * 3);
            }
        }

        // Applied to a point, this scales it and flips Y first, then lifts it by groundY.
        Matrix4f modelTransform = new Matrix4f()
                .translate(0f, data.groundY, 0f) // 模型根的接地偏移
                .scale(modelScale, -modelScale, modelScale); // Y 轴翻转

        YouyouModelData.Bone[] bones = data.bones;
        // Relies on each parent having a lower index than its children, so world[p] is already
        // updated when a child reads it.
        for (int i = 0; i < bones.length; i++) {
            YouyouModelData.Bone b = bones[i];
            int p = b.parent();
            // 子骨骼的原点换算成相对父骨骼的偏移
            float ox = b.ox(), oy = b.oy(), oz = b.oz();
            // A root keeps its absolute origin; a child's origin becomes the difference from its
            // parent's origin.
            if (p >= 0) {
                YouyouModelData.Bone pb = bones[p];
                ox -= pb.ox();
                oy -= pb.oy();
                oz -= pb.oz();
            }
            // Applied to a point, X rotation comes first, then Y, then Z, then the translation.
            Matrix4f local = new Matrix4f()
                    .translate(ox + pos[i * 3], oy + pos[i * 3 + 1], oz + pos[i * 3 + 2])
                    .rotateZ((float) Math.toRadians(rot[i * 3 + 2]))
                    .rotateY((float) Math.toRadians(rot[i * 3 + 1]))
                    .rotateX((float) Math.toRadians(rot[i * 3]));
            Matrix4f base = p >= 0 ? world[p] : modelTransform;
            world[i].set(base).mul(local);
        }
    }

    /** 把另一张姿势按 {@code alpha}（超过 1 按 1 算）线性混到当前骨骼矩阵上。 */
    public void blendFrom(YouyouPose other, float alpha) {
        // A non-positive alpha leaves this pose unchanged; the loop uses this pose's bone count
        // for both poses.
        if (!evaluated || alpha <= 0f) {
            return;
        }
        float a = Math.min(1f, alpha);
        for (int i = 0; i < data.bones.length; i++) {
            Matrix4f dst = world[i];
            dst.get(bufDst);
            other.world[i].get(bufSrc);
            for (int k = 0; k < 16; k++) {
                // Element-wise linear mix: with a = 0.25, an element going from 0 toward 1 becomes
                // 0.25.
                bufDst[k] += (bufSrc[k] - bufDst[k]) * a;
            }
            dst.set(bufDst);
        }
    }

    /**
     * Returns the live matrix, which the next evaluate or blendFrom overwrites.
     */
    public Matrix4f matrix(int bone) {
        return world[bone];
    }

    /* ----------------------------- 时间轴插值 ----------------------------- */

    /** 往 {@code out[off..off+2]} 里写入这条曲线在此时刻的值。 */
    private static void sample(Key[] keys, float time, float[] out, int off) {
        if (keys.length == 0) {
            return;
        }
        // Before the first key or after the last, the curve holds that key's value.
        if (time <= keys[0].timeMs()) {
            set(out, off, keys[0]);
            return;
        }
        if (time >= keys[keys.length - 1].timeMs()) {
            set(out, off, keys[keys.length - 1]);
            return;
        }
        // 找到夹住这个时间的那两个关键帧
        int i = 0;
        // Assumes keys are sorted by time; the bound keeps b = keys[i + 1] in range.
        while (i + 2 < keys.length && keys[i + 1].timeMs() <= time) {
            i++;
        }
        Key a = keys[i];
        Key b = keys[i + 1];
        float span = b.timeMs() - a.timeMs();
        // Two keys at the same time give t = 0, so the earlier key's value is used.
        float t = span <= 0f ? 0f : (time - a.timeMs()) / span;
        switch (a.interp()) {
            // The mode comes from the earlier key of the pair and governs the whole segment up to
            // the next key.
            case 's' -> set(out, off, t < 0.5f ? a : b);
            case 'e' -> {
                // Cosine easing: t = 0.25 gives about 0.146, t = 0.5 gives exactly 0.5.
                float e = (1f - (float) Math.cos(Math.PI * t)) * 0.5f;
                lerp(out, off, a, b, e);
            }
            case 'c' -> {
                // At the ends of the key list the neighbour index is clamped, so the end key
                // itself serves as the outer control point.
                Key p0 = keys[Math.max(0, i - 1)];
                Key p3 = keys[Math.min(keys.length - 1, i + 2)];
                out[off] = catmull(p0.x(), a.x(), b.x(), p3.x(), t);
                out[off + 1] = catmull(p0.y(), a.y(), b.y(), p3.y(), t);
                out[off + 2] = catmull(p0.z(), a.z(), b.z(), p3.z(), t);
            }
            default -> lerp(out, off, a, b, t);
        }
    }

    private static void set(float[] out, int off, Key k) {
        out[off] = k.x();
        out[off + 1] = k.y();
        out[off + 2] = k.z();
    }

    private static void lerp(float[] out, int off, Key a, Key b, float t) {
        out[off] = a.x() + (b.x() - a.x()) * t;
        out[off + 1] = a.y() + (b.y() - a.y()) * t;
        out[off + 2] = a.z() + (b.z() - a.z()) * t;
    }

    /** 经典 Catmull-Rom（tau=0.5）。 */
    private static float catmull(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        // Passes through p1 at t = 0 and p2 at t = 1, with p0 and p3 only shaping the curve in
        // between.
        return 0.5f * ((2f * p1) + (-p0 + p2) * t + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2
                + (-p0 + 3f * p1 - 3f * p2 + p3) * t3);
    }
}
