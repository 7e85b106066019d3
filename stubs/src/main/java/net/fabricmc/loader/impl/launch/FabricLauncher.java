// Stand-in for Fabric Loader's launcher: reads fabric.mod.json from the class path, weaves the mixins it lists
// into the game's and the mods' classes with the real Mixin library, calls every "client" entrypoint, then runs
// the main class named on its command line inside that class loader.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class FabricLauncher {
	private static ClassLoader gameLoader;

	private FabricLauncher() {}

	/** Usage: FabricLauncher <main class> [args...] */
	public static void main(String[] args) throws Throwable {
		ClassLoader loader = boot();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			Class.forName(args[0], true, loader).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Starts Mixin and the mods once; returns the class loader that the game's and the mods' classes load through. */
	public static synchronized ClassLoader boot() throws Exception {
		if (gameLoader != null) return gameLoader;
		ClassLoader parent = FabricLauncher.class.getClassLoader();
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				mods.add(JsonParser.parseReader(reader).getAsJsonObject());
			}
		}
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonObject mod : mods) {
			for (JsonElement config : mod.has("mixins") ? mod.getAsJsonArray("mixins") : new JsonArray()) {
				Mixins.addConfiguration(config.getAsString());
			}
		}
		LauncherMixinService service = (LauncherMixinService) MixinService.getService();
		TransformingClassLoader loader = new TransformingClassLoader(parent);
		service.start(loader);
		gameLoader = loader;
		for (JsonObject mod : mods) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has("client")) continue;
			for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
				Class<?> type = Class.forName(entrypoint.getAsString(), true, loader);
				type.getMethod("onInitializeClient").invoke(type.getConstructor().newInstance());
			}
		}
		return loader;
	}
}
