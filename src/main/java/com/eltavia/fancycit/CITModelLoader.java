/*
 * Loads a 3D CIT model's JSON on demand, turns its relative texture references into namespaced
 * ids, bakes its geometry into quads and caches them together with the model's display transforms.
 * getModelQuads is the entry point: it checks the failure set and then the quad cache, and only on
 * a miss calls loadAndBakeQuads. loadAndBakeQuads rewrites the JSON through
 * resolveRelativeTextures, parses transforms and texture slots from the rewritten text, and bakes
 * with a minimal ModelBaker that takes sprites from the items atlas. The three static maps are
 * shared by every caller and are emptied together by clearCache. Transforms can only be read after
 * getModelQuads has loaded that model.
 */
package com.eltavia.fancycit;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.cuboid.CuboidModel;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.MaterialBaker;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Vector3f;

/**
 * Loads 3D CIT models from their JSON on demand, bakes them into quads and
 * caches the quads together with the model's display transforms.
 */
public class CITModelLoader implements ModelLoadingPlugin {

    /**
     * Shared instance that FancyCitMod registers as the model loading plugin; all cache state is
     * static, so it is the same for every instance.
     */
    public static final CITModelLoader INSTANCE = new CITModelLoader();

    // Baked quads per 3D model ID, filled lazily by getModelQuads
    private static final ConcurrentHashMap<Identifier, List<BakedQuad>> bakedQuadsCache = new ConcurrentHashMap<>();

    // Cached display transforms per model ID
    private static final ConcurrentHashMap<Identifier, ItemTransforms> transformsCache = new ConcurrentHashMap<>();

    // Models that failed to load, so they are not attempted again
    private static final ConcurrentHashMap<Identifier, Boolean> failedModels = new ConcurrentHashMap<>();

    /** Called on every model load, so quads baked against the old atlas and old failures are dropped. */
    @Override
    public void initialize(Context ctx) {
        clearCache();
    }

    /** Clear all cached baked models. */
    public static void clearCache() {
        bakedQuadsCache.clear();
        transformsCache.clear();
        failedModels.clear();
    }

    /** Returns true if this model failed to load previously. */
    public static boolean hasFailed(Identifier modelLoc) {
        return failedModels.containsKey(modelLoc);
    }

    /** Mark a model as failed to prevent re-attempting. */
    public static void markFailed(Identifier modelLoc) {
        failedModels.put(modelLoc, Boolean.TRUE);
    }

    /**
     * Get baked quads for a 3D model, loading and baking on demand. Cached for subsequent calls.
     */
    public static List<BakedQuad> getModelQuads(Identifier modelLoc, String namespace, String basePath) {
        // The failure check comes first, so a model that failed returns null without its JSON
        // being read again until clearCache runs.
        if (hasFailed(modelLoc)) return null;
        List<BakedQuad> cached = bakedQuadsCache.get(modelLoc);
        if (cached != null) return cached;

        // Lazy-load and bake on first access
        List<BakedQuad> quads = loadAndBakeQuads(modelLoc, namespace, basePath);
        // A null result stands for a missing JSON, no geometry, failed texture slots, a null bake,
        // an empty quad list or any exception, and each of these is remembered as a failure.
        if (quads == null) {
            markFailed(modelLoc);
        } else {
            bakedQuadsCache.put(modelLoc, quads);
        }
        return quads;
    }

    /**
     * Get display transforms for a 3D model. Returns null if model not found.
     */
    public static ItemTransforms getModelTransforms(Identifier modelLoc) {
        // Null both when the model has not been loaded through getModelQuads yet and when nothing
        // was cached for it.
        return transformsCache.get(modelLoc);
    }

