// Stand-in for Minecraft's net.minecraft.network.chat.Component (the real one can't be had here).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

/** Chat text: a literal or a translation, with a style and appended siblings. */
public interface Component extends Message, FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** The whole text, siblings included, translations filled from the Language. */
    @Override
    String getString();

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false, null, MutableComponent.NO_ARGS);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true, null, MutableComponent.NO_ARGS);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, null, args);
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback) {
        return new MutableComponent(key, true, fallback, MutableComponent.NO_ARGS);
    }
}
