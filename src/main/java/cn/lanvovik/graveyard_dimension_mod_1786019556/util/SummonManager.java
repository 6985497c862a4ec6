/*
 * Records how a monster entered play and who controls it, as strings in its persistent data, and
 * tracks each summoner's normal-summon cooldown. The normal, tribute and special summon entry
 * points write the type and source through mark. The readers treat a source equal to the old
 * snatch value as a control marker, not a summon. The control source has its own key, and
 * markControlTransferred or migrateLegacySnatchTag move old snatch markers into it. Normal and
 * tribute summons set the summoner's cooldown; tickSummoner counts it down, and allowNormalSummon
 * or canNormalSummonQuietly check it.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 召唤标记：把召唤类型与来源写入怪兽的 persistent data（SummonType + SummonSource），
 * 控制权来源单独记录在 {@link #TAG_CONTROL_SOURCE}。
 * 普召冷却记录在召唤者身上：{@link #TAG_NORMAL_COOLDOWN} = 剩余 ticks。
 */
public final class SummonManager {

    private SummonManager() {}

    // ── NBT key：写到怪兽实体的 persistent data 里 ──
    /** 值为 {@link SummonType#name()}。 */
    public static final String TAG_SUMMON_TYPE = "SummonType";
    /**
     * 召唤来源，如 {@link #SOURCE_MONSTER_CARD} / {@link #SOURCE_MONSTER_REBORN} /
     * {@link #SOURCE_MULTIPLY} / {@link #SOURCE_SKILL}。
     * 旧数据若存了 {@link #CONTROL_SOURCE_SNATCH}，由 {@link #migrateLegacySnatchTag} 转为控制权来源。
     */
    public static final String TAG_SUMMON_SOURCE = "SummonSource";
    /**
     * 怪兽控制权来源，与 {@link #TAG_SUMMON_SOURCE} 分开记录。
     */
    public static final String TAG_CONTROL_SOURCE = "MonsterControlSource";
    /** 普召冷却：剩余 ticks，存在召唤者的 persistent data 里。 */
    public static final String TAG_NORMAL_COOLDOWN = "NormalSummonCooldown";
    /**
     * The messages divide this by 20, so players see 10 seconds.
     */
    public static final int NORMAL_SUMMON_COOLDOWN_TICKS = 200;

    /** 怪兽卡。 */
    public static final String SOURCE_MONSTER_CARD = "monster_card";
    /** 怪兽的复苏。 */
    public static final String SOURCE_MONSTER_REBORN = "monster_reborn";
    /** 成倍魔力。 */
    public static final String SOURCE_MULTIPLY = "multiply";
    /** 技能发动。 */
    public static final String SOURCE_SKILL = "skill";
    /** 控制权来源：夺取。 */
    public static final String CONTROL_SOURCE_SNATCH = "snatch_steal";

    // ── 标记写入 ──

    private static void mark(LivingEntity monster, SummonType type, String sourceKey) {
        CompoundTag data = monster.getPersistentData();
        // Both keys are overwritten, so a later summon replaces an earlier type and source, while
        // the control source is left alone.
        data.m_128359_(TAG_SUMMON_TYPE, type.name());
        data.m_128359_(TAG_SUMMON_SOURCE, sourceKey);
    }

    /**
     * 读取单位的当前召唤类型。召唤来源为 {@link #CONTROL_SOURCE_SNATCH} 的旧标记不算召唤标记，返回 null。
     */
    @Nullable
    public static SummonType summonTypeOf(@Nullable LivingEntity monster) {
        if (monster == null) return null;
        CompoundTag data = monster.getPersistentData();
        String source = data.m_128461_(TAG_SUMMON_SOURCE);
        // A legacy snatch source hides any stored type, so such monsters read as not summoned.
        if (CONTROL_SOURCE_SNATCH.equals(source)) return null;
        return SummonType.fromNbt(data.m_128461_(TAG_SUMMON_TYPE));
    }

    /** Entity 重载：仅 LivingEntity 才会读到标记；其它一律返回 null。 */
    @Nullable
    public static SummonType summonTypeOf(@Nullable Entity entity) {
        // Any non-living entity, or null, yields null.
        return entity instanceof LivingEntity le ? summonTypeOf(le) : null;
    }

    /** 召唤来源；未标记返回 null。控制权标记（{@link #CONTROL_SOURCE_SNATCH}）不返回。 */
    public static String summonSourceOf(LivingEntity monster) {
        String s = monster.getPersistentData().m_128461_(TAG_SUMMON_SOURCE);
        // A missing, empty or legacy snatch source all give null.
        return (s == null || s.isEmpty() || CONTROL_SOURCE_SNATCH.equals(s)) ? null : s;
    }

    public static boolean isNormalSummoned(@Nullable LivingEntity monster) {
        return summonTypeOf(monster) == SummonType.NORMAL;
    }

    public static boolean isSpecialSummoned(@Nullable LivingEntity monster) {
        return summonTypeOf(monster) == SummonType.SPECIAL;
    }

    // ── 各来源召唤入口：直接打上对应标记 ──

