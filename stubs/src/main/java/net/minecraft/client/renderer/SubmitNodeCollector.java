// Stand-in for Minecraft's SubmitNodeCollector: where renderers submit what they draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public interface SubmitNodeCollector {
	void submitItem(PoseStack poseStack, ItemTransform transform, List<BakedQuad> quads, int light);

	void submitModel(Model model, Object renderState, PoseStack poseStack, RenderType renderType, int light, int outlineColor);
}
