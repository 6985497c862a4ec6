// Stand-in for Minecraft's SoundType: the sound set of a block; here its volume, pitch and place sound.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F, place("wood"));
    public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F, place("grass"));
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F, place("glass"));

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;

    public SoundType(float volume, float pitch, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = placeSound;
    }

    private static SoundEvent place(String material) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace("block." + material + ".place"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    // The sound played when a block of this set is placed.
    public SoundEvent m_56777_() {
        return placeSound;
    }
}
