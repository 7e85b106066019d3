package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITManager;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_970.class, priority = 200)
public class HumanoidArmorLayerMixin {

    /**
     * Runs at method entry and only publishes a match; require = 0 means a missing target skips
     * this hook instead of failing the load.
     */
    @Inject(method = "method_4169", at = @At("HEAD"), require = 0)
    private void fancycit$captureArmorContext(class_4587 poseStack,
                                             class_11659 collector,
                                             class_1799 item,
                                             class_1304 slot,
                                             int packedLight,
                                             class_10034 renderState,
                                             CallbackInfo ci) {
        // Null or empty stacks leave the context untouched, and the RETURN hook still clears it
        // afterwards.
        if (item == null || item.method_7960()) return;

        System.out.println("[FancyCIT] renderArmorPiece called for slot " + slot + " item=" + item.method_7909());

        // With no match nothing is set, so the texture hook sees the null left by the previous
        // RETURN clear.
        CITEntry entry = CITManager.getInstance().findArmorMatch(item, null, slot);
        if (entry != null) {
            System.out.println("[FancyCIT] CIT match found! Setting context.");
            CITContext.setActiveArmorCIT(entry);
        }
    }

    @Inject(method = "method_4169", at = @At("RETURN"), require = 0)
    private void fancycit$clearArmorContext(class_4587 poseStack,
                                           class_11659 collector,
                                           class_1799 item,
                                           class_1304 slot,
                                           int packedLight,
                                           class_10034 renderState,
                                           CallbackInfo ci) {
        // Runs on every normal return, including the early empty-stack exit, so an entry set for
        // one piece never reaches the next call.
        CITContext.clearActiveArmorCIT();
    }
}
