package cz.gartadex.notquests.quest;

import net.minecraft.network.chat.Component;

/** An enum saved and shown by a short string id. */
public interface NamedEnum {
	String id();

	/** Label of the value, e.g. "notquests.enum.all_completed"; shared by every enum using the same id. */
	default Component displayName() {
		return Component.translatable("notquests.enum." + id());
	}

	static <E extends NamedEnum> E byId(E[] values, String id, E def) {
		// A missing key is read as "", which matches no value and gives the default.
		if (id == null || id.isEmpty()) {
			return def;
		}

		for (E e : values) {
			if (e.id().equals(id)) {
				return e;
			}
		}

		return def;
	}
}
