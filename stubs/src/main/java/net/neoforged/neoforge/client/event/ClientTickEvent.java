// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent (the real one can't be had here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted after each client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
