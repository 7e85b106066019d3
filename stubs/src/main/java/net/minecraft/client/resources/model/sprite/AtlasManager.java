// Stand-in for Minecraft's AtlasManager: the loaded atlases, by atlas id and by texture location.
package net.minecraft.client.resources.model.sprite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class AtlasManager {
	private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

	public void reload(ResourceManager manager) throws IOException {
		// Loads only the items atlas, unlike Minecraft, which also loads the blocks atlas and
		// others.
		TextureAtlas items = TextureAtlas.load(manager, AtlasIds.ITEMS);
		atlases.clear();
		atlases.put(AtlasIds.ITEMS, items);
		atlases.put(TextureAtlas.LOCATION_ITEMS, items);
	}

	public TextureAtlas getAtlasOrThrow(Identifier atlas) {
		TextureAtlas found = atlases.get(atlas);
		if (found == null) throw new IllegalArgumentException("Invalid atlas id: " + atlas);
		return found;
	}

	public TextureAtlasSprite get(SpriteId sprite) {
		return getAtlasOrThrow(sprite.atlasLocation()).getSprite(sprite.texture());
	}
}
