// Stand-in for Minecraft's ItemModelResolver: runs a stack's item model into a render state.
package net.minecraft.client.renderer.item;

import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
	private final Function<Item, ItemModel> modelGetter;

	public ItemModelResolver(Function<Item, ItemModel> modelGetter) { this.modelGetter = modelGetter; }

	public void appendItemLayers(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext, Level level, ItemOwner owner, int seed) {
		if (stack.isEmpty()) return;
		// Looks the model up by the stack's item, unlike Minecraft, which looks it up by the
		// stack's item model component.
		ItemModel model = modelGetter.apply(stack.getItem());
		model.update(renderState, stack, this, displayContext, level instanceof ClientLevel clientLevel ? clientLevel : null, owner, seed);
	}
}
