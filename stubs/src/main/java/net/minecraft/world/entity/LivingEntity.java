// Stand-in for Minecraft's LivingEntity: an entity with health (from its attributes), mob effects and held items.
// hurt/die fire Forge's living events and honour their cancellation; each tick fires LivingTickEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributeSupplier = type.getDefaultAttributes();
        this.health = m_21233_();
    }

    // ---- attributes and health ----

    /** The entity's own instance of an attribute its type supplies (made on first use), else null. */
    public AttributeInstance m_21051_(Attribute attribute) {
        if (attributeSupplier == null) return null;
        return attributes.computeIfAbsent(attribute, attributeSupplier::createInstance);
    }

    /** The attribute's value; as in the game, an attribute the type does not supply throws. */
    public double m_21133_(Attribute attribute) {
        return suppliedInstance(attribute).getValue();
    }

    public double m_21172_(Attribute attribute) {
        return suppliedInstance(attribute).getBaseValue();
    }

    private AttributeInstance suppliedInstance(Attribute attribute) {
        AttributeInstance inst = m_21051_(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst;
    }

    public float m_21233_() {
        AttributeInstance inst = m_21051_(Attributes.f_22276_);
        return inst == null ? 20.0f : (float) inst.getValue();
    }

    public float m_21223_() { return health; }

    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(health, m_21233_()));
    }

    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    @Override
    public boolean m_6084_() { return !m_213877_() && !dead && health > 0; }

    public RandomSource m_217043_() { return f_19796_; }

    public MobType m_6336_() { return MobType.DEFAULT; }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance instance) {
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    private void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (!inst.tick(this)) effects.remove(inst.getEffect(), inst);
        }
    }

    // ---- combat memory ----

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public int m_21213_() { return lastHurtByMobTimestamp; }

    public LivingEntity m_21214_() { return lastHurtMob; }

    public int m_21215_() { return lastHurtMobTimestamp; }

    // ---- hurt and death ----

    public boolean m_6673_(DamageSource source) { return false; }

    /** Hurts this entity: LivingHurtEvent, then LivingDamageEvent, then health; death at 0 through m_6667_. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_6673_(source) || !m_6084_()) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        m_21153_(health - amount);
        if (health <= 0) m_6667_(source);
        return true;
    }

    /** Fall damage: one point per block fallen beyond three, times the multiplier; true when it hurt. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0f) * multiplier);
        return damage > 0 && m_6469_(source, damage);
    }

    /** Dies: LivingDeathEvent (cancel keeps it alive), then LivingDropsEvent and the drops, then removal (players stay). */
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, lastHurtByMob != null))) {
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
        if (!(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED);
    }

    // ---- tick ----

    /** Fires LivingTickEvent (cancel skips the tick); on the server then ticks effects, the AI (mobs) and movement. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (m_9236_().f_46443_ || m_213877_()) return;
        tickEffects();
        if (m_213877_() || !m_6084_()) return;
        if (runAi()) applyMotion();
    }

    /** The server-side AI step; false when this entity must not move this tick. */
    protected boolean runAi() { return true; }

    // ---- synched data and saving ----

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Health", DoubleTag.m_128500_(health));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128423_("Health") instanceof NumericTag n) health = n.number().floatValue();
    }
}
