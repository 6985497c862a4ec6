package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import java.util.UUID;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The grassland arena buff: +2 attack damage and +2 max health, applied through
 * attribute modifiers. A persistent flag marks a buffed mob so the buff is granted
 * only once; remove() undoes it.
 */
public final class GrasslandBuff {

    private GrasslandBuff() {}

    public static final String FLAG = "GrasslandArenaBuffed";

    /**
     * remove() looks the modifiers up by these fixed UUIDs. Changing them would leave mobs buffed
     * earlier beyond remove()'s reach.
     */
    private static final UUID ATTACK_ID = UUID.fromString("7c2f4a19-8d5e-4b06-9a21-5f0a88700001");
    private static final UUID HEALTH_ID = UUID.fromString("7c2f4a19-8d5e-4b06-9a21-5f0a88700002");
    /** Symmetric constants — remove() undoes exactly this. */
    private static final AttributeModifier ATTACK = new AttributeModifier(ATTACK_ID, "grassland_arena_attack",
            2.0, AttributeModifier.Operation.ADDITION);
    private static final AttributeModifier HEALTH = new AttributeModifier(HEALTH_ID, "grassland_arena_health",
            2.0, AttributeModifier.Operation.ADDITION);

    /** Grants the buff once (flagged) and heals the mob to its new maximum. */
    public static void apply(Mob mob) {
        // The flag makes repeat calls no-ops. The per-modifier checks also avoid adding a modifier
        // a mob already has.
        if (mob.getPersistentData().m_128471_(FLAG)) {
            return;
        }
        AttributeInstance attack = mob.m_21051_(Attributes.f_22281_);
        if (attack != null && !attack.m_22109_(ATTACK)) {
            attack.m_22125_(ATTACK);
        }
        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        if (health != null && !health.m_22109_(HEALTH)) {
            health.m_22125_(HEALTH);
        }
        mob.getPersistentData().m_128379_(FLAG, true);
        // Healing must follow the modifiers, or the mob would fill only its old maximum.
        mob.m_21153_(mob.m_21233_());
    }

    public static void remove(Mob mob) {
        // Unflagged mobs are left untouched, even if they carry these modifiers.
        if (!mob.getPersistentData().m_128471_(FLAG)) {
            return;
        }
        AttributeInstance attack = mob.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            attack.m_22120_(ATTACK_ID);
        }
        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22120_(HEALTH_ID);
        }
        mob.getPersistentData().m_128379_(FLAG, false);
        // clamp health down to the lowered maximum
        if (mob.m_21223_() > mob.m_21233_()) {
            mob.m_21153_(mob.m_21233_());
        }
    }
}
