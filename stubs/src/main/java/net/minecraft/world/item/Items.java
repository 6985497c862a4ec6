// Stand-in for Minecraft's Items: the vanilla items the mod names, registered in the item registry
// under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    /** Air: the item of an empty stack and the item registry's default entry. */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    /** The ingots a player may trade to the Pegasus (the mod goes by their ids), registered by id only. */
    static {
        for (String metal : new String[] {"iron", "gold", "copper", "netherite"}) {
            register(metal + "_ingot", new Item(new Item.Properties()));
        }
    }

    private static Item register(String path, Item item) {
        BuiltInRegistries.f_257033_.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
        return item;
    }
}
