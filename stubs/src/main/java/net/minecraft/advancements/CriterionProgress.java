// Stand-in for Minecraft's net.minecraft.advancements.CriterionProgress (the real one can't be had here).
package net.minecraft.advancements;

import java.time.Instant;

import org.jetbrains.annotations.Nullable;

public class CriterionProgress {
    @Nullable
    private Instant obtained;

    public boolean isDone() {
        return obtained != null;
    }

    public void grant() {
        obtained = Instant.now();
    }
}
