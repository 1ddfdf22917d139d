// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (the real one can't be had here).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A loopback between the integrated server and the one local client: each payload goes through
 * its codec and reaches the other side's handler before the call returns.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sent as the host of the local client's connection; dropped when there is no connection. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return;
        }
        ServerPlayer sender = connection.host();
        // NeoForge queues the payload for the server thread, whereas here it is handled before
        // this returns.
        PayloadRegistrar.deliver(payload, true, () -> sender);
        for (CustomPacketPayload p : payloads) {
            PayloadRegistrar.deliver(p, true, () -> sender);
        }
    }

    /** Reaches only the local client, and only when the given player is its connection's host. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection == null || connection.host() != player) {
            return;
        }
        PayloadRegistrar.deliver(payload, false, () -> mc.player);
        for (CustomPacketPayload p : payloads) {
            PayloadRegistrar.deliver(p, false, () -> mc.player);
        }
    }
}
