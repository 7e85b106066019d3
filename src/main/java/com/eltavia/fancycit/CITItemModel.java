/*
 * Wraps an existing ItemModel together with a CIT sprite. update passes every call straight to the
 * wrapped model and changes nothing itself, so the sprite only reaches other code through
 * getCitSprite.
 */
package com.eltavia.fancycit;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class CITItemModel implements ItemModel {

	private final ItemModel original;
	/**
	 * Set once at construction and never read inside update.
	 */
	private final TextureAtlasSprite citSprite;

	public CITItemModel(ItemModel original, TextureAtlasSprite citSprite) {
		this.original = original;
		this.citSprite = citSprite;
	}

	public TextureAtlasSprite getCitSprite() { return citSprite; }

	@Override
	public void update(ItemStackRenderState renderState, ItemStack stack, ItemModelResolver resolver, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
		original.update(renderState, stack, resolver, displayContext, level, owner, seed);
	}
}
