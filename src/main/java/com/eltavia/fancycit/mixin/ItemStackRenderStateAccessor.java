/*
 * Exposes ItemStackRenderState's layer array, its count of layers in use and its setAnimated
 * method, so that PlainItemModelMixin can edit layer quads after vanilla fills them.
 */
package com.eltavia.fancycit.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] fancycit$getLayers();

    @Accessor("activeLayerCount")
    int fancycit$getActiveLayerCount();

    @Invoker("setAnimated")
    void fancycit$markAnimated();
}
