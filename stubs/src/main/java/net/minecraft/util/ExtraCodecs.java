// Stand-in for Minecraft's ExtraCodecs: the id-to-value mapper that registries of codecs fill.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public final class ExtraCodecs {
	private ExtraCodecs() {}

	public static class LateBoundIdMapper<I, V> {
		private final Map<I, V> values = new HashMap<>();

		public LateBoundIdMapper<I, V> put(I id, V value) {
			values.put(id, value);
			return this;
		}

		public V get(I id) { return values.get(id); }
	}
}
