package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

import java.util.Locale;

/**
 * 陷阱牌子类型,与 {@link CardType#TRAP} 配合使用。
 * <ul>
 *   <li>{@link #NORMAL} —— 通常陷阱卡。</li>
 *   <li>{@link #CONTINUOUS} —— 永续陷阱卡。</li>
 *   <li>{@link #COUNTER} —— 反击陷阱卡。</li>
 * </ul>
 */
public enum TrapSubType {
    NORMAL,
    CONTINUOUS,
    COUNTER;

    public String key() {
        // Locale.ROOT keeps the lower-casing independent of the default locale. Renaming a
        // constant changes its translation key.
        return name().toLowerCase(Locale.ROOT);
    }
}
