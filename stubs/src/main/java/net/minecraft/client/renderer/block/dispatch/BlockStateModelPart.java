// Stand-in for Minecraft's BlockStateModelPart; the host renders no blocks.
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModelPart {
}
