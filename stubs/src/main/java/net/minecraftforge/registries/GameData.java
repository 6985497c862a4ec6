// Stand-in for Forge's GameData: fires the registry events on the mod bus, one per built-in
// registry, blocks first and items second (later entries may read earlier ones).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    public static void postRegisterEvents(IEventBus modBus) {
        for (Registry<?> registry : BuiltInRegistries.all()) {
            modBus.post(new RegisterEvent(registry));
        }
    }
}
