// Stand-in for Minecraft's MultiPackResourceManager: resource pack roots, each holding assets/<namespace>/...
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Packs are plain directories read straight from disk, and every lookup goes under assets; the
 * real manager takes pack objects and a pack type that can select data instead.
 */
public class MultiPackResourceManager implements ResourceManager {
	private final List<Path> packs;

	public MultiPackResourceManager(List<Path> packs) { this.packs = List.copyOf(packs); }

	@Override
	public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> found = new TreeMap<>();
		for (Path pack : packs) {
			for (Path namespaceDir : list(pack.resolve("assets"))) {
				String namespace = namespaceDir.getFileName().toString();
				Path dir = namespaceDir.resolve(path);
				if (!Files.isDirectory(dir)) continue;
				try (Stream<Path> files = Files.walk(dir)) {
					files.filter(Files::isRegularFile).forEach(file -> {
						String filePath = namespaceDir.relativize(file).toString();
						try {
							Identifier id = Identifier.fromNamespaceAndPath(namespace, filePath);
							if (filter.test(id)) found.put(id, new Resource(file));
						} catch (IllegalArgumentException e) {
							System.err.println("Invalid path in pack: " + namespace + ":" + filePath + ", ignoring");
						}
					});
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return found;
	}

	@Override
	public Optional<Resource> getResource(Identifier id) {
		List<Resource> stack = getResourceStack(id);
		return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
	}

	@Override
	public List<Resource> getResourceStack(Identifier id) {
		List<Resource> stack = new ArrayList<>();
		for (Path pack : packs) {
			Path file = pack.resolve("assets").resolve(id.getNamespace()).resolve(id.getPath());
			if (Files.isRegularFile(file)) stack.add(new Resource(file));
		}
		return stack;
	}

	private static List<Path> list(Path dir) {
		if (!Files.isDirectory(dir)) return List.of();
		try (Stream<Path> entries = Files.list(dir)) {
			return entries.filter(Files::isDirectory).toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
