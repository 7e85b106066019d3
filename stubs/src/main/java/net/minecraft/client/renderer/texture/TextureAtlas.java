// Stand-in for Minecraft's TextureAtlas: loads an atlas definition from every pack, runs its sprite sources
// and lays the sprites out in one row, each with its own U/V range from its PNG's size.
package net.minecraft.client.renderer.texture;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureAtlas {
	public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
	public static final Identifier LOCATION_ITEMS = Identifier.withDefaultNamespace("textures/atlas/items.png");
	private static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");
	private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();
	private final TextureAtlasSprite missingSprite;

	/**
	 * Lays sprites in one row in identifier order, each from V 0 down to its height over the
	 * tallest, unlike Minecraft's stitcher, which packs sprites in two dimensions.
	 */
	private TextureAtlas(Map<Identifier, int[]> sizes) {
		int width = 0, height = 0;
		for (int[] size : sizes.values()) {
			width += size[0];
			height = Math.max(height, size[1]);
		}
		int x = 0;
		for (Map.Entry<Identifier, int[]> e : sizes.entrySet()) {
			int[] size = e.getValue();
			sprites.put(e.getKey(), new TextureAtlasSprite(e.getKey(), (float) x / width, (float) (x + size[0]) / width, 0, (float) size[1] / height));
			x += size[0];
		}
		missingSprite = sprites.get(MISSING);
	}

	/** Reads atlases/<atlas>.json of every pack, joins their sources and stitches what they collect. */
	public static TextureAtlas load(ResourceManager manager, Identifier atlasId) throws IOException {
		Map<Identifier, Resource> collected = new TreeMap<>();
		Identifier definition = Identifier.fromNamespaceAndPath(atlasId.getNamespace(), "atlases/" + atlasId.getPath() + ".json");
		for (Resource resource : manager.getResourceStack(definition)) {
			try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
				for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sources")) {
					JsonObject json = element.getAsJsonObject();
					SpriteSource source = SpriteSources.codec(Identifier.parse(json.get("type").getAsString())).decode(json);
					source.run(manager, collected::put);
				}
			}
		}
		Map<Identifier, int[]> sizes = new TreeMap<>();
		sizes.put(MISSING, new int[] {16, 16});
		for (Map.Entry<Identifier, Resource> e : collected.entrySet()) {
			// Reads just the PNG header's width and height, after the 8-byte signature and IHDR
			// length and type, where Minecraft decodes the image.
			try (DataInputStream in = new DataInputStream(e.getValue().open())) {
				byte[] header = new byte[16];
				in.readFully(header);
				sizes.put(e.getKey(), new int[] {in.readInt(), in.readInt()});
			} catch (IOException ex) {
				System.err.println("Using missing texture, unable to load " + e.getKey() + ": " + ex);
			}
		}
		return new TextureAtlas(sizes);
	}

	/** The sprite, or the missingno sprite when the atlas does not hold it. */
	public TextureAtlasSprite getSprite(Identifier id) {
		return sprites.getOrDefault(id, missingSprite);
	}
}
