/*
 * A trade mob that takes a player's item and gives a chance at one card drop, allowing at most
 * MAX_ATTEMPTS tries per entity. acceptIngot counts tries in the entity's persistent data, uses up
 * one item unless the player is in creative mode, and rolls against dropChanceFor. On success it
 * drops a random card from DuelistEntity.cardPool() and removes itself. spawnAt creates one at a
 * block, runs spawn setup and adds it to the level. Damage and despawning are disabled, so a
 * successful trade is how it leaves the world.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.entity.custom;

import cn.lanvovik.graveyard_dimension_mod_1786019556.entity.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class PegasusEntity extends PathfinderMob {
    public PegasusEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 0.7D));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Persistence is set before the normal spawn setup, so spawnAt instances are kept like
        // naturally spawned ones.
        this.m_21530_();
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    /**
     * Every damage source is rejected, so nothing can kill it.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public void m_6043_() { this.m_21530_(); }
    @Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    /**
     * A missing key reads as 0, so a fresh Pegasus starts with no tries used; the value is saved
     * with the entity.
     */
    public int getAttempts() {
        return this.getPersistentData().m_128451_("PegasusAttempts");
    }

    public void setAttempts(int n) {
        this.getPersistentData().m_128405_("PegasusAttempts", n);
    }

    public static final int MAX_ATTEMPTS = 5;

    /** 0..1 success chance based on the submitted metal tier. */
    public static double dropChanceFor(ItemStack stack) {
        // Matching checks substrings of the registry path in order, e.g. "netherite_ingot" returns
        // 0.60 before the gold check is reached. Any unmatched item, not only metals, gets 0.18.
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
        if (id.contains("netherite")) return 0.60;
        if (id.contains("gold"))     return 0.35;
        if (id.contains("iron"))     return 0.20;
        if (id.contains("copper"))   return 0.12;
        return 0.18; // default for any other item
    }

    public void acceptIngot(Player player, ItemStack stack) {
        // Only the server counts tries and rolls, so a client call never changes the count.
        if (this.m_9236_().f_46443_) return;
        int attempts = getAttempts();
        if (attempts >= MAX_ATTEMPTS) {
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.pegasus_no_more"));
            return;
        }
        double chance = dropChanceFor(stack);
        // The try is counted before the roll, so a failed attempt still uses one of the five.
        setAttempts(attempts + 1);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);

        // The roll is in [0,1), so with chance 0.20 about one try in five succeeds.
        if (this.f_19796_.m_188500_() < chance) {
            List<Item> pool = DuelistEntity.cardPool();
            Item card = pool.get(this.f_19796_.m_188503_(pool.size()));
            var drop = new ItemEntity(this.m_9236_(),
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    new ItemStack(card));
            // The pickup delay keeps the card from being grabbed the instant it appears.
            drop.m_32010_(30);
            this.m_9236_().m_7967_(drop);
            player.m_213846_(Component.m_237115_("message.graveyard_dimension_mod_1786019556.pegasus_success"));
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11852_, SoundSource.NEUTRAL, 1.0F, 1.3F);
                sl.m_8767_(ParticleTypes.f_123796_,
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 24, 0.4, 0.9, 0.4, 0.06);
            }
            // Removal ends this entity's trades, so the attempt cap only matters on failures.
            this.m_146870_(); // vanish after success
        } else {
            // The remaining count uses the value read before the increment: with attempts 0 the
            // message gets 5 - 0 - 1 = 4.
            player.m_213846_(Component.m_237110_("message.graveyard_dimension_mod_1786019556.pegasus_fail", MAX_ATTEMPTS - attempts - 1));
        }
    }

    public static void spawnAt(ServerLevel level,
                               BlockPos pos) {
        var e = ModEntities.PEGASUS.get().m_20615_(level);
        // If creation returns null, nothing is spawned and the call returns silently.
        if (e == null) return;
        // Adding 0.5 to x and z centres it on the block.
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        e.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(e);
    }
}
