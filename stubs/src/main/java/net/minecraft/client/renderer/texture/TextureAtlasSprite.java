// Stand-in for Minecraft's TextureAtlasSprite: a named region of an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlasSprite {
	private final Identifier name;
	private final float u0, u1, v0, v1;

	public TextureAtlasSprite(Identifier name, float u0, float u1, float v0, float v1) {
		this.name = name;
		this.u0 = u0;
		this.u1 = u1;
		this.v0 = v0;
		this.v1 = v1;
	}

	public float getU0() { return u0; }

	public float getU1() { return u1; }

	public float getV0() { return v0; }

	public float getV1() { return v1; }

	/** The atlas U of a fraction (0 to 1) of the sprite's width. */
	public float getU(float fraction) { return u0 + (u1 - u0) * fraction; }

	public float getV(float fraction) { return v0 + (v1 - v0) * fraction; }

	@Override
	public String toString() { return name.toString(); }
}
