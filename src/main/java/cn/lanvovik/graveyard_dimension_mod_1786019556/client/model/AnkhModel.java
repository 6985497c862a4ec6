/*
 * Builds a motionless ankh model. createBodyLayer describes one thin upright panel on a 64×64
 * texture, the constructor keeps the baked root part, and the root getter hands that part to
 * rendering. The animation hook is empty, so the panel is drawn unposed every frame.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.model;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.AnkhEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * 一块不动的竖直面板，贴图 64×64。
 */
public class AnkhModel<T extends AnkhEntity> extends HierarchicalModel<T> {
    private final ModelPart root;

    public AnkhModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // 一块高大的薄面板，U,V=0,0
        root.m_171599_("panel",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-15.5f, -19, -0.5f, 31, 38, 1f),
                PartPose.m_171419_(0, 0, 0));
        // The 31×38×1 panel unfolds from UV 0,0 to 2×(1+31)=64 texels wide and 1+38=39 tall, so it
        // exactly fills this sheet's width.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(T e, float pt, float ps, float age, float yaw, float pitch) {
    }
}
