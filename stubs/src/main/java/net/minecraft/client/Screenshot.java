// Stand-in for Minecraft's net.minecraft.client.Screenshot (the real one can't be had here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Nothing is rendered, so no file is written; the callback still gets its message. */
public class Screenshot {
    public static void grab(File gameDirectory, String fileName, RenderTarget target, Consumer<Component> callback) {
        callback.accept(Component.literal("Saved screenshot as " + fileName));
    }
}
