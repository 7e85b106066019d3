// Stand-in for Minecraft's Items: the items the example and the tests use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Only a few vanilla items exist here, each built straight from a durability and, for wearables, a
 * slot and asset rather than from item properties.
 */
public final class Items {
	public static final Item STICK = register("stick", new Item(0));
	public static final Item DIAMOND = register("diamond", new Item(0));
	public static final Item ARROW = register("arrow", new Item(0));
	public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(0));
	public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(0));
	public static final Item IRON_SWORD = register("iron_sword", new Item(250));
	public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(1561));
	public static final Item CROSSBOW = register("crossbow", new Item(465));
	public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(240, EquipmentSlot.CHEST, EquipmentAssets.IRON));
	public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(225, EquipmentSlot.LEGS, EquipmentAssets.IRON));
	public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(528, EquipmentSlot.CHEST, EquipmentAssets.DIAMOND));
	public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item(495, EquipmentSlot.LEGS, EquipmentAssets.DIAMOND));
	public static final Item ELYTRA = register("elytra", new Item(432, EquipmentSlot.CHEST, EquipmentAssets.ELYTRA));

	private Items() {}

	private static Item register(String name, Item item) {
		return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
	}
}
