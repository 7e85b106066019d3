// Stand-in for Minecraft's LivingEntity; the host has no world, so it carries no state.
package net.minecraft.world.entity;

public class LivingEntity implements ItemOwner {
}
