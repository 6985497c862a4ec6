// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays
// (ids inferred from where the mod plays each one).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** played with the menu refresh after cards move in the inventory: item pickup */
    public static final SoundEvent f_12019_ = make("entity.item.pickup");
    /** Kuriboh's swarm explosion */
    public static final SoundEvent f_11913_ = make("entity.generic.explode");
    /** a card's magic going off (Duelist card play, Youyou's sonic wave, Grassland card) */
    public static final SoundEvent f_144243_ = make("block.amethyst_block.chime");
    /** the Pegasus handing out a card */
    public static final SoundEvent f_11852_ = make("entity.horse.ambient");
    /** Kuriboh's ram landing a hit */
    public static final SoundEvent f_12317_ = make("entity.player.attack.strong");
    /** Mirror Force going off (louder, higher) */
    public static final SoundEvent f_12563_ = make("entity.wither.spawn");
    /** Mirror Force going off (second layer) */
    public static final SoundEvent f_11862_ = make("block.end_portal.spawn");

    private static SoundEvent make(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
