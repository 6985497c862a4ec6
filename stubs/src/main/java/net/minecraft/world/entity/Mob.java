// Stand-in for Minecraft's Mob: a living entity driven by a goal and a target selector, a target,
// navigation and move/look controls; each server tick (unless NoAI) it runs them in that order.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    private final LookControl lookControl;
    private final PathNavigation navigation;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.navigation = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue())
                .m_22268_(Attributes.f_22284_, Attributes.f_22284_.getDefaultValue())
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() { }

    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; }

    public MoveControl m_21566_() { return f_21342_; }

    public LookControl m_21563_() { return lookControl; }

    public int m_8132_() { return 40; }

    /**
     * A type with no malus set gives 0 in this stub, unlike Minecraft, which falls back to that
     * path type's own default malus.
     */
    public float m_21439_(BlockPathTypes type) { return pathfindingMalus.getOrDefault(type, 0.0f); }

    public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }

    // ---- target ----

    public LivingEntity m_5448_() { return target; }

    /** Fires LivingChangeTargetEvent; cancelling keeps the old target. */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    // ---- AI switches, persistence, spawning ----

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    public boolean m_21525_() { return noAi; }

    public void m_21530_() { this.persistenceRequired = true; }

    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    /** Despawns a mob that is not persistent when the nearest player is over 128 blocks away and m_6785_ allows. */
    public void m_6043_() {
        if (persistenceRequired || m_9236_().m_6907_().isEmpty()) return;
        double nearest = Double.MAX_VALUE;
        for (Player p : m_9236_().m_6907_()) nearest = Math.min(nearest, m_20280_(p));
        // Only the far-distance rule is kept here: Minecraft also discards mobs in peaceful
        // difficulty and may randomly despawn idle mobs over 32 blocks away, which this stub never
        // does.
        if (nearest > 128 * 128 && m_6785_(nearest)) m_146870_();
    }

    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) { return true; }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag dataTag) {
        return spawnData;
    }

    protected void m_8024_() { }

    @Override
    protected boolean runAi() {
        if (noAi) return false;
        m_6043_();
        if (m_213877_()) return false;
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        f_21342_.tick();
        lookControl.tick();
        // Runs after the move and look controls here, whereas Minecraft runs this custom AI step
        // before them.
        m_8024_();
        return !m_213877_();
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (noAi) tag.m_128379_("NoAI", true);
        if (persistenceRequired) tag.m_128379_("PersistenceRequired", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
