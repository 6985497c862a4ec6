// Stand-in for Forge's IEventBus: holds listeners and dispatches posted events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** Calls listener for every posted event of its parameter type. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns true when the event ended up cancelled. */
    boolean post(Event event);
}
