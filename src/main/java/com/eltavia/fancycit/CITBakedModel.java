/*
 * Builds copies of baked quads that draw from a different atlas sprite. remapQuads sends each quad
 * through remapQuad, which copies the four vertex positions and rescales each packed UV with
 * remapPackedUV. The copy also gets a material naming the new sprite.
 */
package com.eltavia.fancycit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class CITBakedModel {

	private CITBakedModel() {}

	public static List<BakedQuad> remapQuads(List<BakedQuad> originalQuads, TextureAtlasSprite citSprite) {
		// A null or empty list is returned as the same reference, not as a new list.
		if (originalQuads == null || originalQuads.isEmpty()) return originalQuads;
		List<BakedQuad> remapped = new ArrayList<>(originalQuads.size());
		for (BakedQuad quad : originalQuads) {
			remapped.add(remapQuad(quad, citSprite));
		}
		return remapped;
	}

	// Moves a packed UV from the original sprite's atlas region to the same relative spot in the CIT sprite
	private static long remapPackedUV(long packedUV, TextureAtlasSprite origSprite, TextureAtlasSprite citSprite) {
		// The high 32 bits hold U and the low 32 bits hold V, each as raw float bits.
		float u = Float.intBitsToFloat((int)(packedUV >> 32));
		float v = Float.intBitsToFloat((int)(packedUV & 0xFFFFFFFFL));
		float uRange = origSprite.getU1() - origSprite.getU0();
		float vRange = origSprite.getV1() - origSprite.getV0();
		// A sprite with zero width or height maps every coordinate to 0, which avoids dividing by
		// zero. Example: the original sprite spans U 0.25 to 0.5 and u is 0.375, so uNorm is 0.5.
		// If the CIT sprite spans 0.0 to 0.125, newU is 0.0625.
		float uNorm = uRange == 0 ? 0 : (u - origSprite.getU0()) / uRange;
		float vNorm = vRange == 0 ? 0 : (v - origSprite.getV0()) / vRange;
		float newU = citSprite.getU0() + uNorm * (citSprite.getU1() - citSprite.getU0());
		float newV = citSprite.getV0() + vNorm * (citSprite.getV1() - citSprite.getV0());
		// Masking V to its low 32 bits stops a negative int from sign-extending over U in the high
		// half.
		return ((long)Float.floatToRawIntBits(newU) << 32) | (Float.floatToRawIntBits(newV) & 0xFFFFFFFFL);
	}

	public static BakedQuad remapQuad(BakedQuad orig, TextureAtlasSprite citSprite) {
		BakedQuad.MaterialInfo origMat = orig.materialInfo();
		TextureAtlasSprite origSprite = origMat.sprite();
		Vector3fc pos0 = orig.position(0);
		Vector3fc pos1 = orig.position(1);
		Vector3fc pos2 = orig.position(2);
		Vector3fc pos3 = orig.position(3);
		long uv0 = remapPackedUV(orig.packedUV(0), origSprite, citSprite);
		long uv1 = remapPackedUV(orig.packedUV(1), origSprite, citSprite);
		long uv2 = remapPackedUV(orig.packedUV(2), origSprite, citSprite);
		long uv3 = remapPackedUV(orig.packedUV(3), origSprite, citSprite);
		// Only the sprite changes; layer, render type, tint, shade and light emission are carried
		// over unchanged.
		BakedQuad.MaterialInfo newMat = new BakedQuad.MaterialInfo(citSprite, origMat.layer(), origMat.itemRenderType(), origMat.tintIndex(), origMat.shade(), origMat.lightEmission());
		return new BakedQuad(
			new Vector3f(pos0.x(), pos0.y(), pos0.z()),
			new Vector3f(pos1.x(), pos1.y(), pos1.z()),
			new Vector3f(pos2.x(), pos2.y(), pos2.z()),
			new Vector3f(pos3.x(), pos3.y(), pos3.z()),
			uv0, uv1, uv2, uv3,
			orig.direction(), newMat);
	}
}
