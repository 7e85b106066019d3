// Stand-in for Minecraft's Direction: the six faces, by their JSON names.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
	DOWN, UP, NORTH, SOUTH, WEST, EAST;

	public static Direction byName(String name) {
		return valueOf(name.toUpperCase(Locale.ROOT));
	}
}
