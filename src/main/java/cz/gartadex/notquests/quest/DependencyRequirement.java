package cz.gartadex.notquests.quest;

/**
 * How many quest dependencies must be met (all or one) and what meets one (completed or only
 * started). Chapter dependencies always need the chapter completed.
 */
public enum DependencyRequirement implements NamedEnum {
	ALL_COMPLETED("all_completed", false, true),
	ONE_COMPLETED("one_completed", true, true),
	ALL_STARTED("all_started", false, false),
	ONE_STARTED("one_started", true, false);

	public static final DependencyRequirement[] VALUES = values();

	private final String id;
	public final boolean one;
	public final boolean completed;

	DependencyRequirement(String i, boolean o, boolean c) {
		id = i;
		one = o;
		completed = c;
	}

	@Override
	public String id() {
		return id;
	}

	public static DependencyRequirement byId(String id) {
		// Unknown ids fall back to ALL_COMPLETED, the default.
		return NamedEnum.byId(VALUES, id, ALL_COMPLETED);
	}
}
