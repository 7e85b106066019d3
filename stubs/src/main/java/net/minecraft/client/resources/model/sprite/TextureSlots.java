// Stand-in for Minecraft's TextureSlots: a model's texture variables.
package net.minecraft.client.resources.model.sprite;

import java.util.Map;

public class TextureSlots {
	private final Map<String, Material> resolvedValues;

	TextureSlots(Map<String, Material> resolvedValues) { this.resolvedValues = resolvedValues; }

	public Material getMaterial(String name) { return resolvedValues.get(name); }
}
