// Stand-in for Minecraft's HumanoidRenderState; the host passes it through.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState {
}
