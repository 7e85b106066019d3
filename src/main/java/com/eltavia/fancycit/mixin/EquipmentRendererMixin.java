package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITManager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts equipment layer rendering to apply CIT armor texture overrides.
 *
 * Strategy: wrap the original {@code layerTextureLookup} function with a CIT-aware version
 * that checks {@link CITContext#getActiveArmorCIT()} first. If a CIT is active, return the
 * CIT texture. The active CIT is set per rendered equipment layer from the item being worn
 * and cleared again once that layer has been rendered.
 */
@Mixin(value = EquipmentLayerRenderer.class, priority = 200)
public class EquipmentRendererMixin {

    @Shadow @Mutable
    private Function layerTextureLookup;

    @Unique
    private static final ThreadLocal<ItemStack> currentArmorStack = new ThreadLocal<>();

    @Unique
    private static final ThreadLocal<EquipmentClientInfo.LayerType> currentLayerType = new ThreadLocal<>();

    /**
     * Wrap the original {@code layerTextureLookup} with a CIT-aware lookup.
     * The wrapper checks {@link CITContext#getActiveArmorCIT()} and returns
     * a CIT texture if available, otherwise delegates to the original function.
     *
     * Injected at the end of the constructor so we know the original field is set.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 0)
    private void fancycit$wrapTextureLookup(EquipmentAssetManager equipmentAssets, TextureAtlas atlas,
                                             CallbackInfo ci) {
        Function<Object, Identifier> original = this.layerTextureLookup;
        // Lookups only change while an active armor or elytra CIT is set. Outside renderLayers the
        // wrapper returns exactly what the original function does.
        this.layerTextureLookup = key -> {
            // The vanilla texture is always resolved first, because its path is what the CIT keys
            // are matched against.
            Identifier originalResult = original.apply(key);

            // An elytra CIT is only set for the wings layer, and its texture covers every wings layer.
            CITEntry elytraEntry = CITContext.getActiveElytraCIT();
            if (elytraEntry != null && elytraEntry.texture != null) return elytraEntry.texture;

            CITEntry entry = CITContext.getActiveArmorCIT();
            // A rule with only texture= applies it to every layer, as a lone texture.<layer> does.
            if (entry != null && entry.armorTextures.isEmpty() && entry.texture != null) return entry.texture;
            if (entry != null && !entry.armorTextures.isEmpty()) {
                String origPath = originalResult.getPath();

                // Match by layer slot or material reference
                for (Map.Entry<String, Identifier> e : entry.armorTextures.entrySet()) {
                    // The first key found anywhere in the vanilla texture path wins. If several
                    // keys match, the map's iteration order decides which one is used.
                    if (origPath.contains(e.getKey())) {
                        return e.getValue();
                    }
                }

                // If only layer1 or layer2 is set, apply to appropriate vanilla layers
                for (Map.Entry<String, Identifier> e : entry.armorTextures.entrySet()) {
                    String k = e.getKey();
                    if (k.contains("_layer_")) {
                        int idx = k.lastIndexOf("_layer_");
                        String material = k.substring(0, idx);
                        // The key "diamond_layer_2" splits into material "diamond" and layer
                        // number "2".
                        String layerNum = k.substring(idx + "_layer_".length());
                        // Layer 1 covers the non-leggings humanoid textures of that material.
                        // Layer 2 below covers only the leggings texture.
                        if (layerNum.equals("1") && origPath.contains("humanoid/" + material)
                                && !origPath.contains("humanoid_leggings/")) {
                            return e.getValue();
                        }
                        if (layerNum.equals("2") && origPath.contains("humanoid_leggings/" + material)) {
                            return e.getValue();
                        }
                    }
                }

                // Single armorTextures entry -> apply to any armor layer
                if (entry.armorTextures.size() == 1) {
                    // With a single entry and no key match, every layer uses that texture,
                    // including wings.
                    return entry.armorTextures.values().iterator().next();
                }
            }

            return originalResult;
        };
    }

    /**
     * Before rendering a layer type, capture the relevant ItemStack and CIT context.
     * The active armor CIT set here is read by the wrapped lookup above.
     */
    @Inject(method = "renderLayers(Lnet/minecraft/client/resources/model/EquipmentClientInfo$LayerType;"
            + "Lnet/minecraft/resources/ResourceKey;"
            + "Lnet/minecraft/client/model/Model;"
            + "Ljava/lang/Object;"
            + "Lnet/minecraft/world/item/ItemStack;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
            + "II)V",
            at = @At("HEAD"), require = 0)
    private void fancycit$captureStack(EquipmentClientInfo.LayerType layerType,
                                        ResourceKey<EquipmentAsset> equipmentAsset,
                                        Model model, Object renderState,
                                        ItemStack stack,
                                        PoseStack poseStack,
                                        SubmitNodeCollector nodeCollector,
                                        int lightCoords, int outlineColor,
                                        CallbackInfo ci) {
        currentArmorStack.set(stack);
        currentLayerType.set(layerType);

        if (stack != null && !stack.isEmpty()) {
            EquipmentSlot armorSlot = fancycit$layerTypeToSlot(layerType);
            CITEntry match = CITManager.getInstance().findArmorMatch(stack, null, armorSlot);
            // When there is no match, nothing is set here. Any texture change for this layer
            // relies on the previous layer's entry having been cleared.
            if (match != null) {
                CITContext.setActiveArmorCIT(match);
            }
            // The wings layer also takes the first matching type=elytra rule.
            if (layerType == EquipmentClientInfo.LayerType.WINGS) {
                CITEntry elytraMatch = CITManager.getInstance().findElytraMatch(stack, null, armorSlot);
                if (elytraMatch != null) CITContext.setActiveElytraCIT(elytraMatch);
            }
        }
    }

    /**
     * With require = 0, a failed injection is skipped rather than aborting startup. In that case
     * the active CIT is never cleared here.
     */
    @Inject(method = "renderLayers(Lnet/minecraft/client/resources/model/EquipmentClientInfo$LayerType;"
            + "Lnet/minecraft/resources/ResourceKey;"
            + "Lnet/minecraft/client/model/Model;"
            + "Ljava/lang/Object;"
            + "Lnet/minecraft/world/item/ItemStack;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
            + "II)V",
            at = @At("RETURN"), require = 0)
    private void fancycit$clearStack(EquipmentClientInfo.LayerType layerType,
                                      ResourceKey<EquipmentAsset> equipmentAsset,
                                      Model model, Object renderState,
                                      ItemStack stack,
                                      PoseStack poseStack,
                                      SubmitNodeCollector nodeCollector,
                                      int lightCoords, int outlineColor,
                                      CallbackInfo ci) {
        currentArmorStack.remove();
        currentLayerType.remove();
        // This clearing is needed because the capture step only sets an entry when it finds a
        // match. Without it, a later layer or entity with no match would reuse the previous
        // armor's textures.
        CITContext.clearActiveArmorCIT();
        CITContext.clearActiveElytraCIT();
    }

    @Unique
    private EquipmentSlot fancycit$layerTypeToSlot(EquipmentClientInfo.LayerType layerType) {
        // Only leggings map to LEGS. Every other layer type, and null, is matched as CHEST.
        if (layerType == null) return EquipmentSlot.CHEST;
        if (layerType == EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS) return EquipmentSlot.LEGS;
        if (layerType == EquipmentClientInfo.LayerType.WINGS) return EquipmentSlot.CHEST;
        return EquipmentSlot.CHEST;
    }
}
