// Stand-in for Minecraft's net.minecraft.client.Options (the real one can't be had here).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
