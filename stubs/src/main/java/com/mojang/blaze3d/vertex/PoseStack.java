// Stand-in for Minecraft's PoseStack: the host passes it through; nothing here transforms vertices.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
