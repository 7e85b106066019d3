/*
 * Atlas sprite source that lists every .png under optifine/cit and citresewn/cit in all namespaces
 * and adds each one as a sprite named by its path without the extension. It holds no state, so its
 * codec carries no fields.
 */
package com.eltavia.fancycit;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Sprite source to auto-discover OptiFine CIT textures for atlas inclusion.
 * Scans optifine/cit/ and citresewn/cit/ for all .png files.
 */
public class CITSpriteSource implements SpriteSource {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("fancycit", "cit_textures");
    /**
     * MapCodec.unit reads and writes no fields, and decoding always yields this one shared
     * instance.
     */
    public static final MapCodec<CITSpriteSource> CODEC = MapCodec.unit(new CITSpriteSource());

    @Override
    public void run(ResourceManager manager, Output output) {
        String[] citPaths = {"optifine/cit", "citresewn/cit"};

        for (String citPath : citPaths) {
            // The filter keeps only paths ending in ".png"; the result maps each file's id to its
            // resource.
            Map<Identifier, Resource> resources = manager.listResources(citPath,
                path -> path.getPath().endsWith(".png"));

            for (Identifier loc : resources.keySet()) {
                String spritePath = loc.getPath();
                if (spritePath.endsWith(".png")) {
                    spritePath = spritePath.substring(0, spritePath.length() - 4);
                }
                // For example, "mymod:optifine/cit/swords/blade.png" becomes sprite
                // "mymod:optifine/cit/swords/blade" with its namespace kept. This is the same
                // shape of id that resolveTexRef builds for a relative texture.
                Identifier spriteId = Identifier.fromNamespaceAndPath(loc.getNamespace(), spritePath);
                output.add(spriteId, resources.get(loc));
            }
        }
    }

    @Override
    public MapCodec<? extends SpriteSource> codec() {
        return CODEC;
    }
}
