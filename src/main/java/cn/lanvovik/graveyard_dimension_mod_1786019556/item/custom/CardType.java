package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

/**
 * High-level card category.
 */
public enum CardType {
    /**
     * Reordering these constants changes their ordinal values.
     */
    MAGIC,
    MONSTER,
    TRAP
}
