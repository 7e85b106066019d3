// Stand-in for Minecraft's ItemStack: an item, a count, damage and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
	private final Item item;
	private int count;
	private int damage;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(Item item) { this(item, 1); }

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	/**
	 * A null item is empty here; real stacks check for air.
	 */
	public boolean isEmpty() { return item == null || count <= 0; }

	public Item getItem() { return item; }

	public int getCount() { return count; }

	public void setCount(int count) { this.count = count; }

	public int getDamageValue() { return damage; }

	/**
	 * Unclamped here; the real stack clamps damage to zero through max damage.
	 */
	public void setDamageValue(int damage) { this.damage = damage; }

	public int getMaxDamage() { return item == null ? 0 : item.getMaxDamage(); }

	public ItemEnchantments getEnchantments() {
		ItemEnchantments enchantments = get(DataComponents.ENCHANTMENTS);
		return enchantments != null ? enchantments : ItemEnchantments.EMPTY;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

	public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
}
