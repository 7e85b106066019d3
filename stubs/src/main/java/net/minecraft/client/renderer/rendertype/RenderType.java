// Stand-in for Minecraft's RenderType: a named render setup and the texture it binds.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderType {
	private final String name;
	private final Identifier texture;

	private RenderType(String name, Identifier texture) {
		this.name = name;
		this.texture = texture;
	}

	public static RenderType createArmorCutoutNoCull(Identifier texture) {
		return new RenderType("armor_cutout_no_cull", texture);
	}

	public Identifier texture() { return texture; }

	@Override
	public String toString() { return name + "[" + texture + "]"; }
}
