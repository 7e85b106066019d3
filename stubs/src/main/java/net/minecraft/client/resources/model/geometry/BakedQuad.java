// Stand-in for Minecraft's BakedQuad: four positions, four packed UVs (u's float bits high, v's low),
// a face direction and the material it is drawn with.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
		long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction, MaterialInfo materialInfo) {

	public Vector3fc position(int vertex) {
		return switch (vertex) {
			case 0 -> position0;
			case 1 -> position1;
			case 2 -> position2;
			case 3 -> position3;
			default -> throw new IndexOutOfBoundsException(vertex);
		};
	}

	public long packedUV(int vertex) {
		return switch (vertex) {
			case 0 -> packedUV0;
			case 1 -> packedUV1;
			case 2 -> packedUV2;
			case 3 -> packedUV3;
			default -> throw new IndexOutOfBoundsException(vertex);
		};
	}

	public static long packUV(float u, float v) {
		return ((long) Float.floatToRawIntBits(u) << 32) | (Float.floatToRawIntBits(v) & 0xFFFFFFFFL);
	}

	public record MaterialInfo(TextureAtlasSprite sprite, String layer, RenderType itemRenderType, int tintIndex, boolean shade, int lightEmission) {
	}
}
