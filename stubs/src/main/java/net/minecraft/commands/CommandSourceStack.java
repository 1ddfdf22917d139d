// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (the real one can't be had here).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who runs a command: the server, the player if any, a permission level, and whether output is
 * suppressed. Output goes to the player, or to the server console when there is none.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw ERROR_NOT_PLAYER.create();
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, player, level, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, player, permissionLevel, true);
    }

    public void sendSystemMessage(Component message) {
        if (silent) return;
        if (player != null) player.sendSystemMessage(message);
        else server.sendSystemMessage(message);
    }

    /** The supplier is only evaluated when the output is not suppressed. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; Minecraft also relays the message to operators.
        if (silent) return;
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (silent) return;
        sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
