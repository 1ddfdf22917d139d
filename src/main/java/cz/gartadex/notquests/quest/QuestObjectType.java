/*
 * Kinds of quest object, as returned by getObjectType.
 */
package cz.gartadex.notquests.quest;

public enum QuestObjectType {
	FILE,
	CHAPTER_GROUP,
	CHAPTER,
	QUEST,
	TASK,
	REWARD,
	REWARD_TABLE;

	public static final QuestObjectType[] VALUES = values();

	/**
	 * Negative indexes and indexes past 6 return FILE instead of throwing.
	 */
	public static QuestObjectType byIndex(int index) {
		return index >= 0 && index < VALUES.length ? VALUES[index] : FILE;
	}
}
