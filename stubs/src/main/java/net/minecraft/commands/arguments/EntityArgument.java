// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (the real one can't be had here).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A player argument; the selector is resolved when the command reads it. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw EntitySelector.NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        String error = null;
        if (text.isEmpty()) {
            error = "Expected a player";
        } else if (text.startsWith("@") && !List.of("@s", "@p", "@a").contains(text)) {
            error = "Unknown selector type '" + text + "'";
        } else if (single && text.equals("@a")) {
            error = "Only one player is allowed, but the provided selector allows more than one";
        }
        if (error != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException(Component.literal(error));
        }
        return new EntitySelector(text);
    }
}
