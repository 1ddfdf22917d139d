package cz.gartadex.notquests.quest;

public enum ProgressionMode implements NamedEnum {
	DEFAULT("default"),
	LINEAR("linear"),
	FLEXIBLE("flexible");

	public static final ProgressionMode[] VALUES = values();
	/**
	 * Every mode except DEFAULT, which defers from quest to chapter to file.
	 */
	public static final ProgressionMode[] REAL = {LINEAR, FLEXIBLE};

	private final String id;

	ProgressionMode(String i) {
		id = i;
	}

	@Override
	public String id() {
		return id;
	}

	public static ProgressionMode byId(String id) {
		// Unknown ids fall back to DEFAULT.
		return NamedEnum.byId(VALUES, id, DEFAULT);
	}
}
