// Stand-in for Minecraft's SoundType: the sound set of a block; here its place sound.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType(place("wood"));
    public static final SoundType f_56740_ = new SoundType(place("grass"));
    public static final SoundType f_56744_ = new SoundType(place("glass"));

    private final SoundEvent placeSound;

    public SoundType(SoundEvent placeSound) {
        this.placeSound = placeSound;
    }

    private static SoundEvent place(String material) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace("block." + material + ".place"));
    }

    // The sound played when a block of this set is placed.
    public SoundEvent m_56777_() {
        return placeSound;
    }
}
