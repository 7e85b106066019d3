// Stand-in for Minecraft's AtlasIds.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
	public static final Identifier ITEMS = Identifier.withDefaultNamespace("items");

	private AtlasIds() {}
}
