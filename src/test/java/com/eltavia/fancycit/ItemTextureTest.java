/*
 * Checks that pack textures under both roots become sprites of the items atlas, and that rules
 * decide how matching stacks are drawn. The conditions are covered one by one: items, damage,
 * stack size, enchantments, nbt paths, hand, attributes, weight and the caching of misses. The
 * static helpers build stacks and render them the way the host does, and they are reused by the
 * armor and model tests. matches() writes one rule, reloads and asks the manager for a main-hand
 * match, so a non-null result means the rule applied.
 */
package com.eltavia.fancycit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.data.AtlasIds;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Item texture rules: CIT textures in the items atlas (J3) and matching items drawn with them (J4). */
class ItemTextureTest {
	@TempDir
	Path dir;

	/**
	 * Ids omit the textures/ prefix and .png. An id with no sprite returns the atlas's missing
	 * sprite, as the first test shows.
	 */
	static TextureAtlasSprite sprite(String id) {
		return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.ITEMS).getSprite(Identifier.parse(id));
	}

	/** Renders the stack as the host does and returns the layers' submitted quads. */
	static SubmitNodeStorage render(ItemStack stack, ItemDisplayContext context, ItemStackRenderState state) {
		// The caller passes in the state so it can inspect isAnimated or the model identity
		// afterwards. Only the stack and context vary, while the other resolver arguments and the
		// light are fixed.
		SubmitNodeStorage storage = new SubmitNodeStorage();
		Minecraft.getInstance().getItemModelResolver().appendItemLayers(state, stack, context, null, null, 0);
		state.submit(new PoseStack(), storage, 0);
		return storage;
	}

	static TextureAtlasSprite drawn(ItemStack stack, ItemDisplayContext context) {
		// Takes the first quad of the first layer, so it throws if nothing was submitted.
		return render(stack, context, new ItemStackRenderState()).items.get(0).quads().get(0).materialInfo().sprite();
	}

	/**
	 * The count and damage are set here so that range and percentage conditions can be tested.
	 */
	static ItemStack stack(Item item, int count, int damage) {
		ItemStack stack = new ItemStack(item, count);
		stack.setDamageValue(damage);
		return stack;
	}

	/**
	 * Makes a one-item stack with a single component set, used for names, custom data,
	 * enchantments and attributes.
	 */
	static <T> ItemStack with(Item item, DataComponentType<T> type, T value) {
		ItemStack stack = new ItemStack(item);
		stack.set(type, value);
		return stack;
	}

	/**
	 * Builds a holder directly from a registry name and an id, so the tests need no populated
	 * registry.
	 */
	private static <T> Holder<T> holder(String registry, String id) {
		return new Holder.Reference<>(ResourceKey.create(Identifier.parse(registry), Identifier.parse(id)));
	}

	/**
	 * Holds a single enchantment at the given level.
	 */
	private static ItemEnchantments enchantment(String id, int level) {
		Object2IntOpenHashMap<Holder<net.minecraft.world.item.enchantment.Enchantment>> map = new Object2IntOpenHashMap<>();
		map.put(holder("enchantment", id), level);
		return new ItemEnchantments(map);
	}

	private boolean matches(ItemStack stack, String... rule) throws IOException {
		new TestPack(dir).with("minecraft/optifine/cit/rule.properties", rule).reload();
		// No entity is passed, and the slot is always the main hand.
		return CITManager.getInstance().findItemMatch(stack, null, EquipmentSlot.MAINHAND) != null;
	}

	@Test
	void packTexturesOfBothRootsAreSpritesOfTheItemsAtlas() throws IOException {
		// A texture under the other namespace's citresewn root is loaded as well as one under
		// minecraft's optifine root.
		new TestPack(dir).with("minecraft/optifine/cit/fire.png").with("other/citresewn/cit/ice/ice.png").reload();
		TextureAtlasSprite missing = sprite("minecraft:missingno");
		assertNotSame(missing, sprite("minecraft:optifine/cit/fire"));
		assertNotSame(missing, sprite("other:citresewn/cit/ice/ice"));
		// A path with no texture in the pack resolves to the missing sprite.
		assertSame(missing, sprite("minecraft:optifine/cit/absent"));
	}

	@Test
	void aMatchingStackIsDrawnWithTheRuleSpriteAndOthersKeepTheirOwn() throws IOException {
		new TestPack(dir).with("minecraft/optifine/cit/fire.png")
			.with("minecraft/optifine/cit/fire.properties", "items=diamond_sword").reload();
		TextureAtlasSprite fire = sprite("minecraft:optifine/cit/fire");
		BakedQuad quad = render(new ItemStack(Items.DIAMOND_SWORD), ItemDisplayContext.GUI, new ItemStackRenderState()).items.get(0).quads().get(0);
		assertSame(fire, quad.materialInfo().sprite());
		// The high 32 bits of packedUV hold U and the low 32 bits hold V. Vertices 0, 1 and 2 land
		// on the fire sprite's U0, V1 and U1, so the quad is remapped onto that sprite's area.
		assertEquals(fire.getU0(), Float.intBitsToFloat((int) (quad.packedUV(0) >> 32)));
		assertEquals(fire.getV1(), Float.intBitsToFloat((int) quad.packedUV(1)));
		assertEquals(fire.getU1(), Float.intBitsToFloat((int) (quad.packedUV(2) >> 32)));
		// A stack that no rule matches keeps its vanilla sprite.
		assertSame(sprite("minecraft:item/stick"), drawn(new ItemStack(Items.STICK), ItemDisplayContext.GUI));
	}

	@Test
	void aStackSizeRuleAddsTheCountToTheModelIdentityAndAnimates() throws IOException {
		// The rule has a stackSize condition, so the count has to become part of what identifies
		// the render.
		new TestPack(dir).with("minecraft/optifine/cit/few.properties", "items=arrow", "stackSize=1-8").reload();
		ItemStackRenderState state = new ItemStackRenderState();
		render(stack(Items.ARROW, 5, 0), ItemDisplayContext.GUI, state);
		// A count of 5, inside 1-8, marks the state animated and puts 5 into the model identity.
		assertTrue(state.isAnimated());
		assertTrue(state.getModelIdentity().contains(5));
		ItemStackRenderState plain = new ItemStackRenderState();
		// A count of 20 falls outside the range and leaves the state not animated.
		render(stack(Items.ARROW, 20, 0), ItemDisplayContext.GUI, plain);
		assertFalse(plain.isAnimated());
	}

	@Test
	void items() throws IOException {
		assertTrue(matches(new ItemStack(Items.DIAMOND_SWORD), "items=stick diamond_sword"));
		assertFalse(matches(new ItemStack(Items.IRON_SWORD), "items=stick diamond_sword"));
	}

	@Test
	void damageAsAValueAndAsAPercentage() throws IOException {
		// damage=10 matches only that exact value, so 11 fails.
		assertTrue(matches(stack(Items.IRON_SWORD, 1, 10), "damage=10"));
		assertFalse(matches(stack(Items.IRON_SWORD, 1, 11), "damage=10"));
		// Percentages use the item's maximum damage. On an iron sword with 250, damage 30 is 12%
		// and falls in 10-20%, while 100 is 40% and does not.
		assertTrue(matches(stack(Items.IRON_SWORD, 1, 30), "damage=10-20%"));
		assertFalse(matches(stack(Items.IRON_SWORD, 1, 100), "damage=10-20%"));
		// A stick cannot take damage, so even 0-100% does not match.
		assertFalse(matches(stack(Items.STICK, 1, 0), "damage=0-100%"));
	}

	@Test
	void stackSize() throws IOException {
		// 8 lies in 1-16, and 32 does not.
		assertTrue(matches(stack(Items.ARROW, 8, 0), "stackSize=1-16"));
		assertFalse(matches(stack(Items.ARROW, 32, 0), "stackSize=1-16"));
	}

	@Test
	void appliedAndStoredEnchantmentsWithLevels() throws IOException {
		// A rule level is a minimum, so sharpness 5 satisfies sharpness:3 and sharpness 2 does
		// not. A different enchantment fails, while stored enchantments on a book count too. A
		// matching name does not make up for a missing enchantment, since every condition must
		// hold.
		assertTrue(matches(with(Items.DIAMOND_SWORD, DataComponents.ENCHANTMENTS, enchantment("sharpness", 5)), "enchantments=sharpness:3"));
		assertFalse(matches(with(Items.DIAMOND_SWORD, DataComponents.ENCHANTMENTS, enchantment("sharpness", 2)), "enchantments=sharpness:3"));
		assertFalse(matches(with(Items.DIAMOND_SWORD, DataComponents.ENCHANTMENTS, enchantment("smite", 5)), "enchantments=sharpness"));
		assertTrue(matches(with(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, enchantment("sharpness", 4)), "enchantments=sharpness:3"));
		assertFalse(matches(with(Items.DIAMOND_SWORD, DataComponents.CUSTOM_NAME, Component.literal("Fire")), "enchantments=sharpness", "nbt.display.Name=Fire"));
	}

	@Test
	void nbtConditionsExactAndByPatternAndRegex() throws IOException {
		// The custom data nests owner under info, so the path info.owner reaches it through the
		// compound.
		CompoundTag data = new CompoundTag();
		CompoundTag inner = new CompoundTag();
		inner.putString("owner", "Fire Lord");
		data.put("info", inner);
		ItemStack[] stacks = {
			with(Items.DIAMOND_SWORD, DataComponents.CUSTOM_NAME, Component.literal("Fire Lord")),
			with(Items.DIAMOND_SWORD, DataComponents.CUSTOM_DATA, CustomData.of(data))
		};
		String[] keys = {"nbt.display.Name", "nbt.info.owner"};
		for (int i = 0; i < keys.length; i++) {
			// An exact match, glob patterns with * and ?, their case-insensitive form, a
			// full-string regex and a case-insensitive regex all match Fire Lord.
			for (String value : List.of("Fire Lord", "pattern:Fire*", "ipattern:fire ?ord", "regex:F.re L.*", "iregex:fire lord")) {
				assertTrue(matches(stacks[i], keys[i] + "=" + value), keys[i] + "=" + value);
			}
			// An exact match is case-sensitive, and regex:Fire fails because the whole value must
			// match. The invalid expressions Fire[ and ( give no match rather than an error.
			for (String value : List.of("fire lord", "pattern:fire*", "ipattern:ice*", "regex:Fire", "iregex:ice.*", "regex:Fire[", "iregex:(")) {
				assertFalse(matches(stacks[i], keys[i] + "=" + value), keys[i] + "=" + value);
			}
		}
		// The float 3.7 is read as 3, so the value 3 and the single-character pattern ? both
		// match, while 4 fails.
		ItemStack modelData = with(Items.STICK, DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of(3.7f)));
		// The Java string "\\\\d" reaches the rule file as \\d, which is read as the regex \d.
		for (String value : List.of("3", "pattern:3*", "ipattern:?", "regex:\\\\d", "iregex:[0-9]")) {
			assertTrue(matches(modelData, "nbt.CustomModelData=" + value), value);
		}
		assertFalse(matches(modelData, "nbt.CustomModelData=4"));
		// With no custom name even pattern:* does not match, so an absent path never satisfies a
		// condition.
		assertFalse(matches(new ItemStack(Items.STICK), "nbt.display.Name=pattern:*"));
	}

	@Test
	void handFromTheDisplayContext() throws IOException {
		new TestPack(dir).with("minecraft/optifine/cit/fire.png").with("minecraft/optifine/cit/fire.properties", "items=stick", "hand=off").reload();
		// hand=off matches in the left-hand first-person context and not in the right-hand one.
		assertSame(sprite("minecraft:optifine/cit/fire"), drawn(new ItemStack(Items.STICK), ItemDisplayContext.FIRST_PERSON_LEFT_HAND));
		assertSame(sprite("minecraft:item/stick"), drawn(new ItemStack(Items.STICK), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND));
	}

	@Test
	void attributesInAndOutOfRange() throws IOException {
		ItemStack[] stacks = new ItemStack[2];
		double[] amounts = {7, 12};
		for (int i = 0; i < 2; i++) {
			// Each stack gets one attack_damage modifier, with amounts 7 and 12.
			stacks[i] = with(Items.DIAMOND_SWORD, DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
				new ItemAttributeModifiers.Entry(holder("attribute", "attack_damage"), new AttributeModifier(amounts[i])))));
		}
		// 7 lies in 5-10 and 12 does not, and a plain diamond sword does not match either.
		assertTrue(matches(stacks[0], "attribute.attack_damage=5-10"));
		assertFalse(matches(stacks[1], "attribute.attack_damage=5-10"));
		assertFalse(matches(new ItemStack(Items.DIAMOND_SWORD), "attribute.attack_damage=5-10"));
	}

	@Test
	void theHeaviestMatchingRuleWins() throws IOException {
		new TestPack(dir).with("minecraft/optifine/cit/light.properties", "items=stick", "weight=1")
			.with("minecraft/optifine/cit/heavy.properties", "items=stick", "weight=5").reload();
		// Both rules match, and the one with weight 5 is returned.
		assertEquals(5, CITManager.getInstance().findItemMatch(new ItemStack(Items.STICK), null, EquipmentSlot.MAINHAND).weight);
	}

	@Test
	void aMissIsRememberedUntilTheNextReload() throws IOException {
		CITManager manager = CITManager.getInstance();
		ItemStack stick = new ItemStack(Items.STICK);
		// The undamaged stick misses the damage=5 rule.
		assertFalse(matches(stick, "items=stick", "damage=5"));
		CITEntry rule = manager.getItemEntries().get(0);
		// The loaded rule is changed in place, and the lookup below still returns null.
		rule.damageMin = rule.damageMax = -1;
		assertNull(manager.findItemMatch(stick, null, EquipmentSlot.MAINHAND));
		// A fresh reload with a plain items rule matches, so reloading drops the remembered miss.
		assertTrue(matches(stick, "items=stick"));
	}

	@Test
	void aRuleWithDynamicCriteriaBypassesTheCache() throws IOException {
		// A plain sword misses this rule, which has an enchantments condition.
		assertFalse(matches(new ItemStack(Items.DIAMOND_SWORD), "items=diamond_sword", "enchantments=sharpness"));
		ItemStack enchanted = with(Items.DIAMOND_SWORD, DataComponents.ENCHANTMENTS, enchantment("sharpness", 1));
		// The same item, now enchanted, matches right after, so a rule with enchantments is
		// checked again instead of reusing the earlier miss.
		assertTrue(CITManager.getInstance().findItemMatch(enchanted, null, EquipmentSlot.MAINHAND) != null);
	}
}
