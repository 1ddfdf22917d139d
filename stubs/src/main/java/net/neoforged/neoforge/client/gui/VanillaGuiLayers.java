// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers (the real one can't be had here).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation BOSS_OVERLAY = ResourceLocation.fromNamespaceAndPath("minecraft", "boss_overlay");

    private VanillaGuiLayers() {
    }
}