    /** 怪兽卡普召。召唤者进入 {@link #NORMAL_SUMMON_COOLDOWN_TICKS} ticks 普召冷却。 */
    public static void normalSummon(LivingEntity monster, @Nullable LivingEntity summoner) {
        mark(monster, SummonType.NORMAL, SOURCE_MONSTER_CARD);
        // With no summoner the monster is still marked, but no cooldown is started and no message
        // is sent.
        if (summoner == null) return;
        summoner.getPersistentData().m_128405_(TAG_NORMAL_COOLDOWN, NORMAL_SUMMON_COOLDOWN_TICKS);
        if (summoner instanceof Player p) {
            p.m_5661_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.summon_normal",
                    monster.m_5446_(), NORMAL_SUMMON_COOLDOWN_TICKS / 20), true);
        }
    }

    /** 上级召唤：tributesUsed 用于提示文案展示；同样进入普召冷却。 */
    public static void tributeSummon(LivingEntity monster, @Nullable LivingEntity summoner, int tributesUsed) {
        // Same cooldown and flow as normalSummon, with type TRIBUTE; tributesUsed only fills the
        // message.
        mark(monster, SummonType.TRIBUTE, SOURCE_MONSTER_CARD);
        if (summoner == null) return;
        summoner.getPersistentData().m_128405_(TAG_NORMAL_COOLDOWN, NORMAL_SUMMON_COOLDOWN_TICKS);
        if (summoner instanceof Player p) {
            p.m_5661_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.summon_tribute",
                    monster.m_5446_(), tributesUsed, NORMAL_SUMMON_COOLDOWN_TICKS / 20), true);
        }
    }

    /** 特殊召唤；announce 为 true 时向召唤玩家提示。 */
    public static void specialSummon(LivingEntity monster, @Nullable LivingEntity summoner, String sourceKey, boolean announce) {
        // Special summons start no cooldown; the sourceKey is stored as given, and the message is
        // sent only when announce is set and the summoner is a player.
        mark(monster, SummonType.SPECIAL, sourceKey);
        if (announce && summoner instanceof Player p) {
            p.m_5661_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.summon_special",
                    monster.m_5446_(), sourceName(sourceKey)), true);
        }
    }

    /**
     * 写入控制权来源，不覆盖已有的 TAG_SUMMON_TYPE / TAG_SUMMON_SOURCE；
     * 仅当 TAG_SUMMON_SOURCE 是旧的 {@link #CONTROL_SOURCE_SNATCH} 时移除这两个召唤标记。
     */
    public static void markControlTransferred(LivingEntity monster, String controlSourceKey) {
        CompoundTag data = monster.getPersistentData();
        data.m_128359_(TAG_CONTROL_SOURCE, controlSourceKey);
        // Other summon markers are kept, so a normal-summoned monster whose control changes still
        // reads as normal-summoned.
        if (CONTROL_SOURCE_SNATCH.equals(data.m_128461_(TAG_SUMMON_SOURCE))) {
            data.m_128473_(TAG_SUMMON_TYPE);
            data.m_128473_(TAG_SUMMON_SOURCE);
        }
    }

    /** 读取控制权来源；没有时返回 null。 */
    @Nullable
    public static String controlSourceOf(@Nullable LivingEntity monster) {
        if (monster == null) return null;
        String s = monster.getPersistentData().m_128461_(TAG_CONTROL_SOURCE);
        // The dedicated key takes priority over the legacy snatch source.
        if (s != null && !s.isEmpty()) return s;
        // 兼容旧数据：SUMMON_SOURCE=snatch_steal 视为控制权来源
        return CONTROL_SOURCE_SNATCH.equals(monster.getPersistentData().m_128461_(TAG_SUMMON_SOURCE))
                ? CONTROL_SOURCE_SNATCH : null;
    }

    /**
     * 旧数据兼容：SUMMON_SOURCE=snatch_steal 的单位抹除召唤标记，改记为控制权来源。
     */
    public static void migrateLegacySnatchTag(LivingEntity monster) {
        CompoundTag data = monster.getPersistentData();
        // After the first run the snatch source is gone, so running it again changes nothing.
        if (CONTROL_SOURCE_SNATCH.equals(data.m_128461_(TAG_SUMMON_SOURCE))) {
            // 抹除后单位回到"无召唤标记"态
            data.m_128473_(TAG_SUMMON_TYPE);
            data.m_128473_(TAG_SUMMON_SOURCE);
            // 控制权来源改记到新字段
            data.m_128359_(TAG_CONTROL_SOURCE, CONTROL_SOURCE_SNATCH);
        }
    }

    /** 召唤来源的显示名。 */
    public static Component sourceName(String sourceKey) {
        // The translation key is the fixed prefix with sourceKey appended as is.
        return Component.m_237115_("card.graveyard_dimension_mod_1786019556.summonsource." + sourceKey);
    }

    // ── 普召冷却 ──

    public static int remainingNormalSummonCooldown(@Nullable LivingEntity summoner) {
        if (summoner == null) return 0;
        // A stored negative value is treated as 0.
        return Math.max(0, summoner.getPersistentData().m_128451_(TAG_NORMAL_COOLDOWN));
    }

    /** 召唤者当前能不能普召；不能则给一次提示并返回 false。 */
    public static boolean allowNormalSummon(@Nullable LivingEntity summoner) {
        int left = remainingNormalSummonCooldown(summoner);
        if (left <= 0) return true;
        if (summoner instanceof Player p) {
            p.m_5661_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.normal_summon_cooldown",
                    (left + 19) / 20), true);
        }
        return false;
    }

    /** 静默判定普召冷却状态，不发提示。 */
    public static boolean canNormalSummonQuietly(@Nullable LivingEntity summoner) {
        return remainingNormalSummonCooldown(summoner) <= 0;
    }

    /** 每 tick 递减召唤者的普召冷却，归零时提示玩家。 */
    public static void tickSummoner(LivingEntity summoner) {
        CompoundTag data = summoner.getPersistentData();
        int left = data.m_128451_(TAG_NORMAL_COOLDOWN);
        // Nothing is written once the cooldown is at 0, so the ready message is sent only on the
        // tick that moves it from 1 to 0.
        if (left <= 0) return;
        data.m_128405_(TAG_NORMAL_COOLDOWN, left - 1);
        if (left - 1 <= 0 && summoner instanceof Player p) {
            p.m_5661_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.normal_summon_ready"), true);
        }
    }
}
