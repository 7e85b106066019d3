// Stand-in for Minecraft's NBT Tag.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
	/** Present only for a string tag. */
	default Optional<String> asString() { return Optional.empty(); }
}
