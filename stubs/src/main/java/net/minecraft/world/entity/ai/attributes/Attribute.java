// Stand-in for Minecraft's Attribute; the mod only reads attributes' keys.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
