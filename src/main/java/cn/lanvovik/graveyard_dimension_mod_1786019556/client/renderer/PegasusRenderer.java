/*
 * Draws the Pegasus mob as a humanoid player model with one fixed texture, building the model the
 * same way the duelist renderer does.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.ModModelLayers;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders {@link PegasusEntity} with a vanilla humanoid {@link PlayerModel}.
 */
public class PegasusRenderer extends MobRenderer<PegasusEntity, PlayerModel<PegasusEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "graveyard_dimension_mod_1786019556", "textures/entity/pegasus.png");

    private static PlayerModel<PegasusEntity> makeModel(EntityRendererProvider.Context context) {
        // false selects the wide-armed player model, built from the Pegasus model layer.
        PlayerModel<PegasusEntity> model = new PlayerModel<>(
                context.m_174023_(ModModelLayers.PEGASUS_LAYER), false);
        // Passing true makes every model part visible, so the overlay parts of the skin are drawn
        // as well.
        model.m_8009_(true);
        return model;
    }

    public PegasusRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the shadow radius passed to the superclass.
        super(context, makeModel(context), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(PegasusEntity entity) {
        return TEXTURE;
    }
}
