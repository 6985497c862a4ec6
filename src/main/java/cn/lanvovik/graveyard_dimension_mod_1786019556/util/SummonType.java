package cn.lanvovik.graveyard_dimension_mod_1786019556.util;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * 召唤类型：普召 / 上级召唤 / 特殊召唤。{@link #name()} 即写入 NBT {@code SummonType} 的值。
 */
public enum SummonType {
    NORMAL,
    TRIBUTE,
    SPECIAL;

    /** 读取 NBT 中保存的名称；空串或未知值返回 null。 */
    @Nullable
    public static SummonType fromNbt(String name) {
        for (SummonType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return null;
    }

    /** 例如 SPECIAL → "card.graveyard_dimension_mod_1786019556.summontype.special"。 */
    public String translationKey() {
        return "card.graveyard_dimension_mod_1786019556.summontype." + name().toLowerCase(Locale.ROOT);
    }
}
