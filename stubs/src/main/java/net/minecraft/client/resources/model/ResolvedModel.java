// Stand-in for Minecraft's ResolvedModel; the host resolves no parent models.
package net.minecraft.client.resources.model;

public interface ResolvedModel {
}
