// Stand-in for NeoForge's net.neoforged.fml.IExtensionPoint (the real one can't be had here).
package net.neoforged.fml;

public interface IExtensionPoint {
}
