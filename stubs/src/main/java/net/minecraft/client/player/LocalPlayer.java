// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (the real one can't be had here).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The client's player; shares the inventory of the server player it stands for. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    /** Stand-in: every message shown to this player, in order. */
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile, Inventory shared) {
        super(level, profile);
        this.connection = connection;
        this.inventory = shared;
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // overlay is ignored; the game shows overlay messages on the action bar, not in chat.
        messages.add(message);
    }

    /** A jump on the client is a jump of the server player too (the game sends it over). */
    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
        connection.host().jumpFromGround();
    }
}
