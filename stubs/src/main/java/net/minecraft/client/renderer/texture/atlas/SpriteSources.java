// Stand-in for Minecraft's SpriteSources: the sprite source types atlas definitions may name.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class SpriteSources {
	private static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpriteSource>> ID_MAPPER = new ExtraCodecs.LateBoundIdMapper<>();

	static {
		// Registers only the directory type; Minecraft also has single, filter, unstitch and
		// paletted_permutations.
		ID_MAPPER.put(Identifier.withDefaultNamespace("directory"), DirectoryLister.MAP_CODEC);
	}

	public static MapCodec<? extends SpriteSource> codec(Identifier type) {
		MapCodec<? extends SpriteSource> codec = ID_MAPPER.get(type);
		if (codec == null) throw new IllegalArgumentException("Unknown sprite source type: " + type);
		return codec;
	}
}
