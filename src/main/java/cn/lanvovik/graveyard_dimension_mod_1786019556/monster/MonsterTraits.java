/*
 * Maps entity types to an attribute and race pair. Lookups go through of, which resolves the
 * type's registry id and reads a map built once, on first use, by build. build registers explicit
 * entries for two mod monsters and many vanilla mobs, then fills remaining vanilla ids from their
 * MobCategory. Traits renders a pair as one text line and treats NONE with NONE as empty.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.monster;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * 怪兽属性 / 种族的查询表。
 * <p>
 * 每个 {@link EntityType} 的属性+种族由本类集中维护，显式条目在
 * {@link #build()} 中登记。
 * <p>
 * 未在表中显式登记的原版实体按以下规则回退：
 * <ul>
 *   <li>MONSTER 分类 → 属性 {@link MonsterAttribute#DARK}，种族 {@code NONE}</li>
 *   <li>CREATURE → 属性 {@code NONE}，种族 {@code BEAST}</li>
 *   <li>WATER_CREATURE / WATER_AMBIENT → 属性 {@code NONE}，种族 {@code AQUATIC}</li>
 *   <li>其它 → 属性 {@code NONE}，种族 {@code NONE}</li>
 * </ul>
 */
public final class MonsterTraits {

    /** 属性 + 种族的组合。*/
    public record Traits(MonsterAttribute attribute, MonsterRace race) {
        /**
         * Returned for null input and for every id missing from the table.
         */
        public static final Traits NONE = new Traits(MonsterAttribute.NONE, MonsterRace.NONE);

        /** 渲染成单个 Component，种族在前、属性在后，例如 {@code 不死·暗}。*/
        public Component line() {
            // Empty pairs get a dedicated gray none text; past this check at least one part is
            // non-NONE, so out is never null when returned.
            if (isEmpty()) {
                return Component.m_237115_("traits.graveyard_dimension_mod_1786019556.none").m_130940_(ChatFormatting.GRAY);
            }
            MutableComponent out = null;
            if (race != MonsterRace.NONE) {
                out = race.displayName();
            }
            if (attribute != MonsterAttribute.NONE) {
                var attr = attribute.attributeName();
                // With only an attribute, the attribute text is taken through m_6881_ on its own;
                // with both, the race text is joined to a gray middle dot and then the attribute
                // name text.
                out = out == null
                        ? attr.m_6881_()
                        : out.m_7220_(Component.m_237113_("·").m_130940_(ChatFormatting.GRAY)).m_7220_(attr);
            }
            return out;
        }

        public boolean isEmpty() {
            return attribute == MonsterAttribute.NONE
                    && race == MonsterRace.NONE;
        }
    }

    /**
     * Filled lazily by table() and then reused; registry entries added after the first lookup are
     * never scanned.
     */
    private static Map<ResourceLocation, Traits> table;

    private MonsterTraits() {}

    /**
     * 通过实体类型快速查询属性+种族。
     * 内部表按 {@link ResourceLocation} 索引，未命中返回 {@link Traits#NONE}。
     */
    public static Traits of(EntityType<?> type) {
        // Null types short-circuit without touching the table.
        if (type == null) return Traits.NONE;
        var id = BuiltInRegistries.f_256780_.m_7981_(type);
        // Ids with no entry, including vanilla mobs whose fallback gave NONE with NONE, read as
        // Traits.NONE.
        return table().getOrDefault(id, Traits.NONE);
    }

    /** 通过动态实体（实体类型）的入口。*/
    public static Traits of(Entity entity) {
        // Delegates to the type overload, so an entity has exactly the traits of its type.
        return entity == null ? Traits.NONE : of(entity.m_6095_());
    }

    public static MonsterAttribute attributeOf(EntityType<?> type) {
        return of(type).attribute();
    }

    public static MonsterRace raceOf(EntityType<?> type) {
        return of(type).race();
    }

    private static Map<ResourceLocation, Traits> table() {
        // The first call to any lookup triggers the full build, including the registry scan.
        if (table == null) table = build();
        return table;
    }

