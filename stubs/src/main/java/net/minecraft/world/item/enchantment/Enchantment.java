// Stand-in for Minecraft's Enchantment; the mod only reads enchantments' keys.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
