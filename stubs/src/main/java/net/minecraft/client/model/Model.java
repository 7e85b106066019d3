// Stand-in for Minecraft's entity Model; the host submits it without geometry.
package net.minecraft.client.model;

public class Model {
}
