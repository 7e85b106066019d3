// Stand-in for Fabric API's ModelLoadingPlugin, written from the mod's callers.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@FunctionalInterface
public interface ModelLoadingPlugin {
	/** The registered plugins; the stand-in host's reload initializes each. */
	List<ModelLoadingPlugin> PLUGINS = new CopyOnWriteArrayList<>();

	static void register(ModelLoadingPlugin plugin) {
		PLUGINS.add(plugin);
	}

	void initialize(Context pluginContext);

	interface Context {
	}
}
