// Stand-in for Minecraft's Level; the host renders without a world.
package net.minecraft.world.level;

public class Level {
}
