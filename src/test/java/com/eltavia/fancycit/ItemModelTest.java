/*
 * Checks model rules: the named model JSON from the pack is baked, and its quads replace the
 * item's own using the model's textures and display transforms. It also covers crossbow variants
 * chosen from the charged projectiles, and a model that is retried on the next reload when its
 * file was absent. Model files are written by model() and drawn through ItemTextureTest.render.
 */
package com.eltavia.fancycit;

import static com.eltavia.fancycit.ItemTextureTest.render;
import static com.eltavia.fancycit.ItemTextureTest.sprite;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 3D item model rules (J5): model= and the crossbow variants replace the item's quads. */
class ItemModelTest {
	/**
	 * The pack path prefix for the minecraft namespace under the optifine root.
	 */
	private static final String CIT = "minecraft/optifine/cit/";

	@TempDir
	Path dir;

	/** A model whose element has one face per texture reference, north first, with an optional display block. */
	private static String model(String display, String... textures) {
		// Built with single quotes and turned into JSON by the final replace. Texture i goes to
		// slot t(i) and to face directions[i], so at most four textures fit. For example,
		// model("", "a") yields
		// {"textures":{"t0":"a"},"elements":[{"from":[0,0,0],"to":[16,16,1],"faces":{"north":{"uv":[0,0,8,8],"texture":"#t0"}}}]},
		// where the uv spans half the texture in each direction.
		StringBuilder slots = new StringBuilder(), faces = new StringBuilder();
		String[] directions = {"north", "south", "east", "west"};
		for (int i = 0; i < textures.length; i++) {
			slots.append(i > 0 ? "," : "").append("'t").append(i).append("':'").append(textures[i]).append("'");
			faces.append(i > 0 ? "," : "").append("'").append(directions[i]).append("':{'uv':[0,0,8,8],'texture':'#t").append(i).append("'}");
		}
		return ("{'textures':{" + slots + "},'elements':[{'from':[0,0,0],'to':[16,16,1],'faces':{" + faces + "}}]"
			+ (display.isEmpty() ? "" : ",'display':{" + display + "}") + "}").replace('\'', '"');
	}

	/**
	 * Returns only the first submitted layer, rendered with a fresh state.
	 */
	private static SubmitNodeStorage.ItemSubmit drawn(ItemStack stack, ItemDisplayContext context) {
		return render(stack, context, new ItemStackRenderState()).items.get(0);
	}

	/**
	 * Gives one sprite id per quad, in quad order, keeping duplicates.
	 */
	private static List<String> sprites(SubmitNodeStorage.ItemSubmit layer) {
		return layer.quads().stream().map(q -> q.materialInfo().sprite().toString()).toList();
	}

