// Stand-in for Minecraft's "minecraft:directory" sprite source: every PNG under textures/<source>/.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public record DirectoryLister(String sourcePath, String idPrefix) implements SpriteSource {
	/**
	 * A missing "source" or "prefix" field throws NullPointerException here, where the game's
	 * codec reports a decode error instead.
	 */
	public static final MapCodec<DirectoryLister> MAP_CODEC = json -> new DirectoryLister(json.get("source").getAsString(), json.get("prefix").getAsString());

	@Override
	public void run(ResourceManager manager, Output output) {
		String dir = "textures/" + sourcePath + "/";
		manager.listResources(dir, id -> id.getPath().endsWith(".png")).forEach((id, resource) -> {
			String name = id.getPath().substring(dir.length(), id.getPath().length() - ".png".length());
			output.add(Identifier.fromNamespaceAndPath(id.getNamespace(), idPrefix + name), resource);
		});
	}

	@Override
	public MapCodec<? extends SpriteSource> codec() { return MAP_CODEC; }
}
