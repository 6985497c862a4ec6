/*
 * Moves a duelist toward a player in an active duel, keeps it facing them, and plays cards on a
 * randomised cooldown. refreshOpponent asks OpponentManager for the nearest claimable dueling
 * player and keeps the claim in step with the result: a new opponent is claimed and the previous
 * one released, and losing the opponent releases it. The search covers 24 blocks, widened to 96
 * while holdingSnatch is true, and the continue check applies the same distance rule. Stopping
 * halts navigation and releases whatever opponent is held.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.ai;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom.DuelistEntity;
import cn.lanvovik.graveyard_dimension_mod_1786019556.event.ModForgeEvents;
import cn.lanvovik.graveyard_dimension_mod_1786019556.util.OpponentManager;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * 决斗者交战 Goal：接近处于决斗中的玩家对手，并限频使用手牌。
 */
public class DuelistEngageGoal extends Goal {

    private static final double APPROACH_RANGE = 24.0;
    private static final double PLAY_RANGE = 20.0;
    /** 持有斩禽刀时，远程锁定对手的最大距离 */
    private static final double REMOTE_RANGE = 96.0;

    private final DuelistEntity duelist;
    @Nullable
    private ServerPlayer opponent;
    /**
     * Ticks left before the next card attempt; it is reset on start and after each attempt.
     */
    private int cardCooldown = 60;

    public DuelistEngageGoal(DuelistEntity duelist) {
        this.duelist = duelist;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * 寻找并占用对手；对手变更或丢失时释放之前占用的对手。
     */
    private boolean refreshOpponent() {
        ServerPlayer prev = opponent;
        opponent = OpponentManager.nearestClaimableDuelingPlayer(duelist, APPROACH_RANGE);

        // 斩禽刀延长范围：24-96 格内的远程打击
        if (opponent == null && duelist.holdingSnatch()) {
            opponent = OpponentManager.nearestClaimableDuelingPlayer(duelist, REMOTE_RANGE);
        }

        // Claims change only when a different player is found, so finding the same player again
        // leaves the existing claim alone; claim and release run only on a ServerLevel.
        if (opponent != prev && opponent != null) {
            if (duelist.m_9236_() instanceof ServerLevel sl) {
                if (prev != null) OpponentManager.release(sl, prev, duelist);
                OpponentManager.claim(sl, opponent, duelist);
            }
        } else if (opponent == null && prev != null) {
            if (duelist.m_9236_() instanceof ServerLevel sl) {
                OpponentManager.release(sl, prev, duelist);
            }
        }
        return opponent != null;
    }

    @Override
    public boolean m_8036_() {
        return refreshOpponent();
    }

    @Override
    public boolean m_8045_() {
        // While the held opponent passes m_6084_ and is still dueling, the goal keeps it by
        // distance alone, with no new scan; otherwise it runs the search again, which may swap or
        // release the claim.
        if (opponent != null && opponent.m_6084_()
                && ModForgeEvents.isPlayerDuelActive(opponent)) {
            double distSqr = duelist.m_20280_(opponent);
            // 超出斩禽刀的延长范围才放弃
            if (distSqr > REMOTE_RANGE * REMOTE_RANGE) return false;
            // APPROACH_RANGE 内正常行为；远程区间仅在持有斩禽刀时维持
            if (distSqr > APPROACH_RANGE * APPROACH_RANGE) {
                return duelist.holdingSnatch();
            }
            return true;
        }
        return refreshOpponent();
    }

    @Override
    public void m_8056_() {
        // The start delay is 60 plus a random 0–59, so the first card comes after 60–119 ticks.
        cardCooldown = 60 + duelist.m_217043_().m_188503_(60);
    }

    @Override
    public void m_8041_() {
        duelist.m_21573_().m_26573_();
        releaseOpponent();
    }

    /** 释放当前 opponent 的占用 */
    private void releaseOpponent() {
        if (opponent == null) return;
        if (duelist.m_9236_() instanceof ServerLevel sl) {
            OpponentManager.release(sl, opponent, duelist);
        }
        opponent = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (opponent == null) return;

        // For example, at 18 blocks the duelist walks closer, at 10 it stands still, and at 30
        // blocks (snatch range) it also stands still and only tries snatch cards.
        double dist = duelist.m_20270_(opponent);

        // 接近对手：距离超过 13 格且在接近范围内时移动，速度 1.05
        if (dist > 13.0 && dist <= APPROACH_RANGE) {
            duelist.m_21573_().m_5624_(opponent, 1.05);
        } else {
            duelist.m_21573_().m_26573_();
        }
        duelist.m_21563_().m_24960_(opponent, 30.0F, 30.0F);

        if (cardCooldown > 0) {
            cardCooldown--;
            return;
        }

        boolean played = false;
        // Between 20 and 24 blocks without the snatch blade, neither branch runs and cardCooldown
        // stays 0, so a play is tried again on the next tick that is in range.
        if (dist <= PLAY_RANGE) {
            // 正常范围：持续出牌
            played = duelist.useNextCard(opponent, /*snatchOnly=*/false);
            // 有效冷却 180-299 tick，禁止 NPC 高频出牌
            cardCooldown = played ? 180 + duelist.m_217043_().m_188503_(120) : 60;
        } else if (dist <= REMOTE_RANGE && duelist.holdingSnatch()) {
            // 远程区间：仅斩禽刀可用
            played = duelist.useNextCard(opponent, /*snatchOnly=*/true);
            // After a remote play the cooldown is 120 plus 0–79, which gives 120–199 ticks.
            cardCooldown = played ? 120 + duelist.m_217043_().m_188503_(80) : 60;
        }
    }
}
