// Stand-in for Minecraft's EquipmentAssets: the keys of the equipment assets the items use.
package net.minecraft.world.item.equipment;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class EquipmentAssets {
	/**
	 * Root is a bare identifier; the real one is a registry key.
	 */
	public static final Identifier ROOT_ID = Identifier.withDefaultNamespace("equipment_asset");
	public static final ResourceKey<EquipmentAsset> IRON = createId("iron");
	public static final ResourceKey<EquipmentAsset> DIAMOND = createId("diamond");
	public static final ResourceKey<EquipmentAsset> ELYTRA = createId("elytra");

	private EquipmentAssets() {}

	static ResourceKey<EquipmentAsset> createId(String name) {
		return ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace(name));
	}
}
