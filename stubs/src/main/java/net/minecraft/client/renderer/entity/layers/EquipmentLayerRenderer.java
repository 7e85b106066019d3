// Stand-in for Minecraft's EquipmentLayerRenderer: submits each layer of an equipment asset with its texture.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

public class EquipmentLayerRenderer {
	private final EquipmentAssetManager equipmentAssets;
	private final Function<LayerTextureKey, Identifier> layerTextureLookup;

	/**
	 * The trim atlas is ignored, so no trims are drawn, unlike Minecraft's renderer.
	 */
	public EquipmentLayerRenderer(EquipmentAssetManager equipmentAssets, TextureAtlas trimAtlas) {
		this.equipmentAssets = equipmentAssets;
		this.layerTextureLookup = key -> key.layer().getTextureLocation(key.layerType());
	}

	public void renderLayers(EquipmentClientInfo.LayerType layerType, ResourceKey<EquipmentAsset> equipmentAsset, Model model, Object renderState, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, int light, int outlineColor) {
		for (EquipmentClientInfo.Layer layer : equipmentAssets.get(equipmentAsset).getLayers(layerType)) {
			Identifier texture = layerTextureLookup.apply(new LayerTextureKey(layerType, layer));
			// Layers are submitted undyed, unlike Minecraft, which tints dyeable layers with the
			// stack's colour.
			collector.submitModel(model, renderState, poseStack, RenderTypes.armorCutoutNoCull(texture), light, outlineColor);
		}
	}

	record LayerTextureKey(EquipmentClientInfo.LayerType layerType, EquipmentClientInfo.Layer layer) {
	}
}
