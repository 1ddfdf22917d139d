// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter (the real one can't be had here).
package net.minecraft.nbt;

/** Counts the bytes a read takes and fails once they pass the quota. */
public class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    /**
     * No nesting depth limit here, unlike Minecraft's 512.
     */
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new NbtException("Tried to read NBT tag that was too big; tried to allocate: " + usage
                + " bytes where max allowed: " + quota);
        }
    }
}
