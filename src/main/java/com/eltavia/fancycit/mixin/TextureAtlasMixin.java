/*
 * Replaces the model handed to the item renderer with one chosen by the active CIT entry. It first
 * tries a separately loaded model, then falls back to wrapping the original in CITBakedModel with
 * the entry's atlas sprite. It reads the current entry and stack from CITContext, so that state
 * must be set before rendering. Baked models are cached in CITModelRegistry, and locations that
 * fail to load are marked so later renders skip them.
 */
package com.eltavia.fancycit.mixin;

import com.eltavia.fancycit.CITBakedModel;
import com.eltavia.fancycit.CITContext;
import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITModelLoader;
import com.eltavia.fancycit.CITModelRegistry;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_918;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Replaces the item's baked model with a custom CIT model, or with a
 * CIT-baked model that uses the entry's texture sprite.
 */
@Mixin(class_918.class)
public class TextureAtlasMixin {

	/**
	 * Rewrites renderItem's first model parameter at method entry; returning the argument
	 * unchanged keeps the vanilla model.
	 */
	@ModifyVariable(
			method = "renderItem",
			at = @At("HEAD"),
			ordinal = 0,
			argsOnly = true
	)
	private static class_1087 fancycit$replaceModel(class_1087 model) {
		CITEntry entry = CITContext.getActiveItemCIT();
		if (entry == null) return model;
		if (model == null) return model;

		class_2960 modelLoc = resolveModelForRender(entry);
		if (modelLoc != null && !CITModelRegistry.hasFailed(modelLoc)) {
			class_1087 customModel = CITModelRegistry.get(modelLoc);
			if (customModel == null) {
				// Cache miss: bakes from the entry's namespace and base path; a null result marks
				// the location failed, so hasFailed skips it on later renders.
				customModel = CITModelLoader.loadAndBakeModel(modelLoc, entry.namespace, entry.basePath);
				if (customModel == null) {
					CITModelRegistry.markFailed(modelLoc);
				}
			}
			if (customModel != null) return customModel;
		}

		if (entry.texture == null) return model;

		class_2960 tex = entry.texture;
		// Strips a trailing .png so the id matches atlas sprite names, e.g. item/sword.png becomes
		// item/sword.
		class_2960 spriteId = tex.method_12832().endsWith(".png")
				? class_2960.method_60655(tex.method_12836(),
						tex.method_12832().substring(0, tex.method_12832().length() - 4)) : tex;

		class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

		class_1058 sprite = atlas.method_4608(spriteId);
		// A missingno result means the texture isn't in the block atlas, so the vanilla model is
		// kept.
		if (sprite != null && !sprite.method_45851().method_45816().method_12832().equals("missingno")) {
			return new CITBakedModel(model, sprite);
		}

		return model;
	}

	private static class_2960 resolveModelForRender(CITEntry entry) {
		// Null here sends the caller to the texture fallback.
		if (entry.model == null && entry.modelVariants.isEmpty()) return null;

		// Keys are tried as crossbow_firework, crossbow_arrow (both only when charged), then
		// crossbow_standby; absent keys fall through, ending at entry.model, which may be null.
		if (!entry.modelVariants.isEmpty()) {
			class_1799 stack = CITContext.getActiveItemStack();
			if (stack != null && !stack.method_7960()) {
				class_9278 charged = stack.method_57824(class_9334.field_49649);
				if (charged != null && !charged.method_57442()) {
					if (charged.method_57438(class_1802.field_8639)) {
						class_2960 fw = entry.modelVariants.get("crossbow_firework");
						if (fw != null) return fw;
					}

					class_2960 arrow = entry.modelVariants.get("crossbow_arrow");
					if (arrow != null) return arrow;
				}

				class_2960 standby = entry.modelVariants.get("crossbow_standby");
				if (standby != null) return standby;
			}
		}

		return entry.model;
	}
}
