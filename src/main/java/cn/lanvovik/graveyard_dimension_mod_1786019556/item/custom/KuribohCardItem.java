/*
 * A ☆1 monster card that holds one per stack, with traits taken from the Kuriboh entity type.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;
import cn.lanvovik.graveyard_dimension_mod_1786019556.monster.MonsterTraits;

/**
 * 栗子球（Kuriboh，☆1）卡。手持时受到的一次伤害被抵消，由 ModForgeEvents.onLivingHurt 处理。
 */
public class KuribohCardItem extends MonsterCardItem {

    public KuribohCardItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    protected MonsterTraits.Traits traits() { return MonsterTraits.of(ModEntities.KURIBOH.get()); }

    @Override
    public int starLevel() { return 1; }
}
