/*
 * Reads and writes a layer's itemTransform. PlainItemModelMixin overwrites it when a CIT model
 * replaces the layer's quads.
 */
package com.eltavia.fancycit.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface LayerRenderStateAccessor {

    @Accessor("itemTransform")
    ItemTransform fancycit$getTransform();

    @Accessor("itemTransform")
    void fancycit$setTransform(ItemTransform transform);
}
