/*
 * Chooses targets for mobs whose persistent data has DuelistOwned set, searching only on a random
 * share of start checks. findTarget tries three tiers in order and returns the first that gives a
 * result. First comes the nearest living allied monster within 20 blocks whose owner is in duel
 * mode. Next is a dueling ServerPlayer within 20 blocks with no living allies, and last the
 * nearest living Monster within 24 blocks that is neither a duelist servant nor tagged
 * GraveyardDenizen. Start makes the candidate the attack target.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/**
 * 决斗者随从怪物的索敌逻辑。
 *
 * <ol>
 *   <li>优先攻击主人处于决斗模式的 Allied 怪物</li>
 *   <li>其次攻击处于决斗模式且没有存活盟友的玩家</li>
 *   <li>最后攻击普通怪物（排除墓地居民和决斗者随从）</li>
 * </ol>
 */
public class TargetDuelPlayerSideGoal extends TargetGoal {

    private final Mob mob;
    @Nullable
    private LivingEntity candidate;

    public TargetDuelPlayerSideGoal(Mob mob) {
        super(mob, false);
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        if (!mob.getPersistentData().m_128471_("DuelistOwned")) return false;
        // The search runs only when the random draw is 0.
        if (mob.m_217043_().m_188503_(m_186073_(10)) != 0) return false;
        this.candidate = findTarget();
        return candidate != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(candidate);
    }

    @Nullable
    private LivingEntity findTarget() {
        // ---- 1. 优先攻击 Allied 怪物（其主人处于决斗模式）----
        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (Mob ally : mob.m_9236_().m_6443_(
                Mob.class, mob.m_20191_().m_82400_(20.0),
                m -> ModForgeEvents.isAlliedMonster(m) && m.m_6084_()
                        && ModForgeEvents.ownerInDuelMode(m))) {
            double distSq = mob.m_20280_(ally);
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = ally;
            }
        }
        // Any allied monster in range ends the search, even when a dueling player is closer.
        if (best != null) return best;

        // ---- 2. 攻击处于决斗模式且没有存活盟友的玩家 ----
        for (Player player : mob.m_9236_().m_6907_()) {
            if (!(player instanceof ServerPlayer sp)) continue;
            // Players that fail m_6084_ or pass m_5833_ are skipped.
            if (!sp.m_6084_() || sp.m_5833_()) continue;
            // 距离不超过 20 格
            if (mob.m_20280_(sp) > 400.0) continue;
            // 该玩家不在决斗模式 → 不追击
            if (!ModForgeEvents.isPlayerDuelActive(sp)) continue;
            if (ModForgeEvents.playerHasLivingAllies(sp)) continue;
            return sp;
        }

        // ---- 3. 攻击普通怪物（排除墓地怪和决斗者随从）----
        best = null;
        // best is null again here because tier 1 found nothing; this scan uses a wider 24-block
        // box.
        double bestMonsterDistSq = Double.MAX_VALUE;
        for (Monster monster : mob.m_9236_().m_6443_(
                Monster.class, mob.m_20191_().m_82400_(24.0),
                m -> m.m_6084_()
                        && !ModForgeEvents.isDuelistServant(m)
                        && !m.getPersistentData().m_128471_("GraveyardDenizen"))) {
            double distSq = mob.m_20280_(monster);
            if (distSq < bestMonsterDistSq) {
                bestMonsterDistSq = distSq;
                best = monster;
            }
        }
        return best;
    }
}
