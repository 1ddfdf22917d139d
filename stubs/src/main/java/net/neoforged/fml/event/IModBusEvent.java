// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent (the real one can't be had here).
package net.neoforged.fml.event;

/** Marks the events posted on a mod's own bus. */
public interface IModBusEvent {
}
