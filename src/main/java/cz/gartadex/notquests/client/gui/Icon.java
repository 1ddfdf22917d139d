package cz.gartadex.notquests.client.gui;

/** UI icon identifiers; the sprite strip at {@code textures/gui/icons.png} holds one cell per icon, in ordinal order. */
public enum Icon {
    // order is fixed: it must match the icons.png sprite strip
    CHECK, CROSS, EXCLAMATION, LOCK, PIN, PENCIL, GEAR,
    PLUS, GIFT, LIST, ARROW_UP, ARROW_DOWN, COLLAPSED,
    EXPANDED, CENTER, TRASH;

    /**
     * Cell width is 1/16 of the strip, so the strip holds 16 icons; adding a 17th would fall past
     * the texture.
     */
    public float u0() { return ordinal() / 16f; }
    public float u1() { return (ordinal() + 1) / 16f; }

}
