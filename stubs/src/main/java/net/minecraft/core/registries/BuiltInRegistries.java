// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries (blocks, items, entity
// types, ...). Each owner registers its vanilla entries here; mod entries arrive through Forge's
// DeferredRegister when the registry events fire.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<Block> f_256975_ = create("block", null);
    public static final Registry<Item> f_257033_ = create("item", ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> f_256780_ = create("entity_type", null);

    static {
        // Loads the vanilla items (air first), which register themselves here, so the item
        // registry's default entry exists before anyone looks an id up.
        Object air = Items.f_41852_;
    }

    private static <T> Registry<T> create(String path, @Nullable ResourceLocation defaultId) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(path));
        Registry<T> registry = new Registry<>(key, defaultId);
        ALL.put(key, registry);
        return registry;
    }

    /** The built-in registry named by key, made (empty) on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>(key, null));
    }

    /** Whether key names a built-in registry. */
    public static synchronized boolean has(ResourceKey<?> key) {
        return ALL.containsKey(key);
    }

    /** Every built-in registry, blocks and items first. */
    public static synchronized Collection<Registry<?>> all() {
        return new ArrayList<>(ALL.values());
    }
}
