// Stand-in for Minecraft's CreativeModeTabs: keys of the vanilla creative tabs the mod adds items to.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    /** The tools-and-utilities tab (the mod puts its card box there). */
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    /** The functional-blocks tab (the mod puts its graveyard chest there). */
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");

    private static ResourceKey<CreativeModeTab> key(String path) {
        return ResourceKey.m_135785_(Registries.f_279569_, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
