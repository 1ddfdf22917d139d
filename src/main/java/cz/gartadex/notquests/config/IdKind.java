package cz.gartadex.notquests.config;

/** Which identifier space an id field resolves against. */
public enum IdKind {
    ENTITY(true, true, false),
    BLOCK(true, true, false),
    ITEM_TAG(false, true, false),
    BIOME(true, true, false),
    DIMENSION(true, false, false),
    STRUCTURE(true, true, true),
    ADVANCEMENT(true, false, true),
    STAT(true, false, false),
    LOOT_TABLE(true, false, true),
    SOUND(true, false, false);

    public static final IdKind[] VALUES = values();

    /** Offers concrete registry ids. */
    public final boolean ids;
    /** Offers tags ({@code #ns:name}). */
    public final boolean tags;
    /** The value depends on a world/server (structures, advancements, loot tables). */
    public final boolean serverSide;

    IdKind(boolean ids, boolean tags, boolean serverSide) {
        this.ids = ids;
        this.tags = tags;
        this.serverSide = serverSide;
    }

    /**
     * Unknown or null names fall back to ENTITY instead of failing; matching ignores case, so
     * "block" gives BLOCK.
     */
    public static IdKind byName(String s) {
        for (IdKind k : VALUES) {
            if (k.name().equalsIgnoreCase(s)) {
                return k;
            }
        }
        return ENTITY;
    }
}
