/*
 * Checks that armor and elytra rules from a temporary pack change which textures the humanoid
 * armor layer and the equipment renderer submit. Each test writes one rule through rule(), which
 * reloads. It then renders pieces and compares the texture ids of the submitted render types, in
 * render order.
 */
package com.eltavia.fancycit;

import static com.eltavia.fancycit.ItemTextureTest.with;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.EquipmentAssets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Armor texture rules (J6) and elytra texture rules (J7). */
class ArmorTest {
	@TempDir
	Path dir;

	/**
	 * Built once per test instance, since JUnit makes a new instance for each test by default. It
	 * is shared by wear() and by the elytra test.
	 */
	private final EquipmentLayerRenderer equipment = new EquipmentLayerRenderer(new EquipmentAssetManager(), null);

	/** The textures drawn for each piece, rendered one after another as the armor layer does. */
	private List<String> wear(ItemStack... pieces) {
		// All pieces share one storage, so the returned list follows the order in which the pieces
		// were passed.
		SubmitNodeStorage storage = new SubmitNodeStorage();
		HumanoidArmorLayer layer = new HumanoidArmorLayer(equipment);
		for (ItemStack piece : pieces) {
			layer.renderArmorPiece(new PoseStack(), storage, piece, piece.getItem().getEquipmentSlot(), 0, new HumanoidRenderState());
		}
		return storage.models.stream().map(t -> t.texture().toString()).toList();
	}

	/**
	 * Every call writes to the same armor/rule.properties path and reloads. The second call in
	 * aLoneTextureCoversEveryLayer expects only the newer rule's texture.
	 */
	private void rule(String... lines) throws IOException {
		new TestPack(dir).with("minecraft/optifine/cit/armor/rule.properties", lines).reload();
	}

	@Test
	void matchingPiecesDrawTheRulesLayerTextures() throws IOException {
		// The keys diamond_layer_1 and diamond_layer_2 select the chestplate and leggings
		// textures. Bare values resolve next to the rule file, with .png added.
		rule("type=armor", "items=diamond_chestplate diamond_leggings", "texture.diamond_layer_1=d1", "texture.diamond_layer_2=d2");
		assertEquals(List.of("minecraft:optifine/cit/armor/d1.png", "minecraft:optifine/cit/armor/d2.png"),
			wear(new ItemStack(Items.DIAMOND_CHESTPLATE), new ItemStack(Items.DIAMOND_LEGGINGS)));
	}

	@Test
	void aKeyFoundInThePathWinsAndSeveralTexturesWithNoKeyKeepTheVanillaOne() throws IOException {
		// The leggings' vanilla path contains humanoid_leggings, so that key wins. The chestplate
		// path humanoid/iron.png contains neither key, and with two textures and no key it keeps
		// the vanilla texture.
		rule("type=armor", "items=iron_chestplate iron_leggings", "texture.humanoid_leggings=legs", "texture.gold=gold");
		assertEquals(List.of("minecraft:textures/entity/equipment/humanoid/iron.png", "minecraft:optifine/cit/armor/legs.png"),
			wear(new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.IRON_LEGGINGS)));
	}

	@Test
	void aLoneTextureCoversEveryLayer() throws IOException {
		// A single keyed texture applies to both pieces even though "any" appears in neither path,
		// and an unkeyed texture= does the same.
		rule("type=armor", "items=iron_chestplate iron_leggings", "texture.any=shiny");
		assertEquals(List.of("minecraft:optifine/cit/armor/shiny.png", "minecraft:optifine/cit/armor/shiny.png"),
			wear(new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.IRON_LEGGINGS)));
		rule("type=armor", "items=iron_chestplate iron_leggings", "texture=plain");
		assertEquals(List.of("minecraft:optifine/cit/armor/plain.png", "minecraft:optifine/cit/armor/plain.png"),
			wear(new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.IRON_LEGGINGS)));
	}

	@Test
	void aLegacyTextureIsRemapped() throws IOException {
		// The old-style path textures/models/armor/gold_layer_1 is mapped to gold.png in the
		// current humanoid equipment folder.
		rule("type=armor", "items=diamond_chestplate", "texture.diamond_layer_1=minecraft:textures/models/armor/gold_layer_1");
		assertEquals(List.of("minecraft:textures/entity/equipment/humanoid/gold.png"), wear(new ItemStack(Items.DIAMOND_CHESTPLATE)));
	}

	@Test
	void theRuleIsClearedAfterEachPiece() throws IOException {
		// The rule lists only the diamond chestplate. The iron chestplate drawn right after would
		// also show plain.png if the first piece's rule were still in effect.
		rule("type=armor", "items=diamond_chestplate", "texture.any=plain");
		assertEquals(List.of("minecraft:optifine/cit/armor/plain.png", "minecraft:textures/entity/equipment/humanoid/iron.png"),
			wear(new ItemStack(Items.DIAMOND_CHESTPLATE), new ItemStack(Items.IRON_CHESTPLATE)));
	}

	@Test
	void aMatchingElytraDrawsTheRulesWingsTexture() throws IOException {
		// The nbt.display.Name condition matches the custom name, so only the first elytra below
		// takes the rule's texture.
		rule("type=elytra", "items=elytra", "nbt.display.Name=Wings", "texture=wings");
		SubmitNodeStorage storage = new SubmitNodeStorage();
		// The unnamed elytra, rendered second into the same storage, shows the vanilla wings
		// texture.
		for (ItemStack elytra : List.of(with(Items.ELYTRA, DataComponents.CUSTOM_NAME, Component.literal("Wings")), new ItemStack(Items.ELYTRA))) {
			equipment.renderLayers(EquipmentClientInfo.LayerType.WINGS, EquipmentAssets.ELYTRA, new Model(), null, elytra, new PoseStack(), storage, 0, 0);
		}
		assertEquals(List.of("minecraft:optifine/cit/armor/wings.png", "minecraft:textures/entity/equipment/wings/elytra.png"),
			storage.models.stream().map(RenderType::texture).map(Object::toString).toList());
	}
}
