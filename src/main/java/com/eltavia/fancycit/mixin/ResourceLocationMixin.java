/*
 * Makes Identifier path validation accept the space character by returning true early from
 * validPathChar.
 */
package com.eltavia.fancycit.mixin;

import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Identifier.class)
public class ResourceLocationMixin {
    @Inject(method = "validPathChar", at = @At("HEAD"), cancellable = true)
    private static void fancycit$allowSpaceInPath(char c, CallbackInfoReturnable<Boolean> cir) {
        // Accepting a space lets paths containing spaces pass validation instead of being
        // rejected.
        if (c == ' ') {
            // Any other character is left to the vanilla check, since the callback is cancelled
            // only for a space.
            cir.setReturnValue(true);
        }
    }
}
