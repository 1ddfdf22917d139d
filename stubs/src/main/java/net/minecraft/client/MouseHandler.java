// Stand-in for Minecraft's net.minecraft.client.MouseHandler (the real one can't be had here).
package net.minecraft.client;

/** The cursor in window pixels; the fields are there to be set. */
public class MouseHandler {
    public double xpos;
    public double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }
}
