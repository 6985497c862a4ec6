// Stand-in for Minecraft's TicketType: a named kind of chunk-loading ticket.
package net.minecraft.server.level;

import net.minecraft.util.Unit;

public class TicketType<T> {
    /** The "start" ticket kind, carrying Unit (keeps an area loaded for good). */
    public static final TicketType<Unit> f_9442_ = new TicketType<>("start");

    private final String name;

    public TicketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
