// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (the real one can't be had here).
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fills the given map with the HUD layers the mods register (the vanilla layers themselves are not drawn here). */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        // The other layer is ignored here, whereas NeoForge draws the new layer just above it.
        layers.put(id, layer);
    }
}
