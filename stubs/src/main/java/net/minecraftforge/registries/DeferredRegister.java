// Stand-in for Forge's DeferredRegister: collects named suppliers and, when the mod bus fires the
// event for its registry, creates each entry into that registry and fills its RegistryObject.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private record Entry<T>(ResourceLocation id, RegistryObject<? extends T> object, Supplier<? extends T> supplier) {}

    private final Registry<T> registry;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();

    private DeferredRegister(Registry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(BuiltInRegistries.registry(registry.getRegistryKey()), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(BuiltInRegistries.registry(key), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // Here a repeated name or a call after the event is not rejected; Forge throws on both.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.add(new Entry<>(id, object, supplier));
        return object;
    }

    /** Every entry named so far, in order. */
    public Collection<RegistryObject<? extends T>> getEntries() {
        List<RegistryObject<? extends T>> objects = new ArrayList<>();
        for (Entry<T> entry : entries) objects.add(entry.object());
        return objects;
    }

    /** Listens on the mod bus for this register's registry event. */
    public void register(IEventBus bus) {
        // A second call subscribes one more listener, so the entries are added again; Forge throws
        // when a register is attached to a second bus.
        bus.register(new Object() {
            @SubscribeEvent
            public void onRegister(RegisterEvent event) {
                if (event.getRegistry() == registry) addEntries();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void addEntries() {
        for (Entry<T> entry : entries) {
            T value = entry.supplier().get();
            registry.register(entry.id(), value);
            ((RegistryObject<T>) entry.object()).set(value);
        }
    }
}
