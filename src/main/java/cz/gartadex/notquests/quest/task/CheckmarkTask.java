package cz.gartadex.notquests.quest.task;

import cz.gartadex.notquests.progress.Team;
import cz.gartadex.notquests.quest.Quest;
import cz.gartadex.notquests.server.ServerQuestManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Done as soon as a player ticks it by clicking; nothing is taken from the player.
 */
public class CheckmarkTask extends Task {

    public CheckmarkTask(Quest quest) {
        super(quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.CHECKMARK;
    }

    @Override
    public boolean isSubmittable() {
        return true;
    }

    @Override
    public void submit(ServerQuestManager manager, Team team, ServerPlayer player) {
        manager.setTaskProgress(team, this, 1L);
    }

    @Override
    public Component getAltTitle() {
        return getType().displayName();
    }
}
