/*
 * Collects seven entity types in one deferred register. Each entry is a supplier, so its builder
 * runs only when the register fires on the bus passed to register, and the RegistryObject fields
 * resolve only after that. Every entry chains the same builder calls with its own numbers and ends
 * with m_20712_, which is given the same string as its registry name. ANKH, SWORD_BINDER and
 * YOUYOU_SONIC_WAVE are MISC and also call m_20716_; KURIBOH, PEGASUS and YOUYOU are CREATURE, and
 * DUELIST is MONSTER.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.AnkhEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.KuribohEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.PegasusEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.SwordBinderEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.YouyouSonicWaveEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 实体注册表
 */
public class ModEntities {
    /**
     * All seven ids take this namespace, so "ankh" becomes
     * graveyard_dimension_mod_1786019556:ankh.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "graveyard_dimension_mod_1786019556");

    /**
     * ANKH passes 1.0 and 2.5 to m_20699_, 64 to m_20702_ and 1 to m_20717_.
     */
    public static final RegistryObject<EntityType<AnkhEntity>> ANKH = ENTITY_TYPES.register("ankh",
            () -> EntityType.Builder.<AnkhEntity>m_20704_(AnkhEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 2.5f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("ankh")
    );

    /**
     * Same chain as ANKH except 0.1 by 0.1 for m_20699_, the smallest pair in this register.
     */
    public static final RegistryObject<EntityType<SwordBinderEntity>> SWORD_BINDER = ENTITY_TYPES.register("sword_binder",
            () -> EntityType.Builder.<SwordBinderEntity>m_20704_(SwordBinderEntity::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("sword_binder")
    );

    /**
     * Unlike the MISC entries, KURIBOH has no m_20716_ call.
     */
    public static final RegistryObject<EntityType<KuribohEntity>> KURIBOH = ENTITY_TYPES.register("kuriboh",
            () -> EntityType.Builder.<KuribohEntity>m_20704_(KuribohEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 0.8f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("kuriboh")
    );

    /**
     * DUELIST and PEGASUS pass identical numbers (0.6, 1.95, 10, 6) and differ only in mob
     * category.
     */
    public static final RegistryObject<EntityType<DuelistEntity>> DUELIST = ENTITY_TYPES.register("duelist",
            () -> EntityType.Builder.<DuelistEntity>m_20704_(DuelistEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(10)
                    .m_20717_(6)
                    .m_20712_("duelist")
    );

    public static final RegistryObject<EntityType<PegasusEntity>> PEGASUS = ENTITY_TYPES.register("pegasus",
            () -> EntityType.Builder.<PegasusEntity>m_20704_(PegasusEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(10)
                    .m_20717_(6)
                    .m_20712_("pegasus")
    );

    /**
     * YOUYOU passes 0.7 and 0.9, then 10 and 2, and has no m_20716_ call.
     */
    public static final RegistryObject<EntityType<YouyouEntity>> YOUYOU = ENTITY_TYPES.register("youyou",
            () -> EntityType.Builder.<YouyouEntity>m_20704_(YouyouEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7f, 0.9f)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("youyou")
    );

    /**
     * Same MISC chain as ANKH, with 0.25 by 0.25, then 8 and 1.
     */
    public static final RegistryObject<EntityType<YouyouSonicWaveEntity>> YOUYOU_SONIC_WAVE =
            ENTITY_TYPES.register("youyou_sonic_wave",
                    () -> EntityType.Builder.<YouyouSonicWaveEntity>m_20704_(YouyouSonicWaveEntity::new, MobCategory.MISC)
                            .m_20699_(0.25f, 0.25f)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20716_()
                            .m_20712_("youyou_sonic_wave")
            );

    /**
     * None of the suppliers above run until this has been called with a bus.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
