// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen (the real one can't be had here).
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.network.chat.Component;

/** A yes/no question; there are no buttons here, so the answer is given through {@link #callback}. */
public class ConfirmScreen extends Screen {
    /** Stand-in: public so the answer can be given ({@code callback.accept(true)} is "yes"). */
    public final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }
}
