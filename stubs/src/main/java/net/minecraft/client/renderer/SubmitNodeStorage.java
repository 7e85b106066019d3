// Stand-in for Minecraft's SubmitNodeStorage: keeps what was submitted, in order, for the frame to draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class SubmitNodeStorage implements SubmitNodeCollector {
	public record ItemSubmit(ItemTransform transform, List<BakedQuad> quads) {
	}

	public final List<ItemSubmit> items = new ArrayList<>();
	public final List<RenderType> models = new ArrayList<>();

	@Override
	public void submitItem(PoseStack poseStack, ItemTransform transform, List<BakedQuad> quads, int light) {
		// Only the transform and quads are kept; the pose and light are dropped, unlike
		// Minecraft's storage, which records them.
		items.add(new ItemSubmit(transform, quads));
	}

	@Override
	public void submitModel(Model model, Object renderState, PoseStack poseStack, RenderType renderType, int light, int outlineColor) {
		models.add(renderType);
	}
}
