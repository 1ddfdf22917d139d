// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (the real one can't be had here).
package net.minecraft.client.multiplayer;

import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;

/** The client's connection to the integrated server, for the server player it stands for. */
public class ClientPacketListener {
    private final ServerPlayer host;
    private final ClientAdvancements advancements;

    public ClientPacketListener(ServerPlayer host) {
        this.host = host;
        this.advancements = new ClientAdvancements(host);
    }

    /** Stand-in: the server player on the other end. */
    public ServerPlayer host() {
        return host;
    }

    public RegistryAccess.Frozen registryAccess() {
        return host.server.registryAccess();
    }

    /**
     * Fixed here; the game returns the level keys the server sent.
     */
    public Set<ResourceKey<Level>> levels() {
        return Set.of(Level.OVERWORLD, Level.NETHER);
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.of();
    }

    /** Runs the command on the server as the host player. */
    public void sendCommand(String command) {
        host.server.getCommands().performPrefixedCommand(host.createCommandSourceStack(), command);
    }
}
