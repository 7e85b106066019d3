package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;

import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = RenderTypes.class, priority = 200)
public class RenderTypesMixin {

    /**
     * Armor texture replacement in armorCutoutNoCull.
     *
     * When a CIT armor context is active (set by HumanoidArmorLayerMixin),
     * we replace the texture ID passed to createArmorCutoutNoCull() with our custom one.
     */
    @ModifyArg(
        method = "armorCutoutNoCull(Lnet/minecraft/resources/Identifier;)Lnet/minecraft/client/renderer/rendertype/RenderType;",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/rendertype/RenderType;createArmorCutoutNoCull(Lnet/minecraft/resources/Identifier;)Lnet/minecraft/client/renderer/rendertype/RenderType;", ordinal = 0),
        index = 0,
        require = 0
    )
    private static Identifier fancycit$globalArmorTextureReplace(Identifier originalTexture) {
        // Null outside the window opened by HumanoidArmorLayerMixin, so other textures pass
        // through unchanged.
        CITEntry entry = CITContext.getActiveArmorCIT();
        if (entry == null || entry.armorTextures.isEmpty()) return originalTexture;

        String origPath = originalTexture.getPath();

        // Try to match based on the original texture path
        for (Map.Entry<String, Identifier> e : entry.armorTextures.entrySet()) {
            // The first key that is a substring of the path wins, so overlapping keys resolve by
            // the map's iteration order.
            if (origPath.contains(e.getKey())) {
                return e.getValue();
            }
        }

        // Fallback: try matching by material and layer number
        for (Map.Entry<String, Identifier> e : entry.armorTextures.entrySet()) {
            String key = e.getKey();  // e.g., "diamond_layer_1"
            if (key.contains("_layer_")) {
                // E.g. "diamond_layer_1" gives material "diamond" and layer "1".
                String material = key.substring(0, key.lastIndexOf("_layer_"));
                String layerNum = key.substring(key.lastIndexOf("_layer_") + "_layer_".length());
                // Layer 1 accepts only humanoid/ paths outside humanoid_leggings/, and layer 2
                // only humanoid_leggings/ paths.
                if (layerNum.equals("1") && origPath.contains("humanoid/" + material) && !origPath.contains("humanoid_leggings/")) {
                    return e.getValue();
                }
                if (layerNum.equals("2") && origPath.contains("humanoid_leggings/" + material)) {
                    return e.getValue();
                }
            }
        }

        // If only one texture, use it
        if (entry.armorTextures.size() == 1) {
            // A lone texture is used for every piece, whatever the original path.
            return entry.armorTextures.values().iterator().next();
        }

        // Several textures and no match keep the vanilla texture.
        return originalTexture;
    }
}
