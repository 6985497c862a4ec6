// Stand-in for Minecraft's EntityType: a kind of entity with its factory, category and size,
// looked up by id in BuiltInRegistries.f_256780_; it makes entities fresh or from saved data.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** The player type (its entities are made by the server, not by a factory). */
    public static final EntityType<Player> f_20532_ = vanilla("player", null, MobCategory.MISC, 0.6f, 1.8f);
    /** A vanilla boss the mod keeps out of Snatch Steal and grants a card for: a plain monster here, with none of its own AI. */
    public static final EntityType<?> f_20496_ = plainMonster("ender_dragon", 16.0f, 8.0f, 200.0, 10.0);
    /** A vanilla boss the mod keeps out of Snatch Steal and grants a card for: a plain monster here, with none of its own AI. */
    public static final EntityType<?> f_20565_ = plainMonster("wither", 0.9f, 3.5f, 300.0, 8.0);
    /** Vanilla monsters a generic monster card can name, with their plain goals; their melee damage gives their stars. */
    private static final EntityType<Monster> ZOMBIE = meleeMonster("zombie", 0.6f, 1.95f, 20.0, 3.0);
    private static final EntityType<Monster> RAVAGER = meleeMonster("ravager", 1.95f, 2.2f, 100.0, 12.0);
    private static final EntityType<Monster> SPIDER = meleeMonster("spider", 1.4f, 0.9f, 16.0, 2.0);
    private static final EntityType<Monster> VINDICATOR = meleeMonster("vindicator", 0.6f, 1.95f, 24.0, 5.0);
    /** Vanilla animals a generic monster card can name: no attack, so one star. */
    private static final EntityType<PathfinderMob> COW = plainAnimal("cow", 0.9f, 1.4f, 10.0);
    private static final EntityType<PathfinderMob> PIG = plainAnimal("pig", 0.9f, 0.9f, 10.0);
    /** The third vanilla boss the mod grants a card for (J26): a plain monster here, with none of its own AI. */
    private static final EntityType<Monster> WARDEN = plainMonster("warden", 0.9f, 2.9f, 500.0, 30.0);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final String name;
    private AttributeSupplier defaultAttributes;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> factory, MobCategory category, float w, float h) {
        EntityType<T> type = new EntityType<>(factory, category, w, h, id);
        BuiltInRegistries.f_256780_.register(ResourceLocation.m_135820_("minecraft:" + id), type);
        return type;
    }

    private static EntityType<Monster> plainMonster(String id, float w, float h, double health, double attackDamage) {
        EntityType<Monster> type = vanilla(id, (t, level) -> new Monster(t, level) { }, MobCategory.MONSTER, w, h);
        type.setDefaultAttributes(Mob.m_21552_().m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22281_, attackDamage).m_22265_());
        return type;
    }

    /** A monster with the plain goals it has in the game: it hits its target in melee and targets the nearest player. */
    private static EntityType<Monster> meleeMonster(String id, float w, float h, double health, double attackDamage) {
        EntityType<Monster> type = vanilla(id, (t, level) -> new Monster(t, level) {
            @Override
            protected void m_8099_() {
                f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
                f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
            }
        }, MobCategory.MONSTER, w, h);
        type.setDefaultAttributes(Mob.m_21552_().m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22281_, attackDamage).m_22265_());
        return type;
    }

    /** A plain animal: a creature with its health and no attack. */
    private static EntityType<PathfinderMob> plainAnimal(String id, float w, float h, double health) {
        EntityType<PathfinderMob> type = vanilla(id, (t, level) -> new PathfinderMob(t, level) { }, MobCategory.CREATURE, w, h);
        type.setDefaultAttributes(Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22265_());
        return type;
    }

    /** Makes a new entity of this type in the level (not added to it); null when this type has no factory. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() { return category; }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl == null ? Optional.empty() : BuiltInRegistries.f_256780_.m_6612_(rl);
    }

    /** Makes an entity from data saved by Entity.m_20223_ (its "id" names the type) and passes it through fn. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> fn) {
        Optional<EntityType<?>> type = m_20632_(tag.m_128461_("id"));
        if (type.isEmpty()) return null;
        Entity entity = type.get().m_20615_(level);
        if (entity == null) return null;
        entity.load(tag);
        return fn.apply(entity);
    }

    public String m_20675_() {
        ResourceLocation key = m_20613_(this);
        return key == null ? "entity." + name : "entity." + key.m_135827_() + "." + key.m_135815_();
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    public float width() { return width; }

    public float height() { return height; }

    /** The attributes its living entities start with (set from EntityAttributeCreationEvent). */
    public AttributeSupplier getDefaultAttributes() { return defaultAttributes; }

    public void setDefaultAttributes(AttributeSupplier supplier) { this.defaultAttributes = supplier; }

    @Override
    public String toString() { return "EntityType[" + name + "]"; }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private int trackingRange, updateInterval;
        private boolean flagged;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.trackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** A flag the mod sets on its MISC (effect/projectile) types; kept on the type, no behaviour here. */
        public Builder<T> m_20716_() {
            this.flagged = true;
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, width, height, name);
        }
    }
}
