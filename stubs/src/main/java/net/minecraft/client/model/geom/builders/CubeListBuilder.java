// Stand-in for Minecraft's CubeListBuilder: collects the boxes of one part, each with the texture offset current when it was added.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    /** One box as added: origin and size in pixels, texture offset and growth. */
    record CubeDef(float x, float y, float z, float w, float h, float d, int u, int v, CubeDeformation grow) {
        ModelPart.Cube bake(int texWidth, int texHeight) {
            return new ModelPart.Cube(x - grow.growX, y - grow.growY, z - grow.growZ,
                    x + w + grow.growX, y + h + grow.growY, z + d + grow.growZ, u, v, texWidth, texHeight);
        }
    }

    final List<CubeDef> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.f_171458_);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new CubeDef(x, y, z, w, h, d, u, v, grow));
        return this;
    }
}
