// The stand-in's host, not part of the mod: the start command. Boots the game with the player logged
// in, runs each argument as a command the player types (ticking the game a second after each), then
// prints the player's chat and where the player stands.
package host;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    public static void main(String[] args) {
        Host host = Host.get();
        for (String typed : args) {
            host.command(typed);
            host.tick(20);
        }
        ServerPlayer player = host.player();
        for (Component line : player.chatMessages()) System.out.println(line.getString());
        System.out.printf(Locale.ROOT, "%s is in %s at %.2f %.2f %.2f%n", player.name(),
                player.m_9236_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
    }
}
