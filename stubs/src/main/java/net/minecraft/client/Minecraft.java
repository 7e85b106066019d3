// Stand-in for Minecraft's client: its resource manager over the class path's assets and the resource pack
// folders it is given, its atlases and item models, and the resource reload that runs the mods' hooks.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import org.joml.Vector3f;

public class Minecraft {
	private static Minecraft instance;
	/** The host has no world, so there is no local player. */
	public LivingEntity player;
	private final List<Path> builtInPacks = classPathPacks();
	private final AtlasManager atlasManager = new AtlasManager();
	private final Map<Item, ItemModel> itemModels = new HashMap<>();
	private final ItemModelResolver itemModelResolver = new ItemModelResolver(item -> itemModels.computeIfAbsent(item, this::bakeItemModel));
	private ResourceManager resourceManager = new MultiPackResourceManager(builtInPacks);

	public static synchronized Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public ResourceManager getResourceManager() { return resourceManager; }

	public AtlasManager getAtlasManager() { return atlasManager; }

	public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

	/** Reloads resources from the built-in assets and these pack folders, the last pack on top. */
	public void reloadResourcePacks(List<Path> packFolders) throws IOException {
		List<Path> packs = new ArrayList<>(builtInPacks);
		packs.addAll(packFolders);
		resourceManager = new MultiPackResourceManager(packs);
		atlasManager.reload(resourceManager);
		itemModels.clear();
		for (ModelLoadingPlugin plugin : ModelLoadingPlugin.PLUGINS) plugin.initialize(new ModelLoadingPlugin.Context() {});
		for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners()) {
			listener.onResourceManagerReload(resourceManager);
		}
	}

	// A flat quad facing south, spanning the item's sprite item/<name> of the items atlas
	private ItemModel bakeItemModel(Item item) {
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		TextureAtlasSprite sprite = atlasManager.getAtlasOrThrow(AtlasIds.ITEMS).getSprite(Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
		BakedQuad quad = new BakedQuad(new Vector3f(0, 1, 0.5f), new Vector3f(0, 0, 0.5f), new Vector3f(1, 0, 0.5f), new Vector3f(1, 1, 0.5f),
			BakedQuad.packUV(sprite.getU0(), sprite.getV0()), BakedQuad.packUV(sprite.getU0(), sprite.getV1()),
			BakedQuad.packUV(sprite.getU1(), sprite.getV1()), BakedQuad.packUV(sprite.getU1(), sprite.getV0()),
			Direction.SOUTH, new BakedQuad.MaterialInfo(sprite, "cutout", null, -1, true, 0));
		return new CuboidItemModelWrapper(List.of(quad), ItemTransform.NO_TRANSFORM);
	}

	// Every class path root that holds assets/ is a built-in pack: the host's own assets and the mods'
	private static List<Path> classPathPacks() {
		List<Path> packs = new ArrayList<>();
		try {
			for (URL url : Collections.list(Minecraft.class.getClassLoader().getResources("assets"))) {
				URI uri = url.toURI();
				packs.add("jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()).getPath("/") : Path.of(uri).getParent());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return packs;
	}
}