    /**
     * Load a 3D model via CuboidModel API, bake it, and return its quads.
     * Also extracts and caches the display transforms from the JSON.
     */
    @SuppressWarnings("deprecation")
    private static List<BakedQuad> loadAndBakeQuads(Identifier modelLoc, String namespace, String basePath) {
        try {
            ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();

            // Read JSON first to check for display transforms
            Identifier jsonLoc = Identifier.fromNamespaceAndPath(modelLoc.getNamespace(),
                modelLoc.getPath().endsWith(".json") ? modelLoc.getPath() : modelLoc.getPath() + ".json");
            Optional<Resource> resourceOpt = resourceManager.getResource(jsonLoc);
            if (resourceOpt.isEmpty()) {
                System.err.println("[FancyCIT] Model JSON not found: " + jsonLoc);
                return null;
            }

            String jsonStr;
            // try-with-resources closes the stream even when the read throws.
            try (InputStream is = resourceOpt.get().open()) {
                jsonStr = new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }

            // Correct texture paths (.png → dir/ prefix)
            jsonStr = resolveRelativeTextures(jsonStr, namespace, basePath);

            // Parse and cache display transforms; a model without "display" caches none
            ItemTransforms displayTransforms = parseDisplayTransforms(jsonStr);
            if (displayTransforms != null) transformsCache.put(modelLoc, displayTransforms);

            CuboidModel cuboidModel = CuboidModel.fromStream(new StringReader(jsonStr));

            // Prefer the transforms parsed by CuboidModel when present
            ItemTransforms cmTransforms = cuboidModel.transforms();
            // When CuboidModel yields transforms, they replace the ones parsed by hand; the parsed
            // set stays only when this is null.
            if (cmTransforms != null) {
                transformsCache.put(modelLoc, cmTransforms);
            }

            UnbakedGeometry geometry = cuboidModel.geometry();
            if (geometry == null) {
                System.err.println("[FancyCIT] No geometry in model: " + modelLoc);
                return null;
            }

            // The texture slots are read again from the rewritten JSON; a null here means
            // TextureSlots could not be built, and the model counts as failed.
            TextureSlots textureSlots = buildTextureSlots(jsonStr);
            if (textureSlots == null) return null;

            AtlasManager atlasManager = Minecraft.getInstance().getAtlasManager();
            ModelDebugName debugName = () -> modelLoc.toString();

            // This items-atlas "missingno" sprite is the fallback sprite handed to MaterialBaker.
            SpriteId missingSpriteId = new SpriteId(TextureAtlas.LOCATION_ITEMS, Identifier.withDefaultNamespace("missingno"));
            TextureAtlasSprite missingSprite = atlasManager.get(missingSpriteId);

            // The overridden bake looks up every material in the items atlas by the material's
            // sprite id and keeps its forceTranslucent flag.
            MaterialBaker materialBaker = new MaterialBaker(missingSprite) {
                @Override
                protected Material.Baked bake(Material material) {
                    SpriteId spriteId = new SpriteId(TextureAtlas.LOCATION_ITEMS, material.sprite());
                    TextureAtlasSprite sprite = atlasManager.get(spriteId);
                    return new Material.Baked(sprite, material.forceTranslucent());
                }
            };

            // Only materials() does real work. getModel, missingBlockModelPart and compute all
            // return null, so nothing resolves parent models or shared results while this geometry
            // is baked.
            ModelBaker baker = new ModelBaker() {
                @Override public ResolvedModel getModel(Identifier loc) { return null; }
                @Override public BlockStateModelPart missingBlockModelPart() { return null; }
                @Override public MaterialBaker materials() { return materialBaker; }
                // A new pass-through Interner is made on each call; it returns vectors and
                // material info unchanged, so nothing is deduplicated.
                @Override public ModelBaker.Interner interner() {
                    return new ModelBaker.Interner() {
                        @Override public org.joml.Vector3fc vector(org.joml.Vector3fc v) { return v; }
                        @Override public BakedQuad.MaterialInfo materialInfo(BakedQuad.MaterialInfo m) { return m; }
                    };
                }
                @Override public <T> T compute(ModelBaker.SharedOperationKey<T> key) { return null; }
            };

            // With the identity rotation the quads keep the model's own orientation.
            QuadCollection quadCollection = geometry.bake(textureSlots, baker, BlockModelRotation.IDENTITY, debugName);

            if (quadCollection == null) {
                System.err.println("[FancyCIT] Bake returned null for: " + modelLoc);
                return null;
            }

            List<BakedQuad> allQuads = quadCollection.getAll();
            System.out.println("[FancyCIT] Baked 3D model: " + modelLoc + " (" + allQuads.size() + " quads)");
            // An empty bake is returned as null, so getModelQuads records it as a failure;
            // otherwise the quads are copied into a new list, and that list is what gets cached.
            return allQuads.isEmpty() ? null : new ArrayList<>(allQuads);

        } catch (Exception e) {
            // Any exception (I/O, JSON parsing, reflection, baking) is logged with its stack trace
            // and turned into null.
            System.err.println("[FancyCIT] Error loading 3D model " + modelLoc + ": " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds ItemTransforms from the "display" object and returns null when there is none or the
     * JSON cannot be parsed. If only thirdperson_righthand is given, the third-person left slot
     * reuses it, while both first-person slots get NO_TRANSFORM.
     */
    @SuppressWarnings("deprecation")
    private static ItemTransforms parseDisplayTransforms(String json) {
        try {
            com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            if (!root.has("display")) return null;

            com.google.gson.JsonObject display = root.getAsJsonObject("display");
            ItemTransform thirdPersonRight = parseTransform(display, "thirdperson_righthand");
            ItemTransform thirdPersonLeft = parseTransform(display, "thirdperson_lefthand");
            ItemTransform firstPersonRight = parseTransform(display, "firstperson_righthand");
            ItemTransform firstPersonLeft = parseTransform(display, "firstperson_lefthand");
            ItemTransform head = parseTransform(display, "head");
            ItemTransform gui = parseTransform(display, "gui");
            ItemTransform ground = parseTransform(display, "ground");
            ItemTransform fixed = parseTransform(display, "fixed");

            // The left-hand fallback tests identity against NO_TRANSFORM, which parseTransform
            // returns exactly when the key is absent or malformed. A present left entry always
            // builds a new object, so it wins even if its values equal the right-hand ones.
            return new ItemTransforms(
                thirdPersonLeft != ItemTransform.NO_TRANSFORM ? thirdPersonLeft : thirdPersonRight,
                thirdPersonRight,
                firstPersonLeft != ItemTransform.NO_TRANSFORM ? firstPersonLeft : firstPersonRight,
                firstPersonRight,
                head, gui, ground, fixed,
                ItemTransform.NO_TRANSFORM
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An absent key, or an entry that is not a well-formed object, gives NO_TRANSFORM. Missing
     * parts default to rotation 0, translation 0 and scale 1, so {"scale":[0.5,0.5,0.5]} gives
     * rotation (0,0,0), translation (0,0,0) and scale 0.5.
     */
    private static ItemTransform parseTransform(com.google.gson.JsonObject display, String key) {
        if (!display.has(key)) return ItemTransform.NO_TRANSFORM;
        try {
            com.google.gson.JsonObject obj = display.getAsJsonObject(key);
            Vector3f rotation = parseVec3(obj, "rotation", new Vector3f(0, 0, 0));
            Vector3f translation = parseVec3(obj, "translation", new Vector3f(0, 0, 0));
            Vector3f scale = parseVec3(obj, "scale", new Vector3f(1, 1, 1));
            return new ItemTransform(rotation, translation, scale);
        } catch (Exception e) {
            return ItemTransform.NO_TRANSFORM;
        }
    }

    /**
     * A missing key or an array shorter than three elements gives the default, so [1,2] yields
     * defaultVal, and elements past the third are ignored. A non-numeric element throws, and
     * parseTransform catches that.
     */
    private static Vector3f parseVec3(com.google.gson.JsonObject obj, String key, Vector3f defaultVal) {
        if (!obj.has(key)) return defaultVal;
        com.google.gson.JsonArray arr = obj.getAsJsonArray(key);
        if (arr.size() < 3) return defaultVal;
        return new Vector3f(arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat());
    }

    /**
     * A parse error is logged, but whatever materials were read before it are still used.
     * Reference slots are resolved in a single unordered pass after reading. A reference whose
     * target is itself a reference resolves only if that target was resolved earlier in the pass;
     * otherwise the slot gets no material.
     */
    private static TextureSlots buildTextureSlots(String resolvedJson) {
        Map<String, Material> materials = new HashMap<>();
        Map<String, String> references = new HashMap<>();
        try {
            com.google.gson.JsonObject model = com.google.gson.JsonParser.parseString(resolvedJson).getAsJsonObject();
            if (model.has("textures")) {
                com.google.gson.JsonObject textures = model.getAsJsonObject("textures");
                for (Map.Entry<String, com.google.gson.JsonElement> entry : textures.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue().getAsString();
                    // A "#slot" value takes the material of the slot it names, once all are read.
                    if (value.startsWith("#")) { references.put(key, value.substring(1)); continue; }
                    // After resolveRelativeTextures, every non-"#" value already carries a
                    // namespace, unless the rewrite fell back to the original JSON.
                    Identifier texLoc = Identifier.parse(value);
                    materials.put(key, new Material(texLoc));
                }
            }
        } catch (Exception e) {
            System.err.println("[FancyCIT] Error parsing textures: " + e.getMessage());
        }
        for (Map.Entry<String, String> reference : references.entrySet()) {
            Material target = materials.get(reference.getValue());
            if (target != null) materials.put(reference.getKey(), target);
        }

        try {
            // TextureSlots is built through its declared single-Map constructor by reflection; if
            // that fails, null is returned and the model fails.
            Constructor<TextureSlots> ctor = TextureSlots.class.getDeclaredConstructor(Map.class);
            ctor.setAccessible(true);
            return ctor.newInstance(materials);
        } catch (Exception e) {
            System.err.println("[FancyCIT] Failed to create TextureSlots: " + e.getMessage());
            return null;
        }
    }

    /**
     * Correct relative texture paths in model JSON (".png" → directory prefix)
     * so Minecraft resolves the correct CIT texture atlas sprites.
     */
    private static String resolveRelativeTextures(String json, String namespace, String basePath) {
        // Only the "textures" object is rebuilt, and the whole model is then serialized again with
        // every other key unchanged. A parse error or a texture value that is not a string returns
        // the input untouched.
        try {
            com.google.gson.JsonObject model = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            if (!model.has("textures")) return json;

            com.google.gson.JsonObject textures = model.getAsJsonObject("textures");
            // Rebuild with corrected paths
            com.google.gson.JsonObject resolved = new com.google.gson.JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : textures.entrySet()) {
                String value = entry.getValue().getAsString();
                resolved.addProperty(entry.getKey(), resolveTexRef(value, namespace, basePath));
            }
            model.add("textures", resolved);
            // Gson writes compact JSON here; the formatting changes but the content does not.
            return model.toString();
        } catch (Exception e) {
            return json; // fallback to original
        }
    }

    /**
     * For example, "./blade.png" with namespace "minecraft" and basePath "optifine/cit/sword/"
     * gives "minecraft:optifine/cit/sword/blade". basePath is joined with no separator, so it
     * needs its trailing slash. A name without ".png" is kept whole.
     */
    private static String resolveTexRef(String ref, String namespace, String basePath) {
        // Any reference containing ":" is kept as is, and so is a "#slot" reference to another slot.
        if (ref.contains(":") || ref.startsWith("#")) return ref;
        String name = ref.startsWith("./") ? ref.substring(2) : ref;
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - 4);
        }
        return namespace + ":" + basePath + name;
    }
}