	private static ItemStack crossbow(ItemStack... projectiles) {
		ItemStack stack = new ItemStack(Items.CROSSBOW);
		stack.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of(projectiles)));
		return stack;
	}

	@Test
	void aModelRuleDrawsTheModelsQuadsWithItsTexturesAndDisplayTransform() throws IOException {
		// The model names ./blade.png twice, so it has a north and a south face, both using the
		// sprite minecraft:optifine/cit/sword/blade.
		new TestPack(dir).with(CIT + "sword/blade.png").with(CIT + "sword/blade.properties", "items=diamond_sword", "model=blade")
			.with(CIT + "sword/blade.json", model("'gui':{'rotation':[30,45,0],'scale':[0.5,0.5,0.5]}", "./blade.png", "./blade.png")).reload();
		SubmitNodeStorage.ItemSubmit layer = drawn(new ItemStack(Items.DIAMOND_SWORD), ItemDisplayContext.GUI);
		TextureAtlasSprite blade = sprite("minecraft:optifine/cit/sword/blade");
		assertEquals(2, layer.quads().size());
		BakedQuad north = layer.quads().get(0);
		assertSame(blade, north.materialInfo().sprite());
		// The high 32 bits of a packed UV hold the U float. The face's uv upper bound of 8 on a
		// 16-wide scale is half the sprite, hence getU(0.5f).
		assertEquals(blade.getU(0.5f), Float.intBitsToFloat((int) (north.packedUV(2) >> 32)));
		// The display block gives no translation, so translation stays zero while rotation and
		// scale come from gui.
		assertEquals(new ItemTransform(new Vector3f(30, 45, 0), new Vector3f(), new Vector3f(0.5f)), layer.transform());
	}

	@Test
	void theCrossbowVariantFollowsWhatItIsChargedWith() throws IOException {
		// model= is the base, and the three keyed models are the crossbow variants.
		TestPack pack = new TestPack(dir).with(CIT + "crossbow.properties", "items=crossbow", "model=plain",
			"model.crossbow_firework=firework", "model.crossbow_arrow=arrow", "model.crossbow_standby=standby");
		for (String name : List.of("plain", "firework", "arrow", "standby")) pack.with(CIT + name + ".png").with(CIT + name + ".json", model("", name));
		pack.reload();
		// An uncharged crossbow draws standby. When both an arrow and a firework are loaded,
		// firework is drawn, and an arrow alone draws arrow.
		assertEquals(List.of("minecraft:optifine/cit/standby"), sprites(drawn(crossbow(), ItemDisplayContext.GUI)));
		assertEquals(List.of("minecraft:optifine/cit/firework"), sprites(drawn(crossbow(new ItemStack(Items.ARROW), new ItemStack(Items.FIREWORK_ROCKET)), ItemDisplayContext.GUI)));
		assertEquals(List.of("minecraft:optifine/cit/arrow"), sprites(drawn(crossbow(new ItemStack(Items.ARROW)), ItemDisplayContext.GUI)));
	}

	@Test
	void displayTransformsForEachHand() throws IOException {
		// Only the right-hand first-person display is given for a, and b has no display block.
		new TestPack(dir).with(CIT + "a.properties", "items=stick", "model=a").with(CIT + "a.json", model("'firstperson_righthand':{'translation':[1,2,3]}", "a"))
			.with(CIT + "b.properties", "items=arrow", "model=b").with(CIT + "b.json", model("", "b")).reload();
		ItemTransform right = drawn(new ItemStack(Items.STICK), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).transform();
		assertEquals(new Vector3f(1, 2, 3), right.translation());
		// The left hand gets the same transform as the right, since a defines only the right one.
		assertEquals(right, drawn(new ItemStack(Items.STICK), ItemDisplayContext.FIRST_PERSON_LEFT_HAND).transform());
		// A model without display transforms yields the NO_TRANSFORM instance itself.
		assertSame(ItemTransform.NO_TRANSFORM, drawn(new ItemStack(Items.ARROW), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).transform());
	}

	@Test
	void textureReferences() throws IOException {
		// The references cover a ./ path with .png, a bare name in the model's folder, a full id,
		// and #t0, which points back to slot t0.
		new TestPack(dir).with(CIT + "m/m.properties", "items=stick", "model=m").with(CIT + "m/a.png").with(CIT + "m/b.png")
			.with(CIT + "m/m.json", model("", "./a.png", "b", "minecraft:item/diamond", "#t0")).reload();
		// The fourth face reads t0's texture, so a appears twice.
		assertEquals(List.of("minecraft:optifine/cit/m/a", "minecraft:optifine/cit/m/b", "minecraft:item/diamond", "minecraft:optifine/cit/m/a"),
			sprites(drawn(new ItemStack(Items.STICK), ItemDisplayContext.GUI)));
	}

	@Test
	void aMissingModelFailsAndTheTextureIsDrawnUntilAReloadFindsIt() throws IOException {
		// The rule names a model that has no JSON yet, and also gives a texture.
		TestPack pack = new TestPack(dir).with(CIT + "fire.png").with(CIT + "fire.properties", "items=stick", "model=late", "texture=fire").reload();
		// While the model file is absent, the rule's texture is drawn as a flat item.
		assertEquals(List.of("minecraft:optifine/cit/fire"), sprites(drawn(new ItemStack(Items.STICK), ItemDisplayContext.GUI)));
		assertTrue(CITModelLoader.hasFailed(Identifier.parse("minecraft:optifine/cit/late")));
		// The same pack gets the model file added and is reloaded. This clears the failure, and
		// the model's two faces are drawn.
		pack.with(CIT + "late.json", model("", "fire", "fire")).reload();
		assertFalse(CITModelLoader.hasFailed(Identifier.parse("minecraft:optifine/cit/late")));
		assertEquals(2, drawn(new ItemStack(Items.STICK), ItemDisplayContext.GUI).quads().size());
	}
}
