// Stand-in for Minecraft's ItemOwner: whoever holds a rendered item.
package net.minecraft.world.entity;

public interface ItemOwner {
	default LivingEntity asLivingEntity() {
		return this instanceof LivingEntity living ? living : null;
	}
}
