/*
 * Draws the duelist mob as a humanoid player model whose skin comes from a fixed table of four
 * textures, indexed by the entity's variant.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.ModModelLayers;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders {@link DuelistEntity} with a vanilla humanoid {@link PlayerModel}
 * and a variant-specific skin picked from {@code textures/entity/duelist/duelist_0..3.png}.
 */
public class DuelistRenderer extends MobRenderer<DuelistEntity, PlayerModel<DuelistEntity>> {

    /**
     * Filled once when the class loads, with duelist_0.png to duelist_3.png in index order.
     */
    private static final ResourceLocation[] SKINS = new ResourceLocation[4];
    static {
        for (int i = 0; i < SKINS.length; i++) {
            SKINS[i] = ResourceLocation.fromNamespaceAndPath(
                    "graveyard_dimension_mod_1786019556",
                    "textures/entity/duelist/duelist_" + i + ".png");
        }
    }

    private static PlayerModel<DuelistEntity> makeModel(EntityRendererProvider.Context context) {
        // false picks the wide-armed player model; its parts come from the duelist's own model
        // layer.
        PlayerModel<DuelistEntity> model = new PlayerModel<>(
                context.m_174023_(ModModelLayers.DUELIST_LAYER), false);
        model.m_8009_(true); // make all parts visible, including the hat/sleeve overlays
        return model;
    }

    public DuelistRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the shadow radius handed to the superclass.
        super(context, makeModel(context), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(DuelistEntity entity) {
        // The variant is bounded by 0 and SKINS.length - 1, which is 3, before indexing; a variant
        // of 2 selects duelist_2.png.
        return SKINS[Mth.m_14045_(entity.getVariant(), 0, SKINS.length - 1)];
    }
}
