// Stand-in for Minecraft's CuboidItemModelWrapper: an item model made of baked quads.
package net.minecraft.client.renderer.item;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class CuboidItemModelWrapper implements ItemModel {
	private final List<BakedQuad> quads;
	private final ItemTransform transform;

	public CuboidItemModelWrapper(List<BakedQuad> quads, ItemTransform transform) {
		this.quads = quads;
		this.transform = transform;
	}

	@Override
	public void update(ItemStackRenderState renderState, ItemStack stack, ItemModelResolver resolver, ItemDisplayContext displayContext, ClientLevel level, ItemOwner owner, int seed) {
		renderState.appendModelIdentityElement(this);
		ItemStackRenderState.LayerRenderState layer = renderState.newLayer();
		layer.prepareQuadList().addAll(quads);
		layer.setTransform(transform);
	}
}
