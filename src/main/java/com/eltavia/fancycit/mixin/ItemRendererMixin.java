/*
 * Brackets each call to the item model resolver's appendItemLayers with shared CIT state. At the
 * start it looks up the CIT entry that matches the stack and stores it in CITContext along with
 * the stack. On return it clears that entry. PlainItemModelMixin reads this state to swap models
 * or textures, so the lookup has to happen before the layers are built. It is cleared afterwards
 * so it does not carry over to the next item rendered.
 */
package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemModelResolver.class)
public class ItemRendererMixin {

    @Inject(
            method = "appendItemLayers",
            at = @At("HEAD")
    )
    private void fancycit$onAppendHead(
            ItemStackRenderState renderState,
            ItemStack stack,
            ItemDisplayContext displayContext,
            Level level,
            ItemOwner owner,
            int seed,
            CallbackInfo ci
    ) {
        // With no stack there is nothing to match, and a null entry makes the update hook return
        // at once.
        if (stack == null || stack.isEmpty()) {
            CITContext.setActiveItemCIT(null);
            return;
        }
        // Left-hand display contexts test the offhand; every other context tests the main hand.
        EquipmentSlot slot =
                (displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                        || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND)
                        ? EquipmentSlot.OFFHAND
                        : EquipmentSlot.MAINHAND;
        // With no owner, entity-based conditions are checked against the local player, which is
        // null when no world is loaded.
        LivingEntity entity = owner != null
                ? owner.asLivingEntity()
                : Minecraft.getInstance().player;

        CITEntry entry = CITManager.getInstance().findItemMatch(stack, entity, slot);
        CITContext.setActiveItemCIT(entry);
        CITContext.setActiveItemStack(stack);
    }

    @Inject(
            method = "appendItemLayers",
            at = @At("RETURN")
    )
    private void fancycit$onAppendReturn(
            ItemStackRenderState renderState,
            ItemStack stack,
            ItemDisplayContext displayContext,
            Level level,
            ItemOwner owner,
            int seed,
            CallbackInfo ci
    ) {
        CITContext.clearActiveItemCIT();
    }
}
