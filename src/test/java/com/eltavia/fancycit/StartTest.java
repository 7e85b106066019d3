/*
 * Checks, through the host's full resource reload, that the mod's model loader is registered at
 * launch, that a reload rebuilds the item rules and clears recorded model failures, and that a
 * rule in a folder whose name has a space still loads.
 */
package com.eltavia.fancycit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	@TempDir
	Path dir;

	@Test
	void launchRegistersTheModAndAReloadRunsIt() throws Exception {
		assertTrue(ModelLoadingPlugin.PLUGINS.contains(CITModelLoader.INSTANCE));
		Identifier model = Identifier.parse("minecraft:optifine/cit/broken");
		// Marked before the reload, so the last assertion shows that the reload clears recorded
		// failures.
		CITModelLoader.markFailed(model);
		new TestPack(dir).with("minecraft/optifine/cit/a.properties", "items=stick").reload();
		assertEquals(1, CITManager.getInstance().getItemEntries().size());
		assertFalse(CITModelLoader.hasFailed(model));
	}

	@Test
	void aRuleInAFolderWithASpaceLoads() throws Exception {
		new TestPack(dir).with("minecraft/optifine/cit/my swords/fire.properties", "items=diamond_sword").reload();
		// The rule names no texture, so the test expects the rule's own name with .png, in the
		// same folder and with the space kept.
		assertEquals(Identifier.fromNamespaceAndPath("minecraft", "optifine/cit/my swords/fire.png"), CITManager.getInstance().getItemEntries().get(0).texture);
	}
}
