// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (the real one can't be had here).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game's event bus (the real bus library); server, player and client events go here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
