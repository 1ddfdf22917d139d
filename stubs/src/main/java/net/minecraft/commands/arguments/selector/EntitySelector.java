// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (the real one can't be had here).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/**
 * A player selector as typed: {@code @s} (the source's player), {@code @p} (the source's player,
 * else the first one online), {@code @a} (everyone online) or a player name.
 */
public class EntitySelector {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(Component.literal("No player was found"));

    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        PlayerList list = source.getServer().getPlayerList();
        List<ServerPlayer> found = new ArrayList<>();
        switch (text) {
            case "@s" -> {
                if (source.getPlayer() != null) found.add(source.getPlayer());
            }
            case "@p" -> {
                if (source.getPlayer() != null) found.add(source.getPlayer());
                else if (!list.getPlayers().isEmpty()) found.add(list.getPlayers().get(0));
            }
            case "@a" -> found.addAll(list.getPlayers());
            default -> {
                ServerPlayer player = list.getPlayerByName(text);
                if (player != null) found.add(player);
            }
        }
        return found;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.size() != 1) throw NO_PLAYERS_FOUND.create();
        return found.get(0);
    }
}
