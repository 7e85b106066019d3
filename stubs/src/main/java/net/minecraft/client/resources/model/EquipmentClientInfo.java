// Stand-in for Minecraft's EquipmentClientInfo: an equipment asset's layers per layer type.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public record EquipmentClientInfo(Map<LayerType, List<Layer>> layers) {
	public List<Layer> getLayers(LayerType type) { return layers.getOrDefault(type, List.of()); }

	public enum LayerType {
		/**
		 * Only three layer types, unlike Minecraft, which also has wolf, horse, llama and other
		 * body layers.
		 */
		HUMANOID("humanoid"), HUMANOID_LEGGINGS("humanoid_leggings"), WINGS("wings");

		private final String id;

		LayerType(String id) { this.id = id; }

		public String getSerializedName() { return id; }
	}

	public record Layer(Identifier textureId) {
		/** textures/entity/equipment/<layer type>/<asset>.png */
		public Identifier getTextureLocation(LayerType type) {
			return Identifier.fromNamespaceAndPath(textureId.getNamespace(), "textures/entity/equipment/" + type.getSerializedName() + "/" + textureId.getPath() + ".png");
		}
	}
}
