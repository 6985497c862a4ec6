/*
 * Renders the Youyou entity with a new YouyouFreeModel and a 0.5 value passed to MobRenderer, and
 * looks up its texture from shared YouyouModelData on each call.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.client.renderer;

import cn.lanvovik.graveyard_dimension_mod_1786019556.client.model.YouyouFreeModel;
import cn.lanvovik.graveyard_dimension_mod_1786019556.client.youyou.YouyouModelData;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class YouyouRenderer extends MobRenderer<YouyouEntity, YouyouFreeModel> {

    public YouyouRenderer(EntityRendererProvider.Context context) {
        super(context, new YouyouFreeModel(), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(YouyouEntity entity) {
        // Read through YouyouModelData.get(), so changing that texture changes every Youyou entity
        // at once.
        return YouyouModelData.get().texture;
    }

    @Override
    protected float m_6441_(YouyouEntity livingEntity) {
        // 不做翻转
        return 0f;
    }
}
