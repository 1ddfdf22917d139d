// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (the real one can't be had here).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server, the local player on the client. */
    Player player();
}
