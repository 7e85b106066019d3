/*
 * Per-thread slots hold the CIT entry being drawn for an item, armor and an elytra, plus the item
 * stack being drawn. Callers set a slot before rendering and clear it afterwards, and each thread
 * sees only its own values.
 */
package com.eltavia.fancycit;

import net.minecraft.world.item.ItemStack;

public class CITContext {

	private static final ThreadLocal<CITEntry> activeItemCIT = new ThreadLocal<>();
	private static final ThreadLocal<CITEntry> activeArmorCIT = new ThreadLocal<>();
	private static final ThreadLocal<CITEntry> activeElytraCIT = new ThreadLocal<>();
	private static final ThreadLocal<ItemStack> activeItemStack = new ThreadLocal<>();

	public static void setActiveItemCIT(CITEntry entry) { activeItemCIT.set(entry); }

	public static CITEntry getActiveItemCIT() { return activeItemCIT.get(); }

	/**
	 * Clearing the item CIT also clears the active stack; the stack has no clear method of its
	 * own.
	 */
	public static void clearActiveItemCIT() { activeItemCIT.remove(); activeItemStack.remove(); }

	public static void setActiveItemStack(ItemStack stack) { activeItemStack.set(stack); }

	public static ItemStack getActiveItemStack() { return activeItemStack.get(); }

	public static void setActiveArmorCIT(CITEntry entry) { activeArmorCIT.set(entry); }

	public static CITEntry getActiveArmorCIT() { return activeArmorCIT.get(); }

	public static void clearActiveArmorCIT() { activeArmorCIT.remove(); }

	public static void setActiveElytraCIT(CITEntry entry) { activeElytraCIT.set(entry); }

	public static CITEntry getActiveElytraCIT() { return activeElytraCIT.get(); }

	public static void clearActiveElytraCIT() { activeElytraCIT.remove(); }
}
