// Stand-in for Minecraft's ResourceManager, written from the mod's callers and the host's atlas loading.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
	/** Every file under the path, in every namespace of every pack; a later pack's file wins. */
	Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

	/** The file from the last pack that holds it. */
	Optional<Resource> getResource(Identifier id);

	/** The file from every pack that holds it, first pack first. */
	List<Resource> getResourceStack(Identifier id);
}
