// Stand-in for Minecraft's QuadCollection: a baked model's quads.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public final class QuadCollection {
	private final List<BakedQuad> all;

	public QuadCollection(List<BakedQuad> all) { this.all = List.copyOf(all); }

	public List<BakedQuad> getAll() { return all; }
}
