/*
 * Applies each server payload to the static mirror in ClientQuestData, or shows its client-side
 * effect through toasts, sounds and screens. The sync, edit-mode and registry handlers replace
 * fields and then increment ClientQuestData.version to mark the change. The completion, toast and
 * book handlers only read the current quest file or open screens, so they leave the version as it
 * is.
 */
package cz.gartadex.notquests.client;

import com.mojang.logging.LogUtils;

import cz.gartadex.notquests.client.gui.QuestToast;
import cz.gartadex.notquests.net.NQNetwork;
import cz.gartadex.notquests.progress.TeamData;
import cz.gartadex.notquests.quest.Chapter;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.quest.QuestFile;
import cz.gartadex.notquests.quest.QuestFileIO;
import cz.gartadex.notquests.quest.QuestObjectBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.slf4j.Logger;

/**
 * Client-side handlers for the payloads in {@link NQNetwork}: whatever the server pushes
 * lands in {@link ClientQuestData} or triggers the local effect.
 */
public final class ClientHandlers {

    private static final Logger LOGGER = LogUtils.getLogger();

    private ClientHandlers() {}

    /**
     * The payload is decompressed and turned into a whole new QuestFile, which replaces the old
     * reference in one assignment. If any step throws, the error is logged and the previous file
     * stays in place.
     */
    public static void syncQuests(NQNetwork.SyncQuests p) {
        try {
            CompoundTag tag = NQNetwork.decompress(p.data());
            ClientQuestData.file = QuestFileIO.fromNetwork(tag, ClientQuestData.registries());
            // Because this comes after the assignment, a failed read never bumps the version.
            ClientQuestData.version++;
        } catch (Exception e) {
            LOGGER.error("Failed to read quest file from server", e);
        }
    }

    /**
     * Team fields are overwritten from the tag. Absent string and boolean keys read as "" and
     * false through the CompoundTag getters.
     */
    public static void syncTeam(NQNetwork.SyncTeam p) {
        CompoundTag tag = p.data();
        ClientQuestData.teamName = tag.getString("name");
        ClientQuestData.teamPersonal = tag.getBoolean("personal");
        // With no owner UUID in the tag, the previous teamOwner is kept.
        if (tag.hasUUID("owner")) {
            ClientQuestData.teamOwner = tag.getUUID("owner");
        }

        // The member list is built fresh and then swapped in whole.
        List<ClientQuestData.Member> members = new ArrayList<>();
        ListTag list = tag.getList("members", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.getCompound(i);
            members.add(new ClientQuestData.Member(
                    m.getUUID("uuid"), m.getString("name"), m.getBoolean("online")));
        }
        ClientQuestData.members = members;
        ClientQuestData.team = TeamData.read(tag.getCompound("data"));
        ClientQuestData.version++;
    }

    /**
     * The id is looked up in the current file. Ids that are unknown, or that belong to anything
     * other than a quest, chapter or file, produce nothing.
     */
    public static void completed(NQNetwork.ObjectCompleted p) {
        QuestFile file = ClientQuestData.file;
        if (file == null) {
            return;
        }
        QuestObjectBase o = file.get(p.id());
        Minecraft mc = Minecraft.getInstance();
        if (o instanceof Quest q) {
            mc.getToasts().addToast(new QuestToast(
                    Component.translatable("notquests.toast.quest_completed"), q.getTitle(), q, QuestToast.Kind.QUEST));
            if (ClientConfig.COMPLETION_SOUNDS.get()) {
                // forUI takes pitch then volume, so this plays the level-up sound at pitch 1.6 and
                // volume 0.6.
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.PLAYER_LEVELUP, 1.6F, 0.6F));
            }
        } else if (o instanceof Chapter c) {
            mc.getToasts().addToast(new QuestToast(
                    Component.translatable("notquests.toast.chapter_completed"), c.getTitle(), c, QuestToast.Kind.CHAPTER));
            if (ClientConfig.COMPLETION_SOUNDS.get()) {
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F, 0.8F));
            }
        } else if (o instanceof QuestFile f) {
            // Completing the whole file reuses the CHAPTER toast kind and plays no sound.
            mc.getToasts().addToast(new QuestToast(
                    Component.translatable("notquests.toast.file_completed"), f.getTitle(), f, QuestToast.Kind.CHAPTER));
        }
    }

    public static void toast(NQNetwork.Toast p) {
        Minecraft.getInstance().getToasts().addToast(new QuestToast(p.title(), p.text(), p.icon()));
    }

    public static void editMode(NQNetwork.EditMode p) {
        ClientQuestData.editMode = p.editing();
        ClientQuestData.version++;
    }

    public static void openBook(NQNetwork.OpenBook p) {
        // openQuestScreen posts a chat message and returns when no file has been synced yet.
        ClientQuestData.openQuestScreen(p.focus());
    }

    public static void registryList(NQNetwork.RegistryList p) {
        // Only this kind's list is replaced; lists for other kinds stay.
        ClientQuestData.registryLists.put(p.kind(), p.ids());
        ClientQuestData.version++;
    }
}
