package cz.gartadex.notquests.client;

import cz.gartadex.notquests.client.gui.QuestScreen;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.QuestFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side mirror of the quest data the server pushes to us: the quest file itself,
 * the local player’s team progress, the member list and the edit-mode state.
 */
public final class ClientQuestData {

    @Nullable
    public static QuestFile file;
    public static TeamData team = new TeamData();
    public static String teamName = "";
    public static boolean teamPersonal = true;
    /**
     * The all-zero UUID is the placeholder used when no owner or player is known.
     */
    public static UUID teamOwner = new UUID(0, 0);
    public static List<Member> members = new ArrayList<>();
    public static boolean editMode;

    /** Bumped whenever the client data changes. */
    public static int version;

    /** Registry id listings sent by the server, by kind. */
    public static final Map<String, List<String>> registryLists = new HashMap<>();

    public record Member(UUID uuid, String name, boolean online) {}

    private ClientQuestData() {}

    public static UUID self() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? new UUID(0, 0) : mc.player.getUUID();
    }

    public static boolean canEdit() {
        Minecraft mc = Minecraft.getInstance();
        // Editing needs both the server's edit mode and op level 2 on the local player.
        return editMode && mc.player != null && mc.player.hasPermissions(2);
    }

    /** Whether the local player has op permission (level 2). */
    public static boolean hasPermission() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.hasPermissions(2);
    }

    /**
     * Holder lookup for registry codecs: the connection's registry access, falling back
     * to the level's.
     */
    public static HolderLookup.Provider registries() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            return mc.getConnection().registryAccess();
        }
        // Without a connection this relies on a loaded level; with neither it throws.
        return mc.level.registryAccess();
    }

    public static void openQuestScreen() {
        openQuestScreen(0L);
    }

    /** Opens the quest screen, optionally focused on the object with the given id. */
    public static void openQuestScreen(long focus) {
        Minecraft mc = Minecraft.getInstance();
        // Without a synced file the screen is not opened; the player gets a chat message instead
        // when one exists.
        if (file == null) {
            if (mc.player != null) {
                mc.player.displayClientMessage(Component.translatable("notquests.message.not_loaded")
                        .withStyle(ChatFormatting.RED), false);
            }
            return;
        }
        mc.setScreen(new QuestScreen(focus));
    }

    public static void clear() {
        // teamOwner is not reset here, so it keeps its last value until the next team sync.
        file = null;
        team = new TeamData();
        teamName = "";
        teamPersonal = true;
        members = new ArrayList<>();
        editMode = false;
        registryLists.clear();
        version++;
    }
}
