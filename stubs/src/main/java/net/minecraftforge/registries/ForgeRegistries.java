// Stand-in for Forge's ForgeRegistries: Forge's handles on the game's built-in registries.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = wrap(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = wrap(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = builtIn("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = builtIn("menu");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = builtIn("mob_effect");

    private static <T> IForgeRegistry<T> builtIn(String path) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(path));
        return wrap(BuiltInRegistries.registry(key));
    }

    @SuppressWarnings("unchecked")
    private static <T> IForgeRegistry<T> wrap(Registry<T> registry) {
        // The wrapper offers only key lookup and the registry key; Forge's registries also look
        // up, list and check their values.
        return new IForgeRegistry<T>() {
            @Nullable
            @Override
            public ResourceLocation getKey(T value) {
                return registry.m_7981_(value);
            }

            @Override
            public ResourceKey<Registry<T>> getRegistryKey() {
                return (ResourceKey<Registry<T>>) registry.key();
            }
        };
    }
}
