/*
 * Reward auto-claim modes, each with a text id, where DEFAULT stands apart from the concrete
 * modes.
 */
package cz.gartadex.notquests.quest;

public enum RewardAutoClaim implements NamedEnum {
	DEFAULT("default"),
	DISABLED("disabled"),
	ENABLED("enabled"),
	NO_TOAST("no_toast"),
	INVISIBLE("invisible");

	public static final RewardAutoClaim[] VALUES = values();
	/**
	 * Every constant except DEFAULT.
	 */
	public static final RewardAutoClaim[] REAL = {DISABLED, ENABLED, NO_TOAST, INVISIBLE};

	private final String id;

	RewardAutoClaim(String i) {
		id = i;
	}

	@Override
	public String id() {
		return id;
	}

	/**
	 * Both DISABLED and DEFAULT give false, because DEFAULT is not resolved to another mode here.
	 */
	public boolean isAuto() {
		return this == ENABLED || this == NO_TOAST || this == INVISIBLE;
	}

	public static RewardAutoClaim byId(String id) {
		return NamedEnum.byId(VALUES, id, DEFAULT);
	}
}