    private static Map<ResourceLocation, Traits> build() {
        Map<ResourceLocation, Traits> map = new HashMap<>();
        final String MOD = "graveyard_dimension_mod_1786019556";

        // === 自定义卡片怪兽 ===
        put(map, MOD, "kuriboh", MonsterAttribute.DARK, MonsterRace.DEMON);
        // Mod ids go through the five-argument put with the mod namespace; the vanilla entries
        // below use the four-argument overload, which supplies minecraft.
        put(map, MOD, "youyou", MonsterAttribute.LIGHT, MonsterRace.ANGEL);

        // === 原版显式条目 ===
        put(map, "drowned", MonsterAttribute.WATER, null);
        // blaze：火属性 + 炎兽种族。
        put(map, "blaze", MonsterAttribute.FIRE, MonsterRace.FIRE);
        put(map, "piglin", MonsterAttribute.DARK, MonsterRace.BEAST_WARRIOR);
        put(map, "piglin_brute", MonsterAttribute.DARK, MonsterRace.BEAST_WARRIOR);
        put(map, "zombified_piglin", MonsterAttribute.DARK, MonsterRace.UNDEAD);
        put(map, "enderman", MonsterAttribute.DARK, MonsterRace.PSYCHIC);
        put(map, "endermite", MonsterAttribute.DARK, MonsterRace.PSYCHIC);
        put(map, "ender_dragon", MonsterAttribute.DARK, MonsterRace.PSYCHIC);
        put(map, "shulker", MonsterAttribute.DARK, MonsterRace.PSYCHIC);
        put(map, "warden", MonsterAttribute.DARK, MonsterRace.PSYCHIC);
        put(map, "spider", MonsterAttribute.DARK, MonsterRace.REPTILE);
        put(map, "cave_spider", MonsterAttribute.DARK, MonsterRace.REPTILE);
        put(map, "silverfish", MonsterAttribute.DARK, MonsterRace.REPTILE);
        put(map, "evoker", MonsterAttribute.DARK, MonsterRace.MAGICIAN);
        put(map, "illusioner", MonsterAttribute.DARK, MonsterRace.MAGICIAN);
        put(map, "witch", MonsterAttribute.DARK, MonsterRace.MAGICIAN);
        put(map, "iron_golem", MonsterAttribute.EARTH, MonsterRace.WARRIOR);
        put(map, "snow_golem", MonsterAttribute.WATER, MonsterRace.DEMON);
        put(map, "bat", MonsterAttribute.DARK, MonsterRace.BIRD_BEAST);
        put(map, "villager", MonsterAttribute.LIGHT, MonsterRace.WARRIOR);
        put(map, "wandering_trader", MonsterAttribute.LIGHT, MonsterRace.WARRIOR);
        // A null race keeps any earlier race; no earlier entry exists for chicken, cow or
        // mushroom_cow, so their race ends up NONE.
        put(map, "chicken", MonsterAttribute.WIND, null);
        put(map, "cow", MonsterAttribute.LIGHT, null);
        put(map, "mushroom_cow", MonsterAttribute.LIGHT, null);
        // 土属性：sniffer, horse, sheep, pig 属性为土。
        put(map, "sniffer",  MonsterAttribute.EARTH, null);
        put(map, "horse",    MonsterAttribute.EARTH, null);
        put(map, "sheep",    MonsterAttribute.EARTH, null);
        put(map, "pig",      MonsterAttribute.EARTH, null);
        // 熊猫：属性为土，种族为野兽。
        put(map, "panda",    MonsterAttribute.EARTH, MonsterRace.BEAST);
        put(map, "ghast", MonsterAttribute.DARK, MonsterRace.DEMON);
        // strider：属性空着；种族为兽。
        put(map, "strider", MonsterAttribute.NONE, MonsterRace.BEAST);
        put(map, "hoglin", MonsterAttribute.DARK, MonsterRace.BEAST);
        put(map, "zoglin", MonsterAttribute.DARK, MonsterRace.BEAST);
        put(map, "wither", MonsterAttribute.DARK, MonsterRace.UNDEAD);
        put(map, "pillager", MonsterAttribute.DARK, MonsterRace.WARRIOR);
        put(map, "vindicator", MonsterAttribute.DARK, MonsterRace.WARRIOR);
        put(map, "ravager", MonsterAttribute.DARK, MonsterRace.BEAST);
        put(map, "vex", MonsterAttribute.DARK, MonsterRace.UNDEAD);
        put(map, "slime", MonsterAttribute.DARK, MonsterRace.AQUATIC);
        put(map, "magma_cube", MonsterAttribute.DARK, MonsterRace.AQUATIC);
        put(map, "bee", MonsterAttribute.WIND, MonsterRace.INSECT);
        put(map, "guardian", MonsterAttribute.DARK, MonsterRace.AQUATIC);
        put(map, "elder_guardian", MonsterAttribute.DARK, MonsterRace.AQUATIC);

        // 不死族统一为暗属性 + 不死种族
        for (String s : new String[]{"zombie", "husk", "zombie_villager", "skeleton", "stray", "wither_skeleton", "phantom", "zombie_horse", "skeleton_horse"}) {
            put(map, s, MonsterAttribute.DARK, MonsterRace.UNDEAD);
        }

        // === 自动回退：未登记的原版生物按 MobCategory 推断属性或种族。
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            var id = BuiltInRegistries.f_256780_.m_7981_(type);
            if (id == null) continue;
            // Only the minecraft namespace is inferred; mod entities outside the explicit entries
            // stay unmapped and read as NONE.
            if (!"minecraft".equals(id.m_135827_())) continue;
            // Explicit entries win, so this pass never overwrites them, even the strider entry
            // whose attribute is NONE.
            if (map.containsKey(id)) continue;
            MonsterAttribute attr = MonsterAttribute.NONE;
            MonsterRace race = MonsterRace.NONE;
            MobCategory cat = type.m_20674_();
            // MONSTER sets only the attribute to DARK; CREATURE sets race BEAST and the two water
            // categories set race AQUATIC, leaving the attribute NONE.
            if (cat == MobCategory.MONSTER) {
                attr = MonsterAttribute.DARK;
            } else if (cat == MobCategory.CREATURE
                    || cat == MobCategory.WATER_CREATURE
                    || cat == MobCategory.WATER_AMBIENT) {
                race = (cat == MobCategory.WATER_CREATURE
                        || cat == MobCategory.WATER_AMBIENT)
                        ? MonsterRace.AQUATIC
                        : MonsterRace.BEAST;
            }
            // Pairs that stay NONE with NONE, as with any other category, are not stored; of still
            // answers Traits.NONE for them through getOrDefault.
            if (attr != MonsterAttribute.NONE || race != MonsterRace.NONE) {
                map.put(id, new Traits(attr, race));
            }
        }

        return map;
    }

    /**
     * Shorthand for vanilla ids, fixing the namespace to minecraft.
     */
    private static void put(Map<ResourceLocation, Traits> map, String path, MonsterAttribute attr, MonsterRace race) {
        put(map, "minecraft", path, attr, race);
    }

    /** 为 null 的属性或种族沿用已登记的值。*/
    private static void put(Map<ResourceLocation, Traits> map, String namespace, String path,
                            MonsterAttribute attr, MonsterRace race) {
        // Example: registering drowned once with WATER and null yields (WATER, NONE), while a
        // later call with a null attribute and some race would keep WATER and replace only the
        // race.
        var old = map.get(ResourceLocation.m_135820_(namespace + ":" + path));
        MonsterAttribute attribute = old == null ? MonsterAttribute.NONE : old.attribute();
        MonsterRace raceValue = old == null ? MonsterRace.NONE : old.race();
        if (attr != null) attribute = attr;
        if (race != null) raceValue = race;
        // Always replaces the entry with a fresh Traits; the key is rebuilt from the same
        // namespace and path as the lookup above.
        map.put(ResourceLocation.m_135820_(namespace + ":" + path), new Traits(attribute, raceValue));
    }
}
