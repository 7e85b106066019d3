/*
 * After a plain item model has filled the render state, rewrites that state according to the CIT
 * entry that ItemRendererMixin stored in CITContext. A whole replacement model is tried first, and
 * its baked quads and display transforms go into the first usable layer. If no model applies or it
 * yields no quads, the entry's texture is used instead and the quads of every active layer are
 * remapped onto that sprite. Each path also adds its identifier to the render state's model
 * identity.
 */
package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITBakedModel;
import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITModelLoader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CuboidItemModelWrapper.class)
public class PlainItemModelMixin {

    @Inject(
            method = "update(Lnet/minecraft/client/renderer/item/ItemStackRenderState;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/client/renderer/item/ItemModelResolver;Lnet/minecraft/world/item/ItemDisplayContext;Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/world/entity/ItemOwner;I)V",
            at = @At("RETURN")
    )
    private void fancycit$onUpdate(
            ItemStackRenderState renderState,
            ItemStack stack,
            ItemModelResolver resolver,
            ItemDisplayContext displayContext,
            @Nullable ClientLevel level,
            @Nullable ItemOwner owner,
            int seed,
            CallbackInfo ci
    ) {
        // No entry means no CIT matched or the stack was empty, so the vanilla result stays as it
        // is.
        CITEntry entry = CITContext.getActiveItemCIT();
        if (entry == null) return;
        Identifier modelToUse = resolveModelVariant(entry);
        // Models that CITModelLoader has already marked as failed are skipped, and control falls
        // through to the texture path.
        if (modelToUse != null && !CITModelLoader.hasFailed(modelToUse)) {
            List<BakedQuad> modelQuads = CITModelLoader.getModelQuads(modelToUse, entry.namespace, entry.basePath);
            if (modelQuads != null && !modelQuads.isEmpty()) {
                ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) (Object) renderState;
                ItemStackRenderState.LayerRenderState[] layers = accessor.fancycit$getLayers();
                int activeCount = accessor.fancycit$getActiveLayerCount();
                // Only the first non-null layer that has a quad list receives the model. The loop
                // breaks after it, so later layers keep their vanilla quads.
                for (int i = 0; i < activeCount; i++) {
                    if (layers[i] != null) {
                        List<BakedQuad> quads = layers[i].prepareQuadList();
                        if (quads != null) {
                            quads.clear();
                            quads.addAll(modelQuads);
                            // The model's own transform for the current display context replaces
                            // the vanilla one. Without model transforms the layer gets
                            // NO_TRANSFORM, so the quads are drawn with the identity transform.
                            ItemTransforms citTransforms = CITModelLoader.getModelTransforms(modelToUse);
                            if (citTransforms != null) {
                                ItemTransform citT = citTransforms.getTransform(displayContext);
                                ((LayerRenderStateAccessor) (Object) layers[i]).fancycit$setTransform(citT);
                            } else {
                                ((LayerRenderStateAccessor) (Object) layers[i]).fancycit$setTransform(ItemTransform.NO_TRANSFORM);
                            }
                            break;
                        }
                    }
                }
                // Returning here means the texture fallback and the stack-count identity below are
                // never applied to a model replacement.
                renderState.appendModelIdentityElement(modelToUse);
                return;
            }
        }
        if (entry.texture == null) return;
        Identifier tex = entry.texture;
        Identifier spriteId;
        // Sprite ids carry no extension, so a texture given as item/blade.png becomes item/blade;
        // a path without .png is used as it is.
        if (tex.getPath().endsWith(".png")) {
            spriteId = Identifier.fromNamespaceAndPath(
                    tex.getNamespace(),
                    tex.getPath().substring(0, tex.getPath().length() - 4)
            );
        } else {
            spriteId = tex;
        }
        AtlasManager atlasManager = Minecraft.getInstance().getAtlasManager();
        TextureAtlas atlas;
        // The items atlas is tried first; if getAtlasOrThrow throws, the block atlas is used
        // instead.
        try {
            atlas = atlasManager.getAtlasOrThrow(AtlasIds.ITEMS);
        } catch (Exception e) {
            atlas = atlasManager.getAtlasOrThrow(TextureAtlas.LOCATION_BLOCKS);
        }
        TextureAtlasSprite sprite = atlas.getSprite(spriteId);
        // A null sprite leaves the vanilla quads as they are.
        if (sprite == null) return;

        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) (Object) renderState;
        ItemStackRenderState.LayerRenderState[] layers = accessor.fancycit$getLayers();
        int activeCount = accessor.fancycit$getActiveLayerCount();
        // Unlike the model path, every active layer is remapped here and empty quad lists are
        // skipped. The remapped quads replace the list's contents in place.
        for (int i = 0; i < activeCount; i++) {
            if (layers[i] != null) {
                List<BakedQuad> quads = layers[i].prepareQuadList();
                if (quads != null && !quads.isEmpty()) {
                    List<BakedQuad> remapped = CITBakedModel.remapQuads(quads, sprite);
                    quads.clear();
                    quads.addAll(remapped);
                }
            }
        }
        renderState.appendModelIdentityElement(entry.texture);
        // Stack-size conditions make the result depend on the count, so it must be part of the identity
        if (entry.stackSizeMin >= 0 || entry.stackSizeMax >= 0) {
            // A bound below zero counts as unset, so an entry with only a minimum of 16 (maximum
            // -1) still takes this branch.
            renderState.appendModelIdentityElement(stack.getCount());
            // The render state is also flagged as animated through the invoker.
            accessor.fancycit$markAnimated();
        }
    }

    /**
     * Returns null when there is neither a model nor variants. For a stack with charged projectiles
     * a firework variant is preferred, then the arrow variant; then the standby variant, then the
     * base model.
     */
    private Identifier resolveModelVariant(CITEntry entry) {
        if (entry.model == null && entry.modelVariants.isEmpty()) return null;
        if (entry.modelVariants.isEmpty()) {
            return entry.model;
        }

        ItemStack itemStack = CITContext.getActiveItemStack();
        // Without a stored stack there are no projectiles to inspect, so the base model is
        // returned.
        if (itemStack == null || itemStack.isEmpty()) return entry.model;

        ChargedProjectiles charged = itemStack.get(DataComponents.CHARGED_PROJECTILES);
        if (charged != null && !charged.isEmpty()) {
            // A crossbow charged with a firework but with no firework variant falls through to the
            // arrow variant.
            if (charged.contains(Items.FIREWORK_ROCKET)) {
                Identifier fw = entry.modelVariants.get("crossbow_firework");
                if (fw != null) return fw;
            }
            Identifier arrow = entry.modelVariants.get("crossbow_arrow");
            if (arrow != null) return arrow;
        }
        // Reached for an uncharged stack, or when no projectile variant exists. With no standby
        // variant either, the base model is returned, which may be null.
        Identifier standby = entry.modelVariants.get("crossbow_standby");
        if (standby != null) return standby;

        return entry.model;
    }
}
