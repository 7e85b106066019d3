// Stand-in for Minecraft's Registry: the identifier each registered value was given.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
	private final Map<T, Identifier> keys = new IdentityHashMap<>();

	public <V extends T> V register(Identifier id, V value) {
		keys.put(value, id);
		return value;
	}

	public Identifier getKey(T value) { return keys.get(value); }
}
