// Stand-in for Minecraft's CuboidModel: a block/item model JSON's elements and display transforms.
// Plain: no element rotation, no parent models; each face bakes to one quad.
package net.minecraft.client.resources.model.cuboid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class CuboidModel {
	// Per direction, the four corners of a face, each as x, y, z picked from the element's from (0) or to (1)
	private static final String[] FACE_CORNERS = {
		"001 000 100 101", "010 011 111 110", "110 100 000 010", "011 001 101 111", "010 000 001 011", "111 101 100 110"
	};
	private static final String[] DISPLAY_KEYS = {
		"thirdperson_lefthand", "thirdperson_righthand", "firstperson_lefthand", "firstperson_righthand", "head", "gui", "ground", "fixed", "on_shelf"
	};
	private final JsonObject json;

	private CuboidModel(JsonObject json) { this.json = json; }

	public static CuboidModel fromStream(Reader reader) {
		return new CuboidModel(JsonParser.parseReader(reader).getAsJsonObject());
	}

	/** Null without a display block; a missing left hand takes the right hand's transform. */
	public ItemTransforms transforms() {
		if (!json.has("display")) return null;
		JsonObject display = json.getAsJsonObject("display");
		ItemTransform[] t = new ItemTransform[DISPLAY_KEYS.length];
		for (int i = 0; i < t.length; i++) {
			JsonObject o = display.getAsJsonObject(DISPLAY_KEYS[i]);
			// Translation stays in JSON units with no clamping, unlike Minecraft, which scales it
			// by 1/16 and clamps it, and clamps scale as well.
			t[i] = o == null ? ItemTransform.NO_TRANSFORM : new ItemTransform(vec(o, "rotation", 0), vec(o, "translation", 0), vec(o, "scale", 1));
		}
		return new ItemTransforms(display.has(DISPLAY_KEYS[0]) ? t[0] : t[1], t[1], display.has(DISPLAY_KEYS[2]) ? t[2] : t[3], t[3], t[4], t[5], t[6], t[7], t[8]);
	}

	/** Null when the model has no elements. */
	public UnbakedGeometry geometry() {
		if (!json.has("elements")) return null;
		JsonArray elements = json.getAsJsonArray("elements");
		return (textureSlots, baker, rotation, name) -> {
			List<BakedQuad> quads = new ArrayList<>();
			for (JsonElement e : elements) {
				JsonObject element = e.getAsJsonObject();
				Vector3f[] bounds = {vec(element, "from", 0).div(16), vec(element, "to", 0).div(16)};
				for (Map.Entry<String, JsonElement> face : element.getAsJsonObject("faces").entrySet()) {
					Direction direction = Direction.byName(face.getKey());
					JsonObject faceJson = face.getValue().getAsJsonObject();
					String reference = faceJson.get("texture").getAsString();
					TextureAtlasSprite sprite = baker.materials().get(textureSlots.getMaterial(reference.substring(reference.startsWith("#") ? 1 : 0)), name).sprite();
					// A face without uv takes the whole 0 to 16 texture, unlike Minecraft, which
					// derives it from the element's from and to on that face.
					float[] uv = {0, 0, 16, 16};
					JsonArray uvJson = faceJson.getAsJsonArray("uv");
					for (int i = 0; uvJson != null && i < 4; i++) uv[i] = uvJson.get(i).getAsFloat();
					float u0 = sprite.getU(uv[0] / 16), v0 = sprite.getV(uv[1] / 16), u1 = sprite.getU(uv[2] / 16), v1 = sprite.getV(uv[3] / 16);
					String[] corners = FACE_CORNERS[direction.ordinal()].split(" ");
					Vector3f[] positions = new Vector3f[4];
					for (int i = 0; i < 4; i++) {
						positions[i] = new Vector3f(bounds[corners[i].charAt(0) - '0'].x, bounds[corners[i].charAt(1) - '0'].y, bounds[corners[i].charAt(2) - '0'].z);
					}
					ModelBaker.Interner interner = baker.interner();
					int tint = faceJson.has("tintindex") ? faceJson.get("tintindex").getAsInt() : -1;
					quads.add(new BakedQuad(interner.vector(positions[0]), interner.vector(positions[1]), interner.vector(positions[2]), interner.vector(positions[3]),
						BakedQuad.packUV(u0, v0), BakedQuad.packUV(u0, v1), BakedQuad.packUV(u1, v1), BakedQuad.packUV(u1, v0), direction,
						interner.materialInfo(new BakedQuad.MaterialInfo(sprite, "cutout", null, tint, true, 0))));
				}
			}
			return new QuadCollection(quads);
		};
	}

	private static Vector3f vec(JsonObject json, String key, float fallback) {
		JsonArray a = json.getAsJsonArray(key);
		return a == null ? new Vector3f(fallback) : new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
	}
}
