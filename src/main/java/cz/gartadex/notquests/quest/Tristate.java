/*
 * Three-way flag where DEFAULT defers to a value the caller supplies.
 */
package cz.gartadex.notquests.quest;

public enum Tristate implements NamedEnum {
	DEFAULT("default"),
	TRUE("true"),
	FALSE("false");

	public static final Tristate[] VALUES = values();

	private final String id;

	Tristate(String i) {
		id = i;
	}

	@Override
	public String id() {
		return id;
	}

	/**
	 * DEFAULT returns def; otherwise only TRUE gives true, so FALSE.get(true) is false.
	 */
	public boolean get(boolean def) {
		return this == DEFAULT ? def : this == TRUE;
	}

	/**
	 * Looks up by text id, passing DEFAULT as the fallback value.
	 */
	public static Tristate byId(String id) {
		return NamedEnum.byId(VALUES, id, DEFAULT);
	}
}
