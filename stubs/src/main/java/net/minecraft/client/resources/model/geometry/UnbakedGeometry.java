// Stand-in for Minecraft's UnbakedGeometry.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.sprite.TextureSlots;

@FunctionalInterface
public interface UnbakedGeometry {
	QuadCollection bake(TextureSlots textureSlots, ModelBaker baker, BlockModelRotation rotation, ModelDebugName name);
}
