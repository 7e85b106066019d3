// Stand-in for Minecraft's ItemStackRenderState: the layers an item model filled, handed to a SubmitNodeCollector.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class ItemStackRenderState {
	private LayerRenderState[] layers = new LayerRenderState[] {new LayerRenderState()};
	private int activeLayerCount;
	private boolean animated;
	private final List<Object> modelIdentityElements = new ArrayList<>();

	public LayerRenderState newLayer() {
		if (activeLayerCount == layers.length) layers = Arrays.copyOf(layers, activeLayerCount * 2);
		if (layers[activeLayerCount] == null) layers[activeLayerCount] = new LayerRenderState();
		LayerRenderState layer = layers[activeLayerCount++];
		layer.clear();
		return layer;
	}

	private void setAnimated() { animated = true; }

	public boolean isAnimated() { return animated; }

	public void appendModelIdentityElement(Object element) { modelIdentityElements.add(element); }

	public List<Object> getModelIdentity() { return List.copyOf(modelIdentityElements); }

	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light) {
		for (int i = 0; i < activeLayerCount; i++) {
			collector.submitItem(poseStack, layers[i].itemTransform, List.copyOf(layers[i].quads), light);
		}
	}

	/**
	 * Holds only quads and a transform, unlike Minecraft's layer, which also keeps a render type,
	 * tint layers and a foil type.
	 */
	public static class LayerRenderState {
		private final List<BakedQuad> quads = new ArrayList<>();
		private ItemTransform itemTransform = ItemTransform.NO_TRANSFORM;

		void clear() {
			quads.clear();
			itemTransform = ItemTransform.NO_TRANSFORM;
		}

		public List<BakedQuad> prepareQuadList() { return quads; }

		public void setTransform(ItemTransform transform) { itemTransform = transform; }
	}
}
