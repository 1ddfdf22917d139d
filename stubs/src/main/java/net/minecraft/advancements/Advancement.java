// Stand-in for Minecraft's net.minecraft.advancements.Advancement (the real one can't be had here).
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, AdvancementRequirements requirements) {
}
