/*
 * Shape choices, each with a lower-case text id, where DEFAULT stands apart from the concrete
 * shapes.
 */
package cz.gartadex.notquests.quest;

public enum QuestShape implements NamedEnum {
	DEFAULT("default"),
	CIRCLE("circle"),
	SQUARE("square"),
	RSQUARE("rsquare"),
	DIAMOND("diamond"),
	PENTAGON("pentagon"),
	HEXAGON("hexagon"),
	OCTAGON("octagon"),
	HEART("heart"),
	GEAR("gear");

	public static final QuestShape[] VALUES = values();
	/**
	 * Every constant except DEFAULT.
	 */
	public static final QuestShape[] REAL = {CIRCLE, SQUARE, RSQUARE, DIAMOND, PENTAGON, HEXAGON, OCTAGON, HEART, GEAR};

	private final String id;

	QuestShape(String i) {
		id = i;
	}

	@Override
	public String id() {
		return id;
	}

	/**
	 * Looks up by text id, passing DEFAULT as the fallback value.
	 */
	public static QuestShape byId(String id) {
		return NamedEnum.byId(VALUES, id, DEFAULT);
	}
}
