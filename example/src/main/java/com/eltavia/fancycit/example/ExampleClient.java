/*
 * Runs the custom item texture system end to end from the host side. It reports what has been
 * registered, reloads the pack folder and prints the item, armor and elytra rule lists. It then
 * renders sample stacks as flat items, 3D models, armor pieces and wings, and prints what each
 * render submitted. Every render writes into its own new SubmitNodeStorage, so each printed line
 * reflects one stack alone. The reload must come first, because the rule lists and the sprites
 * printed later all come from it.
 */
package com.eltavia.fancycit.example;

import com.eltavia.fancycit.CITEntry;
import com.eltavia.fancycit.CITManager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.equipment.EquipmentAssets;

import org.joml.Vector3fc;

/**
 * The host's part, started by the launcher stand-in after it has called the mod's entrypoint: reloads the resource
 * pack folder given as the first argument, then renders stacks, armor and wings and prints what was drawn.
 */
public final class ExampleClient {
	public static void main(String[] args) throws IOException {
		// Counts the registered model loading plugins and lists the fabric ids of the client
		// resource reload listeners, so the output shows what was hooked in before any resources
		// load.
		System.out.println("Mod initialised: model loading plugins " + ModelLoadingPlugin.PLUGINS.size() + ", reload listeners "
			+ ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners().stream().map(SimpleSynchronousResourceReloadListener::getFabricId).toList());
		// args[0] is required: with no argument this throws ArrayIndexOutOfBoundsException before
		// anything is loaded.
		Minecraft.getInstance().reloadResourcePacks(List.of(Path.of(args[0])));
		// The manager is one shared instance whose lists hold whatever the latest reload produced.
		CITManager cit = CITManager.getInstance();
		printRules("item", cit.getItemEntries());
		printRules("armor", cit.getArmorEntries());
		printRules("elytra", cit.getElytraEntries());

		System.out.println("\nItems:");
		// Each label states the outcome expected from the given pack, while the printed sprites
		// show what actually happened.
		renderItem("diamond sword, no rule matches", new ItemStack(Items.DIAMOND_SWORD), ItemDisplayContext.GUI);
		renderItem("diamond sword named 'Sword of Fire'", named(new ItemStack(Items.DIAMOND_SWORD), "Sword of Fire"), ItemDisplayContext.GUI);
		ItemStack damaged = new ItemStack(Items.IRON_SWORD);
		damaged.setDamageValue(200);
		// Damage is set directly on the stack so that damage-based rules can be exercised without
		// using the item.
		renderItem("iron sword, damage 200 of 250", damaged, ItemDisplayContext.GUI);
		renderItem("48 arrows", new ItemStack(Items.ARROW, 48), ItemDisplayContext.GUI);
		renderItem("stick, its rule's texture is missing", new ItemStack(Items.STICK), ItemDisplayContext.GUI);

		System.out.println("\n3D models:");
		// A hand context is used here instead of GUI, so any display transform from a model rule
		// is printed next to the quads.
		renderItem("crossbow, no projectile", crossbow(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
		renderItem("crossbow with a firework rocket", crossbow(new ItemStack(Items.FIREWORK_ROCKET)), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
		renderItem("crossbow with an arrow", crossbow(new ItemStack(Items.ARROW)), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
		renderItem("diamond sword named 'Blade'", named(new ItemStack(Items.DIAMOND_SWORD), "Blade"), ItemDisplayContext.GUI);
		renderItem("diamond, its rule's model file is missing", new ItemStack(Items.DIAMOND), ItemDisplayContext.GUI);

		System.out.println("\nArmor:");
		// This one renderer serves both the armor loop and the wings loop below.
		EquipmentLayerRenderer equipment = new EquipmentLayerRenderer(new EquipmentAssetManager(), null);
		HumanoidArmorLayer armorLayer = new HumanoidArmorLayer(equipment);
		for (ItemStack piece : List.of(new ItemStack(Items.DIAMOND_CHESTPLATE), new ItemStack(Items.DIAMOND_LEGGINGS),
				new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.IRON_LEGGINGS))) {
			// A new storage for each piece keeps storage.models limited to that piece's render
			// types.
			SubmitNodeStorage storage = new SubmitNodeStorage();
			// The slot comes from the item itself, so chestplates and leggings are each drawn in
			// their own slot.
			armorLayer.renderArmorPiece(new PoseStack(), storage, piece, piece.getItem().getEquipmentSlot(), 0xF000F0, new HumanoidRenderState());
			System.out.println("  " + piece.getItem() + ": " + storage.models);
		}

		System.out.println("\nWings:");
		// A named elytra and an unnamed one are rendered one after the other, so the effect of a
		// name-based rule can be compared with the default wings.
		for (ItemStack elytra : List.of(named(new ItemStack(Items.ELYTRA), "Angel"), new ItemStack(Items.ELYTRA))) {
			SubmitNodeStorage storage = new SubmitNodeStorage();
			// Only the WINGS layer of the elytra asset is drawn, and the render types collected in
			// storage.models carry the texture that was picked.
			equipment.renderLayers(EquipmentClientInfo.LayerType.WINGS, EquipmentAssets.ELYTRA, new Model(), null, elytra, new PoseStack(), storage, 0xF000F0, 0);
			// An unnamed stack returns null here, and the line below then prints just "elytra".
			Component name = elytra.get(DataComponents.CUSTOM_NAME);
			System.out.println("  elytra" + (name != null ? " named '" + name.getString() + "'" : "") + ": " + storage.models);
		}
	}

	/**
	 * Prints the count, then one line per entry with namespace:basePath, items and weight. The
	 * texture and model appear only when non-null, and the layers only when armorTextures is
	 * non-empty, so a plain item rule stays on one short line.
	 */
	private static void printRules(String type, List<CITEntry> entries) {
		System.out.println(entries.size() + " " + type + " rules:");
		for (CITEntry entry : entries) {
			System.out.println("  " + entry.namespace + ":" + entry.basePath + "  items=" + entry.items + " weight=" + entry.weight
				+ (entry.texture != null ? " texture=" + entry.texture : "") + (entry.model != null ? " model=" + entry.model : "")
				+ (entry.armorTextures.isEmpty() ? "" : " layers=" + entry.armorTextures));
		}
	}

	/**
	 * Resolves the stack's layers into a fresh render state and submits them into a fresh storage.
	 * It then prints one line per submitted item layer, giving its quad count and sprites.
	 */
	private static void renderItem(String label, ItemStack stack, ItemDisplayContext context) {
		ItemStackRenderState state = new ItemStackRenderState();
		SubmitNodeStorage storage = new SubmitNodeStorage();
		Minecraft.getInstance().getItemModelResolver().appendItemLayers(state, stack, context, null, null, 0);
		state.submit(new PoseStack(), storage, 0xF000F0);
		System.out.println("  " + label + ":");
		for (SubmitNodeStorage.ItemSubmit layer : storage.items) {
			// The transform is printed only when it is not the NO_TRANSFORM instance itself. The
			// check is by reference, so an equal but separate identity transform would still be
			// printed.
			ItemTransform t = layer.transform();
			// distinct() prints a sprite shared by several faces only once.
			System.out.println("    " + layer.quads().size() + " quad(s), sprites " + layer.quads().stream().map(q -> q.materialInfo().sprite().toString()).distinct().toList()
				+ (t == ItemTransform.NO_TRANSFORM ? "" : ", " + context + " transform rotation " + vec(t.rotation()) + " translation " + vec(t.translation()) + " scale " + vec(t.scale())));
		}
	}

	private static String vec(Vector3fc v) {
		return "(" + v.x() + ", " + v.y() + ", " + v.z() + ")";
	}

	/**
	 * Sets the custom name on the given stack and returns that same stack, so it can be used
	 * inline when building lists.
	 */
	private static ItemStack named(ItemStack stack, String name) {
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
		return stack;
	}

	/**
	 * With no arguments the crossbow carries an empty projectile list and so is not charged. Any
	 * given projectiles are kept in argument order.
	 */
	private static ItemStack crossbow(ItemStack... projectiles) {
		ItemStack stack = new ItemStack(Items.CROSSBOW);
		stack.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of(projectiles)));
		return stack;
	}
}
