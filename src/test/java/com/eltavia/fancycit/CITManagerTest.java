/*
 * Checks how a reload turns rule files into CITEntry objects: which roots and namespaces are read,
 * and how entries are split into item, armor and elytra lists sorted by weight. It also checks how
 * each property is normalized into fields. Each test writes .properties files into a temporary
 * pack, reloads once and reads the shared manager's lists.
 */
package com.eltavia.fancycit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading the rules (J2): CITManager reads every .properties of both roots when resources reload. */
class CITManagerTest {
	@TempDir
	Path dir;

	/**
	 * Writes one file under minecraft/optifine/cit/ and returns the pack without reloading, so
	 * more files can be chained with with() before a single reload().
	 */
	private TestPack rule(String path, String... lines) throws IOException {
		return new TestPack(dir).with("minecraft/optifine/cit/" + path + ".properties", lines);
	}

	/**
	 * Finds the first item entry whose items list contains the full id. Ids must be namespaced, as
	 * in minecraft:stick, and an id with no entry throws NoSuchElementException.
	 */
	private static CITEntry item(String id) {
		return CITManager.getInstance().getItemEntries().stream().filter(e -> e.items.contains(id)).findFirst().orElseThrow();
	}

	/**
	 * Keeps the list order, so assertions on the result check the sort.
	 */
	private static List<Integer> weights(List<CITEntry> entries) {
		return entries.stream().map(e -> e.weight).toList();
	}

	@Test
	void aReloadKeepsTheRulesOfBothRootsAndEveryNamespaceInWeightOrder() throws IOException {
		// The files span both the optifine and citresewn roots and two namespaces. The armor and
		// elytra rules need no items line.
		new TestPack(dir)
			.with("minecraft/optifine/cit/a.properties", "items=stick", "weight=1")
			.with("other/citresewn/cit/b.properties", "items=diamond", "weight=5")
			.with("other/optifine/cit/c.properties", "items=arrow", "weight=3")
			.with("minecraft/citresewn/cit/armor.properties", "type=armor", "texture.iron_layer_1=iron")
			.with("other/optifine/cit/w1.properties", "type=elytra", "texture=w1", "weight=2")
			.with("minecraft/citresewn/cit/w2.properties", "type=elytra", "texture=w2", "weight=7")
			.with("minecraft/optifine/cit/bad.properties", "items=bow", "texture=Bad", "weight=9")
			.reload();
		CITManager manager = CITManager.getInstance();
		// Item entries come out heaviest first: 5 from other/citresewn, then 3, then 1. The rule
		// with texture=Bad and weight 9 is absent from this list.
		assertEquals(List.of(5, 3, 1), weights(manager.getItemEntries()));
		assertEquals("other", item("minecraft:diamond").namespace);
		assertEquals(1, manager.getArmorEntries().size());
		// Elytra rules from both roots sort together, as 7 then 2.
		assertEquals(List.of(7, 2), weights(manager.getElytraEntries()));
	}

	@Test
	void itemsAndMatchItems() throws IOException {
		// Bare ids get the minecraft namespace, and namespaced ones stay as written. matchItems is
		// accepted on its own, and in c, which has both keys, only the items value ends up in the
		// list.
		rule("a", "items=stick other:thing").with("minecraft/optifine/cit/b.properties", "matchItems=diamond")
			.with("minecraft/optifine/cit/c.properties", "items=arrow", "matchItems=crossbow").reload();
		assertEquals(List.of("minecraft:stick", "other:thing"), item("minecraft:stick").items);
		assertEquals(List.of("minecraft:diamond"), item("minecraft:diamond").items);
		assertEquals(List.of("minecraft:arrow"), item("minecraft:arrow").items);
	}

	@Test
	void damageAsAValueARangeAndAPercentage() throws IOException {
		// A single value gives equal bounds and a dash gives a range. A trailing % sets
		// damagePercent while keeping the numbers as 10 and 20.
		rule("a", "items=stick", "damage=10").with("minecraft/optifine/cit/b.properties", "items=arrow", "damage=5-20")
			.with("minecraft/optifine/cit/c.properties", "items=diamond", "damage=10-20%").reload();
		CITEntry value = item("minecraft:stick"), range = item("minecraft:arrow"), percent = item("minecraft:diamond");
		assertArrayEquals(new int[] {10, 10}, new int[] {value.damageMin, value.damageMax});
		assertArrayEquals(new int[] {5, 20}, new int[] {range.damageMin, range.damageMax});
		assertFalse(range.damagePercent);
		assertArrayEquals(new int[] {10, 20}, new int[] {percent.damageMin, percent.damageMax});
		assertTrue(percent.damagePercent);
	}

	@Test
	void stackSizeAsARangeAndAValue() throws IOException {
		// A single stackSize value gives 8 for both min and max.
		rule("a", "items=stick", "stackSize=1-16").with("minecraft/optifine/cit/b.properties", "items=arrow", "stackSize=8").reload();
		assertArrayEquals(new int[] {1, 16}, new int[] {item("minecraft:stick").stackSizeMin, item("minecraft:stick").stackSizeMax});
		assertArrayEquals(new int[] {8, 8}, new int[] {item("minecraft:arrow").stackSizeMin, item("minecraft:arrow").stackSizeMax});
	}

