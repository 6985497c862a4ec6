/*
 * Lists the magic card subtypes; MagicCardItem turns each name into a tooltip key.
 */
package cn.lanvovik.graveyard_dimension_mod_1786019556.item.custom;

public enum MagicSubType {
NORMAL,
QUICKPLAY,
CONTINUOUS,
EQUIP,
FIELD,
RITUAL
}
