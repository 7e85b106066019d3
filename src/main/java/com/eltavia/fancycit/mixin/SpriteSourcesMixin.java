/*
 * Registers the CITSpriteSource codec under its id in the sprite source type mapper once
 * SpriteSources finishes static initialization. This lets atlas definitions name that source type.
 */
package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITSpriteSource;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SpriteSources.class)
public class SpriteSourcesMixin {
    @Shadow
    private static ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpriteSource>> ID_MAPPER;

    /**
     * TAIL runs after the vanilla static initializer has built ID_MAPPER, so the mapper exists
     * when put is called.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void fancycit$registerCITSpriteSource(CallbackInfo ci) {
        try {
            ID_MAPPER.put(CITSpriteSource.ID, CITSpriteSource.CODEC);
        } catch (Exception e) {
            System.err.println("[FancyCIT] Error registrando CITSpriteSource: " + e);
        }
    }
}
