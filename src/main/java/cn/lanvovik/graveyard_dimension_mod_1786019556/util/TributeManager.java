/*
 * Finds and spends tribute material for higher-star monster cards. Callers get a sorted material
 * list from playerMaterials or duelistMaterials, and then payTributes spends the first entries
 * through tribute. tribute removes Multiply copies outright, and heals other monsters and sends
 * them to the graveyard dimension of their side. The sort puts lower-star and more expendable
 * units first, so they are spent before the others.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom.MultiplyCardItem;
import cn.lanvovik.graveyard_dimension_mod_1786019556.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * 上级怪兽卡「交上」机制：找材料 / 收材料。
 *
 * - ★5-6 需交 1 只、★7 及以上需交 2 只怪兽材料，更低星级不需要材料。
 * - 被交上的材料送回墓地维度；成倍魔力生成的分身直接移除。
 */
public final class TributeManager {

    /** 最多需交的材料数。 */
    public static final int MAX_TRIBUTES = 2;

    private TributeManager() {}

    /** 该星级交上需要几只材料。 */
    public static int tributesNeeded(int stars) {
        // Example: 8 stars need 2, 6 stars need 1, and 4 stars need 0.
        if (stars >= 7) return MAX_TRIBUTES;
        if (stars >= 5) return 1;
        return 0;
    }

    /**
     * 玩家 {@code owner} 可交上的材料：128 格内 ResurrectedOwner == owner 的己方怪兽，
     * 按 {@link #materialOrder()} 排序。
     */
    public static List<Mob> playerMaterials(ServerLevel level, Player owner) {
        List<Mob> mats = new ArrayList<>(level.m_6443_(Mob.class,
                owner.m_20191_().m_82400_(128.0),
                m -> isValidPlayerMaterial(m, owner)));
        mats.sort(materialOrder());
        return mats;
    }

    /** 一只怪兽是否能作为 owner 的交上材料 —— 活着、是己方怪兽、ResurrectedOwner 为 owner。 */
    public static boolean isValidPlayerMaterial(Mob mob, Player owner) {
        // A monster with no ResurrectedOwner value gives null, which never equals the owner's
        // UUID.
        return mob.m_6084_() && !mob.m_213877_() && ModForgeEvents.isAlliedMonster(mob)
                && owner.m_20148_().equals(NbtUtil.getUUIDOrNull(mob.getPersistentData(), "ResurrectedOwner"));
    }

    /**
     * 决斗者 {@code duelist} 可交上的材料：它的全部家仆，按 {@link #materialOrder()} 排序。
     */
    public static List<Mob> duelistMaterials(DuelistEntity duelist) {
        List<Mob> mats = new ArrayList<>(duelist.findServants());
        mats.sort(materialOrder());
        return mats;
    }

    /** 材料优先级：星级升序；同星级时成倍魔力分身优先，再是技能召唤的单位优先。 */
    private static Comparator<Mob> materialOrder() {
        // Example: a 2-star unit sorts before two 3-star units, and of those two the
        // MultiplySpawned one sorts first.
        return Comparator.<Mob>comparingInt(MonsterStars::starsOf)
                .thenComparingInt(m -> m.getPersistentData().m_128471_("MultiplySpawned") ? 0 : 1)
                .thenComparingInt(m -> m.getPersistentData().m_128471_("SkillSummoned") ? 0 : 1);
    }

    /**
     * 交上前 {@code need} 只材料 —— 材料不够返回 false，不交任何一只。
     */
    public static boolean payTributes(List<Mob> materials, int need, ServerLevel battleLevel) {
        if (need <= 0) return true;
        // The count is checked before any tribute, so too few materials spend none.
        if (materials.size() < need) return false;
        for (int i = 0; i < need; i++) tribute(materials.get(i), battleLevel);
        return true;
    }

    /**
     * 把一只怪兽交上：清除成倍魔力效果和目标；成倍魔力分身直接移除，
     * 其它怪兽回满血后送回所属一方的墓地维度（拿不到墓地时直接移除）。
     */
    public static void tribute(Mob mob, ServerLevel battleLevel) {
        if (!mob.m_6084_() || mob.m_213877_()) return;
        CompoundTag data = mob.getPersistentData();
        if (data.m_128471_("MultiplyActive")) MultiplyCardItem.clearMultiplyEffect(mob);
        // Clears the current target before the monster leaves the battle.
        mob.m_6710_(null);
        // 成倍魔力生成的分身：直接移除
        if (data.m_128471_("MultiplySpawned")) {
            mob.m_146870_();
            return;
        }
        // With no server available, gy is null and the monster is removed.
        ServerLevel gy = mob.m_20194_() == null ? null
                : mob.m_20194_().m_129880_(ModDimensions.graveyardKey(GraveyardContents.sideOfDeath(mob)));
        if (gy == null) { // 拿不到墓地维度 → 没法送回，只能当场消失
            mob.m_146870_();
            return;
        }
        ModForgeEvents.ensureGraveyardLoaded(gy);
        // The graveyard marker is set in persistent data and on the entity before the teleport.
        data.m_128379_("GraveyardDenizen", true);
        mob.m_20049_("GraveyardDenizen");
        // The entry is stamped with the battle level's game time.
        GraveyardContents.stampEntry(mob, battleLevel.m_46467_());
        // Restores full health so the monster arrives in the graveyard unhurt.
        mob.m_21153_(mob.m_21233_());
        ModForgeEvents.teleportToGraveyard(mob, gy);
    }
}
