package cz.gartadex.notquests.client.gui;

/** Colour palette shared by the screens, as ARGB hex constants. */
public final class Theme {
	// Surfaces
	public static final int BACKGROUND     = 0xF20E0F13; // main screen overlay (slightly translucent)
	/**
	 * Unlike BACKGROUND, the remaining surfaces are fully opaque (alpha FF).
	 */
	public static final int GRAPH          = 0xFF0B0C10; // graph area
	public static final int SCREEN         = 0xFF111217; // plain screen backdrop
	public static final int PANEL          = 0xFF16171D; // standard dark panel
	public static final int PANEL_LIGHT    = 0xFF20222A; // raised tile
	public static final int PANEL_HOVER    = 0xFF2A2D37; // hovered tile
	public static final int BORDER         = 0xFF32353F;
	public static final int BORDER_LIGHT   = 0xFF4A4E5A;

	// Text
	public static final int TEXT           = 0xFFE9E9EC;
	public static final int TEXT_DIM       = 0xFF9B9EA8;
	public static final int TEXT_DARK      = 0xFF61646E;

	// Semantic
	public static final int ACCENT         = 0xFF5AA9FF; // blue — selections, highlights
	public static final int COMPLETE       = 0xFF56E06C; // green — done / success / confirm
	public static final int COMPLETE_DARK  = 0xFF1C3322;
	public static final int CLAIM          = 0xFFFFC94D; // amber — open / claimable
	public static final int CLAIM_DARK     = 0xFF3A3220;
	public static final int LOCKED         = 0xFF474A54; // grey — locked tasks (outline)
	public static final int LOCKED_FILL    = 0xFF17181D; // locked tasks (fill)
	public static final int NODE_FILL      = 0xFF252832; // open task background
	public static final int NODE_OUTLINE   = 0xFFC4C7D0;
	public static final int PROGRESS       = 0xFF5AA9FF;
	public static final int EDIT           = 0xFFFF9F43; // editing orange
	public static final int DANGER         = 0xFFFF5D5D;

	// Selection marquee + connector lines
	public static final int SELECTION      = 0xFF5AA9FF;
	public static final int LINE_LOCKED    = 0xFF3B3E48;
	/**
	 * Alpha C0 makes finished connector lines partly see-through, unlike the opaque LINE_LOCKED.
	 */
	public static final int LINE_DONE      = 0xC048B85C;

	private Theme() {}
}
