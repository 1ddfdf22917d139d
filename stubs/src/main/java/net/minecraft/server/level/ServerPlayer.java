// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (the real one can't be had here).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Stand-in: every chat message the player got, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Stand-in: whether this is a fake player (isFakePlayer()). */
    public boolean fakePlayer;
    /** Stand-in: whether the player is in spectator mode (isSpectator()). */
    public boolean spectator;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(stat, amount);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, false);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Only records the message; Minecraft's ServerPlayer sends it to the player's client.
        messages.add(message);
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    @Override
    public boolean isFakePlayer() {
        return fakePlayer;
    }
}
