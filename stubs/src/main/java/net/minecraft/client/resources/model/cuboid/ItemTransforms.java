// Stand-in for Minecraft's ItemTransforms: a model's display transforms, one per display context.
package net.minecraft.client.resources.model.cuboid;

import net.minecraft.world.item.ItemDisplayContext;

public record ItemTransforms(ItemTransform thirdPersonLeftHand, ItemTransform thirdPersonRightHand,
		ItemTransform firstPersonLeftHand, ItemTransform firstPersonRightHand, ItemTransform head, ItemTransform gui,
		ItemTransform ground, ItemTransform fixed, ItemTransform onShelf) {

	public ItemTransform getTransform(ItemDisplayContext context) {
		return switch (context) {
			case THIRD_PERSON_LEFT_HAND -> thirdPersonLeftHand;
			case THIRD_PERSON_RIGHT_HAND -> thirdPersonRightHand;
			case FIRST_PERSON_LEFT_HAND -> firstPersonLeftHand;
			case FIRST_PERSON_RIGHT_HAND -> firstPersonRightHand;
			case HEAD -> head;
			case GUI -> gui;
			case GROUND -> ground;
			case FIXED -> fixed;
			case ON_SHELF -> onShelf;
			default -> ItemTransform.NO_TRANSFORM;
		};
	}
}
