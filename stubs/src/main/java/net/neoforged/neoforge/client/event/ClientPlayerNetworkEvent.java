// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent (the real one can't be had here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client player leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
        }
    }
}
