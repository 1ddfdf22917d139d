// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientAdvancements (the real one can't be had here).
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementTree;
import net.minecraft.server.level.ServerPlayer;

/** The advancements the client knows: all of the server's. */
public class ClientAdvancements {
    private final ServerPlayer host;

    ClientAdvancements(ServerPlayer host) {
        this.host = host;
    }

    public AdvancementTree getTree() {
        AdvancementTree tree = new AdvancementTree();
        tree.addAll(host.server.getAdvancements().getAllAdvancements());
        return tree;
    }
}
