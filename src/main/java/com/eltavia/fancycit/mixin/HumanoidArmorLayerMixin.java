/*
 * Marks which custom armor entry applies while one armor piece renders, so texture lookups made
 * during that render can swap in its textures. At the start of renderArmorPiece the item and slot
 * are matched against CITManager, and any hit is stored in the shared CITContext. On return the
 * context is cleared, so one piece's entry does not carry into the next piece's lookups.
 */
package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITManager;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HumanoidArmorLayer.class, priority = 200)
public class HumanoidArmorLayerMixin {

    /**
     * With require = 0 the game still loads if this hook finds no target; armor then renders
     * without replacement.
     */
    @Inject(method = "renderArmorPiece", at = @At("HEAD"), require = 0)
    private void fancycit$captureArmorContext(PoseStack poseStack,
                                             SubmitNodeCollector collector,
                                             ItemStack item,
                                             EquipmentSlot slot,
                                             int packedLight,
                                             HumanoidRenderState renderState,
                                             CallbackInfo ci) {
        // Empty slots skip the lookup entirely, but the RETURN hook below still clears the
        // context.
        if (item == null || item.isEmpty()) return;

        System.out.println("[FancyCIT] renderArmorPiece called for slot " + slot + " item=" + item.getItem());

        // Only the item and slot feed the match; the second argument is passed as null.
        CITEntry entry = CITManager.getInstance().findArmorMatch(item, null, slot);
        if (entry != null) {
            System.out.println("[FancyCIT] CIT match found! Setting context.");
            // On a miss nothing is set, relying on the previous call's clear to leave the context
            // empty.
            CITContext.setActiveArmorCIT(entry);
        }
    }

    @Inject(method = "renderArmorPiece", at = @At("RETURN"), require = 0)
    private void fancycit$clearArmorContext(PoseStack poseStack,
                                           SubmitNodeCollector collector,
                                           ItemStack item,
                                           EquipmentSlot slot,
                                           int packedLight,
                                           HumanoidRenderState renderState,
                                           CallbackInfo ci) {
        // Runs for misses and empty items as well, so every call ends with no active entry.
        CITContext.clearActiveArmorCIT();
    }
}
