// Stand-in for Minecraft's SpriteSource: finds the textures an atlas takes.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {
	void run(ResourceManager manager, Output output);

	MapCodec<? extends SpriteSource> codec();

	@FunctionalInterface
	interface Output {
		void add(Identifier id, Resource resource);
	}
}
