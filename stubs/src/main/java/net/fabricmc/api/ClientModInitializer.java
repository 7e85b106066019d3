// Stand-in for Fabric Loader's ClientModInitializer, written from the mod's callers.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
