// Stand-in for Minecraft's HumanoidArmorLayer: renders a worn piece's equipment layers.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer {
	private final Model innerModel = new Model();
	private final Model outerModel = new Model();
	private final EquipmentLayerRenderer equipmentRenderer;

	public HumanoidArmorLayer(EquipmentLayerRenderer equipmentRenderer) { this.equipmentRenderer = equipmentRenderer; }

	public void renderArmorPiece(PoseStack poseStack, SubmitNodeCollector collector, ItemStack item, EquipmentSlot slot, int packedLight, HumanoidRenderState renderState) {
		if (item.isEmpty()) return;
		Item worn = item.getItem();
		if (worn.getEquipmentAsset() == null || worn.getEquipmentSlot() != slot) return;
		boolean legs = slot == EquipmentSlot.LEGS;
		// The outline colour is fixed at 0 here, where Minecraft passes the render state's outline
		// colour.
		equipmentRenderer.renderLayers(legs ? EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS : EquipmentClientInfo.LayerType.HUMANOID,
			worn.getEquipmentAsset(), legs ? innerModel : outerModel, renderState, item, poseStack, collector, packedLight, 0);
	}
}
