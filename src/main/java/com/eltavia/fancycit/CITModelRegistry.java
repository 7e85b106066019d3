package com.eltavia.fancycit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/**
 * Registry of fancycit sprites for 3D CIT model textures, keyed by texture identifier.
 */
public class CITModelRegistry {
    /**
     * This is a plain HashMap with no locking. A second put for an ID replaces the first, and get
     * returns null for unknown IDs.
     */
    private static final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    /** Register a fancycit sprite for a texture identifier. */
    public static void put(Identifier textureId, TextureAtlasSprite sprite) {
        sprites.put(textureId, sprite);
    }

    /** Get a fancycit sprite for a texture identifier. */
    public static TextureAtlasSprite get(Identifier textureId) {
        return sprites.get(textureId);
    }

    /** Clear all registered sprites. */
    public static void clear() {
        sprites.clear();
    }

    /** Number of registered sprites. */
    public static int size() {
        return sprites.size();
    }
}
