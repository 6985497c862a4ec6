package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import cn.lanvovik.graveyard_dimension_mod_1786019556.item.ModItems;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

/**
 * Maps this mod's entity types to the card items they can be recovered as.
 * Only entities in this mod's namespace with a registered card qualify.
 */
public final class GraveyardRecovery {

    /**
     * Keys are id paths only; the namespace is checked separately, in cardFor and cardForTypeKey.
     */
    private static final Map<String, Item> CARD_BY_ENTITY = new HashMap<>();

    static {
        CARD_BY_ENTITY.put("kuriboh", ModItems.KURIBOH.get());
        CARD_BY_ENTITY.put("youyou", ModItems.YOUYOU.get());
    }

    private GraveyardRecovery() {
    }

    /** Adds or replaces the card for an entity id path in this mod's namespace. */
    public static void register(String entityIdPath, Item card) {
        // A later register call for the same path replaces the earlier card.
        CARD_BY_ENTITY.put(entityIdPath, card);
    }

    public static boolean recoverable(@Nullable Mob mob) {
        return mob != null && cardFor(mob.m_6095_()) != null;
    }

    @Nullable
    public static Item cardFor(@Nullable EntityType<?> type) {
        if (type == null) {
            return null;
        }
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        // Types from any other namespace never map to a card, even if their path matches a key.
        if (!"graveyard_dimension_mod_1786019556".equals(key.m_135827_())) {
            return null;
        }
        return CARD_BY_ENTITY.get(key.m_135815_());
    }

    @Nullable
    public static Item cardForTypeKey(String typeKey) {
        // The key is split at the first colon. For example,
        // "graveyard_dimension_mod_1786019556:kuriboh" looks up "kuriboh". A key without a colon
        // yields null.
        int idx = typeKey.indexOf(':');
        if (idx < 0) {
            return null;
        }
        if (!"graveyard_dimension_mod_1786019556".equals(typeKey.substring(0, idx))) {
            return null;
        }
        return CARD_BY_ENTITY.get(typeKey.substring(idx + 1));
    }
}
