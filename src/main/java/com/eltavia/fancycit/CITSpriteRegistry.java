package com.eltavia.fancycit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/**
 * Registry of fancycit textures, keyed by texture identifier.
 */
public class CITSpriteRegistry {
    /**
     * This is a plain HashMap with no locking. Putting an ID again replaces its sprite, and
     * unknown IDs return null.
     */
    private static final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    /** Register a fancycit texture. */
    public static void putSprite(Identifier texture, TextureAtlasSprite sprite) {
        sprites.put(texture, sprite);
    }

    /** Get a registered fancycit. */
    public static TextureAtlasSprite getSprite(Identifier texture) {
        return sprites.get(texture);
    }

    /** Clear all registered fancycits. */
    public static void clear() {
        sprites.clear();
    }

    /** Number of registered fancycits. */
    public static int spriteCount() {
        return sprites.size();
    }
}
