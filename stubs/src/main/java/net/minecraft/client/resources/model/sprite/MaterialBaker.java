// Stand-in for Minecraft's MaterialBaker: turns a model's materials into sprites.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelDebugName;

public abstract class MaterialBaker {
	private final Material.Baked missing;

	public MaterialBaker(TextureAtlasSprite missingSprite) {
		this.missing = new Material.Baked(missingSprite, false);
	}

	protected abstract Material.Baked bake(Material material);

	/** A reference the texture slots do not hold gives the missing sprite. */
	public Material.Baked get(Material material, ModelDebugName name) {
		if (material != null) return bake(material);
		System.err.println("Missing texture reference in model " + name.debugName());
		return missing;
	}
}
