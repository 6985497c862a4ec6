// Stand-in for Minecraft's EntityArgument: a command argument naming one player ("@s" for the
// source's own player, else a player's name or UUID), resolved against the server's players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    /** A single player. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s") || selector.equals("@p")) return source.m_81375_();
        for (ServerPlayer player : source.getServer().m_6846_().m_11314_()) {
            if (player.m_5446_().getString().equals(selector) || player.m_20148_().toString().equals(selector)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
