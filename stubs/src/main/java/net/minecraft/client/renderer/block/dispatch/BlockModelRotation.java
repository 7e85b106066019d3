// Stand-in for Minecraft's BlockModelRotation; the host bakes models unrotated.
package net.minecraft.client.renderer.block.dispatch;

public enum BlockModelRotation {
	IDENTITY
}
