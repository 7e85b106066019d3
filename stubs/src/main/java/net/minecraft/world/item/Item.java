// Stand-in for Minecraft's Item: durability and, for wearables, the equipment slot and asset.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.EquipmentAsset;

/**
 * Built from plain values here; the real Item takes an Item.Properties.
 */
public class Item {
	private final int maxDamage;
	private final EquipmentSlot equipmentSlot;
	private final ResourceKey<EquipmentAsset> equipmentAsset;

	public Item(int maxDamage) { this(maxDamage, null, null); }

	public Item(int maxDamage, EquipmentSlot equipmentSlot, ResourceKey<EquipmentAsset> equipmentAsset) {
		this.maxDamage = maxDamage;
		this.equipmentSlot = equipmentSlot;
		this.equipmentAsset = equipmentAsset;
	}

	public int getMaxDamage() { return maxDamage; }

	public EquipmentSlot getEquipmentSlot() { return equipmentSlot; }

	public ResourceKey<EquipmentAsset> getEquipmentAsset() { return equipmentAsset; }

	/** The registered id, e.g. minecraft:diamond_sword. */
	@Override
	public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
