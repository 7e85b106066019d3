// Stand-in for Minecraft's ResourceKey: a registry name and an entry's identifier.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
	public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) {
		return new ResourceKey<>(registry, identifier);
	}
}
