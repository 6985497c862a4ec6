// Stand-in for Forge's RegisterKeyMappingsEvent: the mod-bus event where a mod lists its key mappings among the game's options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    public void register(KeyMapping mapping) {
        options.keyMappings.add(mapping);
    }
}