	@Test
	void enchantmentsWithAndWithoutLevels() throws IOException {
		// Levels are taken only from entries with a numeric suffix. sharpness:5 and
		// minecraft:smite:2 give 5 and 2, while other:glow is an id with no level, so three ids
		// pair with two levels. enchantmentIDs is read like enchantments, and enchantmentLevels
		// supplies levels as a separate list.
		rule("a", "items=stick", "enchantments=sharpness:5 minecraft:smite:2 other:glow")
			.with("minecraft/optifine/cit/b.properties", "items=arrow", "enchantmentIDs=unbreaking")
			.with("minecraft/optifine/cit/c.properties", "items=diamond", "enchantments=sharpness smite", "enchantmentLevels=3 5").reload();
		assertEquals(List.of("minecraft:sharpness", "minecraft:smite", "other:glow"), item("minecraft:stick").enchantments);
		assertEquals(List.of(5, 2), item("minecraft:stick").enchantmentLevels);
		assertEquals(List.of("minecraft:unbreaking"), item("minecraft:arrow").enchantments);
		assertEquals(List.of(3, 5), item("minecraft:diamond").enchantmentLevels);
	}

	@Test
	void hand() throws IOException {
		// mainhand is stored as main, off stays off, and any leaves hand null.
		rule("a", "items=stick", "hand=mainhand").with("minecraft/optifine/cit/b.properties", "items=arrow", "hand=off")
			.with("minecraft/optifine/cit/c.properties", "items=diamond", "hand=any").reload();
		assertEquals("main", item("minecraft:stick").hand);
		assertEquals("off", item("minecraft:arrow").hand);
		assertNull(item("minecraft:diamond").hand);
	}

	@Test
	void nbtAndAttributeKeys() throws IOException {
		// nbt keys keep their dotted path after the prefix, and the value is stored raw. The
		// escaped colon in the second attribute key reads as other:speed, and a bare attribute
		// name gets the minecraft namespace. A single number becomes equal bounds, and the
		// non-numeric value many is dropped, which leaves two conditions.
		rule("a", "items=stick", "nbt.display.Name=ipattern:*fire*", "attribute.generic.attack_damage=5-10",
			"attribute.other\\:speed=-2.5", "attribute.armor=many").reload();
		CITEntry entry = item("minecraft:stick");
		assertEquals(Map.of("display.Name", "ipattern:*fire*"), entry.nbtConditions);
		assertArrayEquals(new double[] {5, 10}, entry.attributeConditions.get("minecraft:generic.attack_damage"));
		assertArrayEquals(new double[] {-2.5, -2.5}, entry.attributeConditions.get("other:speed"));
		assertEquals(2, entry.attributeConditions.size());
	}

	@Test
	void textureResolution() throws IOException {
		// A namespaced texture is kept with .png added, a leading slash resolves from the
		// namespace root, and a bare name resolves in the rule's folder. A lone keyed texture
		// serves as the item texture, without a doubled .png and in the rule file's own namespace.
		// With no texture at all, the file name ice is used.
		rule("swords/a", "items=stick", "texture=minecraft:item/fire").with("minecraft/optifine/cit/swords/b.properties", "items=arrow", "texture=/textures/fire")
			.with("minecraft/optifine/cit/swords/c.properties", "items=diamond", "texture=fire")
			.with("other/optifine/cit/swords/d.properties", "items=crossbow", "texture.blade=blade.png")
			.with("minecraft/optifine/cit/swords/ice.properties", "items=elytra").reload();
		assertEquals(Identifier.parse("minecraft:item/fire.png"), item("minecraft:stick").texture);
		assertEquals(Identifier.parse("minecraft:textures/fire.png"), item("minecraft:arrow").texture);
		assertEquals(Identifier.parse("minecraft:optifine/cit/swords/fire.png"), item("minecraft:diamond").texture);
		assertEquals(Identifier.parse("other:optifine/cit/swords/blade.png"), item("minecraft:crossbow").texture);
		assertEquals(Identifier.parse("minecraft:optifine/cit/swords/ice.png"), item("minecraft:elytra").texture);
	}

	@Test
	void armorLayerTexturesWithTheLegacyRemap() throws IOException {
		// Legacy layer_1 paths map to the humanoid folder and layer_2 paths to humanoid_leggings,
		// whether or not .png is given. A bare value resolves in the rule folder, and once layer
		// keys exist the unkeyed texture is left null.
		rule("armor/a", "type=armor", "texture.diamond_layer_1=minecraft:textures/models/armor/diamond_layer_1",
			"texture.diamond_layer_2=minecraft:textures/models/armor/gold_layer_2.png", "texture.other=shiny", "texture=ignored").reload();
		CITEntry entry = CITManager.getInstance().getArmorEntries().get(0);
		assertEquals(Identifier.parse("minecraft:textures/entity/equipment/humanoid/diamond.png"), entry.armorTextures.get("diamond_layer_1"));
		assertEquals(Identifier.parse("minecraft:textures/entity/equipment/humanoid_leggings/gold.png"), entry.armorTextures.get("diamond_layer_2"));
		assertEquals(Identifier.parse("minecraft:optifine/cit/armor/shiny.png"), entry.armorTextures.get("other"));
		assertNull(entry.texture);
	}

	@Test
	void aWeightThatDoesNotParseIsZero() throws IOException {
		// A weight that is not a number falls back to 0 instead of dropping the rule.
		rule("a", "items=stick", "weight=heavy").reload();
		assertEquals(0, item("minecraft:stick").weight);
	}
}
