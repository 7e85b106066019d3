/*
 * Holds one CIT rule: the conditions an ItemStack must meet and the texture or model it supplies.
 * matches checks item ids, damage, stack size, enchantments, NBT-style values, hand and attribute
 * modifiers in that order, returning false at the first failure. A condition that is unset (an
 * empty list or map, a -1 bound or a null hand) is skipped. The private helpers resolve
 * enchantment ids, walk custom-data paths and apply glob or regex value matching.
 */
package com.eltavia.fancycit;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class CITEntry {

	public enum Type { ITEM, ARMOR, ELYTRA }

	public Type type = Type.ITEM;
	/**
	 * Compared exactly against the item's full registry id, so entries need the namespace, as in
	 * "minecraft:stick".
	 */
	public List<String> items = new ArrayList<>();
	public int weight = 0;
	public Identifier texture = null;
	public Identifier model = null;
	public Map<String, Identifier> modelVariants = new LinkedHashMap<>();
	public Map<String, Identifier> armorTextures = new LinkedHashMap<>();
	public String namespace = "minecraft";
	public String basePath = "";
	/**
	 * A value of -1 means that side of the range has no limit; both bounds are inclusive.
	 */
	public int damageMin = -1;
	public int damageMax = -1;
	public boolean damagePercent = false;
	public int stackSizeMin = -1;
	public int stackSizeMax = -1;
	public List<String> enchantments = new ArrayList<>();
	/**
	 * Parallel to enchantments by index; an enchantment with no level here matches at any level.
	 */
	public List<Integer> enchantmentLevels = new ArrayList<>();
	/**
	 * Maps a value path to its expected text, which may start with pattern:, ipattern:, regex: or
	 * iregex:.
	 */
	public Map<String, String> nbtConditions = new LinkedHashMap<>();
	/**
	 * Each array holds an inclusive [min, max] range for the modifier amount.
	 */
	public Map<String, double[]> attributeConditions = new LinkedHashMap<>();
	/**
	 * Only "main" and "off" restrict anything; any other value places no restriction.
	 */
	public String hand = null;

	public boolean matches(ItemStack stack, LivingEntity entity, EquipmentSlot slot) {
		// An empty stack never matches, whatever the conditions.
		if (stack == null || stack.isEmpty()) return false;
		if (!items.isEmpty()) {
			String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
			boolean found = false;
			for (String item : items) {
				if (item.equals(itemId)) { found = true; break; }
			}
			if (!found) return false;
		}
		if (damageMin >= 0 || damageMax >= 0) {
			int dmg;
			if (damagePercent) {
				int maxDmg = stack.getMaxDamage();
				// In percent mode, an item with no durability can never match.
				if (maxDmg <= 0) return false;
				// The percentage is truncated to an int. Example: 50 damage out of a maximum of
				// 250 gives 20.
				dmg = (int) (stack.getDamageValue() * 100.0 / maxDmg);
			} else {
				dmg = stack.getDamageValue();
			}
			if (damageMin >= 0 && dmg < damageMin) return false;
			if (damageMax >= 0 && dmg > damageMax) return false;
		}
		if (stackSizeMin >= 0 || stackSizeMax >= 0) {
			int count = stack.getCount();
			if (stackSizeMin >= 0 && count < stackSizeMin) return false;
			if (stackSizeMax >= 0 && count > stackSizeMax) return false;
		}
		if (!enchantments.isEmpty()) {
			ItemEnchantments stackEnchants = stack.getEnchantments();
			// Stored enchantments, such as those on an enchanted book, are also searched.
			ItemEnchantments storedEnchants = stack.get(DataComponents.STORED_ENCHANTMENTS);
			boolean enchantMatch = false;
			for (int i = 0; i < enchantments.size(); i++) {
				String enchId = enchantments.get(i);
				int requiredLevel = i < enchantmentLevels.size() ? enchantmentLevels.get(i) : -1;
				enchantMatch = checkEnchantList(stackEnchants, enchId, requiredLevel);
				if (!enchantMatch && storedEnchants != null) enchantMatch = checkEnchantList(storedEnchants, enchId, requiredLevel);
				if (enchantMatch) break;
			}
			// The list matches if any one enchantment matches.
			if (!enchantMatch) return false;
		}
		if (!nbtConditions.isEmpty()) {
			for (Map.Entry<String, String> cond : nbtConditions.entrySet()) {
				String path = cond.getKey();
				String expected = cond.getValue();
				String actual = null;
				// "display.Name" is answered from the custom name component rather than from
				// custom data.
				if (path.equals("display.Name")) {
					Component customName = stack.get(DataComponents.CUSTOM_NAME);
					if (customName != null) actual = customName.getString();
				} else if (path.equals("CustomModelData")) {
					CustomModelData cmd = stack.get(DataComponents.CUSTOM_MODEL_DATA);
					if (cmd != null) {
						List<Float> floats = cmd.floats();
						// Only the first float is used, truncated to an int, so 3.7 compares as
						// "3".
						if (!floats.isEmpty()) actual = String.valueOf((int) floats.get(0).floatValue());
					}
				} else {
					CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
					if (customData != null && !customData.isEmpty()) {
						// Any other path is looked up in a copy of the custom data tag.
						CompoundTag tag = customData.copyTag();
						actual = getNbtValue(tag, path);
					}
				}
				// A value that is missing never matches, whatever is expected. All entries must
				// pass.
				if (!matchesNbtValue(actual, expected)) return false;
			}
		}
		// Without a known slot the hand condition is skipped.
		if (hand != null && slot != null) {
			boolean isMainHand = (slot == EquipmentSlot.MAINHAND);
			boolean isOffHand = (slot == EquipmentSlot.OFFHAND);
			if (hand.equals("main") && !isMainHand) return false;
			if (hand.equals("off") && !isOffHand) return false;
		}
		if (!attributeConditions.isEmpty()) {
			ItemAttributeModifiers attrModifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
			for (Map.Entry<String, double[]> cond : attributeConditions.entrySet()) {
				String attrId = cond.getKey();
				double[] range = cond.getValue();
				boolean found = false;
				if (attrModifiers != null) {
					for (ItemAttributeModifiers.Entry modEntry : attrModifiers.modifiers()) {
						Holder<Attribute> attrHolder = modEntry.attribute();
						Optional<ResourceKey<Attribute>> attrKey = attrHolder.unwrapKey();
						if (attrKey.isPresent()) {
							String entryId = attrKey.get().identifier().toString();
							// An id matches in full or by its part after the colon, so
							// "attack_damage" matches "minecraft:attack_damage".
							if (entryId.equals(attrId) || entryId.endsWith(":" + attrId)) {
								double val = modEntry.modifier().amount();
								if (val >= range[0] && val <= range[1]) { found = true; break; }
							}
						}
					}
				}
				// Every attribute condition needs at least one modifier whose amount lies in
				// range, such as an amount of 7 against [5, 10].
				if (!found) return false;
			}
		}
		return true;
	}

	/**
	 * Uses the same full-or-suffix id match. An entry whose level is below requiredLevel does not
	 * end the search, and a requiredLevel of -1 accepts any level.
	 */
	private boolean checkEnchantList(ItemEnchantments enchants, String enchId, int requiredLevel) {
		if (enchants == null) return false;
		for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
			Optional<ResourceKey<Enchantment>> enchKey = entry.getKey().unwrapKey();
			if (enchKey.isPresent()) {
				String entryId = enchKey.get().identifier().toString();
				if (entryId.equals(enchId) || entryId.endsWith(":" + enchId)) {
					int level = entry.getIntValue();
					if (requiredLevel >= 0 && level < requiredLevel) continue;
					return true;
				}
			}
		}
		return false;
	}

	private String getNbtValue(CompoundTag tag, String path) {
		// Splits a dotted path such as "a.b" and descends one compound tag per segment. A missing
		// key or a non-compound step yields null.
		String[] parts = path.split("\\.");
		Tag current = tag;
		for (String part : parts) {
			if (current instanceof CompoundTag comp) {
				current = comp.get(part);
				if (current == null) return null;
			} else return null;
		}
		if (current == null) return null;
		Optional<String> opt = current.asString();
		// A tag with no string value is compared by its toString text.
		if (opt.isEmpty()) return current.toString();
		String val = opt.get();
		// Surrounding double quotes are stripped, so the text compares without them.
		if (val.startsWith("\"") && val.endsWith("\"")) val = val.substring(1, val.length() - 1);
		return val;
	}

	private boolean matchesNbtValue(String actual, String expected) {
		if (actual == null) return false;
		if (expected.startsWith("ipattern:")) {
			String pattern = expected.substring("ipattern:".length());
			return matchesGlob(actual.toLowerCase(), pattern.toLowerCase());
		}
		if (expected.startsWith("pattern:")) {
			String pattern = expected.substring("pattern:".length());
			return matchesGlob(actual, pattern);
		}
		if (expected.startsWith("iregex:")) {
			String regex = expected.substring("iregex:".length());
			// The regex is compiled on every call, and invalid syntax matches nothing.
			try { return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(actual).matches(); } catch (PatternSyntaxException e) { return false; }
		}
		if (expected.startsWith("regex:")) {
			String regex = expected.substring("regex:".length());
			try { return Pattern.compile(regex).matcher(actual).matches(); } catch (PatternSyntaxException e) { return false; }
		}
		// With no recognised prefix, the value must equal the expected text exactly and
		// case-sensitively.
		return actual.equals(expected);
	}

	// Converts a glob ('*' and '?') into an anchored regex, escaping regex metacharacters
	private boolean matchesGlob(String text, String pattern) {
		StringBuilder sb = new StringBuilder("^");
		for (char c : pattern.toCharArray()) {
			switch (c) {
				case '*' -> sb.append(".*");
				case '?' -> sb.append(".");
				// Escaping makes these characters match literally. Example: "*.png" becomes
				// "^.*\.png$".
				case '.', '[', ']', '{', '}', '(', ')', '+', '^', '$', '|', '\\' -> sb.append("\\").append(c);
				default -> sb.append(c);
			}
		}
		sb.append("$");
		return Pattern.compile(sb.toString()).matcher(text).matches();
	}

	@Override
	public String toString() { return "CITEntry{type=" + type + ", items=" + items + ", weight=" + weight + "}"; }
}
