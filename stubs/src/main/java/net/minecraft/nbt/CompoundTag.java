// Stand-in for Minecraft's CompoundTag: named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public Tag get(String key) { return tags.get(key); }

	public void put(String key, Tag tag) { tags.put(key, tag); }

	public void putString(String key, String value) { tags.put(key, new StringTag(value)); }

	public boolean isEmpty() { return tags.isEmpty(); }

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, tag) -> copy.put(key, tag instanceof CompoundTag compound ? compound.copy() : tag));
		return copy;
	}

	/**
	 * Prints Map syntax ({key="value"}), unlike Minecraft's SNBT ({key:"value"}).
	 */
	@Override
	public String toString() { return tags.toString(); }
}
