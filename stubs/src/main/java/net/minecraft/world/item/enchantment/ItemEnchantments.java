// Stand-in for Minecraft's ItemEnchantments component: enchantments with their levels.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Collections;
import java.util.Set;

import net.minecraft.core.Holder;

/**
 * Only entries are exposed; the real one also has level lookup and a builder.
 */
public final class ItemEnchantments {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());
	private final Object2IntMap<Holder<Enchantment>> enchantments;

	public ItemEnchantments(Object2IntMap<Holder<Enchantment>> enchantments) {
		this.enchantments = enchantments;
	}

	public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
		return Collections.unmodifiableSet(enchantments.object2IntEntrySet());
	}
}
