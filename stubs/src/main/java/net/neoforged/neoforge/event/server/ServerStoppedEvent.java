// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent (the real one can't be had here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
    private final MinecraftServer server;

    public ServerStoppedEvent(MinecraftServer server) {
        this.server = server;
    }
}
