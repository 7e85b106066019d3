// Stand-in for Fabric API's ResourceManagerHelper: keeps the reload listeners the stand-in host calls.
package net.fabricmc.fabric.api.resource;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
	private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);
	private final List<SimpleSynchronousResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

	public static synchronized ResourceManagerHelper get(PackType type) {
		return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
	}

	public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
		listeners.add(listener);
	}

	public List<SimpleSynchronousResourceReloadListener> listeners() {
		return listeners;
	}
}
