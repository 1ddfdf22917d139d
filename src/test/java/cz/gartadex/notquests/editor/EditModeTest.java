package cz.gartadex.notquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.gartadex.notquests.client.ClientEditor;
import cz.gartadex.notquests.client.ClientQuestData;

import org.junit.jupiter.api.Test;

/** The toolbar pencil switches editing mode through action 8; the server checks permission 2. */
class EditModeTest extends EditorTest {
    /** The pencil sits second from the right in the toolbar, after the close button. */
    private void clickPencil() {
        // 42 from the right edge, and +9 is the middle of the button. y 12 is the middle of the 24
        // pixel toolbar.
        click(mc.screen.width - 42 + 9, 12, 0);
    }

    @Test
    void pencilTogglesEditingMode() {
        ClientQuestData.openQuestScreen();
        game.tick(1);
        clickPencil();
        assertTrue(ClientQuestData.editMode);
        assertTrue(manager().canEdit(dev));
        clickPencil();
        assertFalse(ClientQuestData.editMode);
        assertFalse(manager().data.editing.contains(dev.getUUID()));
    }

    @Test
    void withoutPermissionNoPencilAndRefused() {
        // Lowered on both the server player and the client player, so the client hides the pencil
        // as well.
        dev.permissionLevel = 0;
        mc.player.permissionLevel = 0;
        ClientQuestData.openQuestScreen();
        game.tick(1);
        clickPencil();
        assertFalse(ClientQuestData.editMode);
        // The click hits no button, so the server gets nothing and sends no message.
        assertEquals("", last(dev));

        // Sends the request directly, the way a client could without the pencil.
        ClientEditor.setEditMode(true);
        assertEquals("You don't have permission", last(dev));
        assertFalse(ClientQuestData.editMode);

        // Every other action needs editing mode, whatever the client shows.
        var wood = serverQuest("Timber!");
        ClientEditor.action(0, wood.id, 0);
        assertEquals("You are not in editing mode", last(dev));
        // The quest still exists, so the action was refused before it ran.
        assertNotNull(manager().file.getQuest(wood.id));
    }
}
